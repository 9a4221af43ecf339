/*
 * Checks product types for name or item clashes and turns the tree nodes under a type into a list
 * of their ids.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.api.ProductTypeDao;
import cn.jalvelin.cd.dao.support.NamedBaseDao;
import cn.jalvelin.cd.domain.base.ProductType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productTypeDao")
public class ProductTypeDaoImpl extends NamedBaseDao<ProductType> implements
        ProductTypeDao {

    @Override
    public Long countDuplicate(ProductType t) {

        // Either field clashing is enough; the type's own row is excluded once it has an id.
        String hql = "select count(o) from " + entityClass.getName() + " o where ( o.name = :name or o.item = :item )";

        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("name", t.getName());
        paramValue.put("item", t.getItem());
        if (null != t.getId()) {
            hql += " and o.id <>:id ";
            paramValue.put("id", t.getId());

        }
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public List<Serializable> findChildren(Serializable id, boolean includeSelf) {
        List<Serializable> typeIds = new ArrayList<Serializable>();
        // A null id gives an empty list rather than null. Otherwise the nodes from findTreeNodes,
        // with includeSelf passed through, are reduced to their ids in the order returned.
        if (id != null) {
            List<ProductType> types = new ArrayList<ProductType>();
            types = findTreeNodes(id, includeSelf);
            for (ProductType c : types) {
                typeIds.add(c.getId());
            }
        }
        return typeIds;
    }
}
