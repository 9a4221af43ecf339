/*
 * Counts other InvoiceType rows with the same name, for a duplicate check before saving.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.bill.InvoiceTypeService;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.InvoiceType;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("invoiceTypeDao")
public class InvoiceTypeDao extends BaseDao<InvoiceType> implements InvoiceTypeService
{

    @Override
    public Long countByType(InvoiceType t)
    {
        String hql = "select count(o) from " + getEntityClass().getName() + " o where o.name =:name";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("name", t.getName());
        // When the type already has an id that row is excluded, so keeping a type's current name
        // counts 0 instead of 1.
        if(null != t.getId())
        {
            hql = hql + " and o.id <>:id ";
            paramValueMap.put("id", t.getId());
        }
        return (Long)findUnique(hql, paramValueMap); 
    }
}
