/*
 * Repository for BusinessUnits: finds by item or name with probe objects through findByExample,
 * counts name-or-item duplicates, zeroes both balance columns across the table, picks a default
 * unit, and finds or counts units whose receivables exceed a fraction of their credit line. The
 * list and count credit queries share one where clause so their results agree.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.BusinessUnitsDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 业务单位
 */

@Repository("businessUnitsDao")
public class BusinessUnitsDaoImpl extends BaseDao<BusinessUnits> implements BusinessUnitsDao {

    @Override
    public List<BusinessUnits> findByItem(String item) {
        // Probe with only item set; the result is a list, so callers handle zero or several
        // matches.
        BusinessUnits bu=new BusinessUnits();
        bu.setItem(item);
       return this.findByExample(bu);
    }

    @Override
    public List<BusinessUnits> findByName(String name) {
        BusinessUnits bu=new BusinessUnits();
        bu.setName(name);
        return this.findByExample(bu);
    }

    @Override
    public Long countDuplicate(BusinessUnits account) {
        // Parentheses keep the id exclusion added below applied to both the name and the item
        // match.
        String hql = "select Count(o) from " + this.entityClass.getName() + " o where ( o.name = :name or o.item = :item ) ";
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("name", account.getName());
        paramValue.put("item", account.getItem());
        if (null != account.getId()) {
            hql += " and o.id <>:id ";
            paramValue.put("id", account.getId());
        }
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public void clearBalances() {
        // One bulk statement with no where clause, so every unit's payable and receivable go to
        // zero; it names the entity BusinessUnits directly rather than through entityClass.
        this.executeUpdate("update BusinessUnits set currentPayAble=0,currentReceiveAble=0");

    }

    /**
     * 查询id大于1的业务单位中编号最大的一个
     * @return
     */
    @Override
    public BusinessUnits findDefault() {
        String hql="from "+this.getEntityClass().getName()+" o where o.id>1 order by item desc";
        Map<String,Object> paramValue = new HashMap<>();
        List<BusinessUnits> businessUnitses= this.findListByMap(hql,paramValue);
        // No row left after excluding id 1 gives null.
        return businessUnitses!=null && !businessUnitses.isEmpty()?businessUnitses.get(0):null;
    }

    @Override
    public List<BusinessUnits> findOverCreditLine(double ratio) {
        String hql="from "+this.entityClass.getName()+" o where o.currentReceiveAble>o.creditLine*:ratio AND o.creditLine>0";
        Map<String,Object> paramValue = new HashMap<>();
        // new BigDecimal(double) keeps the double's exact binary value, so 0.8 becomes slightly
        // more than 0.8.
        paramValue.put("ratio",new BigDecimal(ratio));
        return this.findListByMap(hql,paramValue);
    }

    @Override
    public Long countOverCreditLine(double ratio) {
        // Must keep the same condition as findOverCreditLine so the count matches the list.
        String hql = "select Count(o) from " +this.entityClass.getName()+ " o where o.currentReceiveAble>o.creditLine*:ratio AND o.creditLine>0";
        Map<String, Object> paramValue = new HashMap<>();
        paramValue.put("ratio",new BigDecimal(ratio));
        return  (Long) findUnique(hql, paramValue);
    }
}
