/*
 * Queries Product rows for lookups, duplicate checks and stock-level counts, using QueryObject
 * conditions, HQL with bound parameters, and HQL built as text. findByExample is routed to
 * findByItem, so example lookups match on item alone. The stock counts take on-hand quantity as
 * the sum of inquantity minus the sum of outquantity over a product's ProductStockDetail rows.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.api.ProductDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.Query.QueryObject;
import cn.jalvelin.cd.util.Query.QueryRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productDao")
public class ProductDaoImpl extends BaseDao implements ProductDao {

    @Override
    public Product findByProductType(ProductType productType) {
        QueryObject objectQuery = new QueryObject();
        // The condition text carries both the type filter and a descending order on item.
        objectQuery.addCondition("productType=:type order by item desc", "type", productType);
        return (Product) findUniqueByQuery(objectQuery);
    }

    @Override
    public Long countDuplicate(Product product) {
        String hql = "select count(o) from " + entityClass.getName() + " o where ( o.item = :item or o.name = :name ) ";
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("item", product.getItem());
        paramValue.put("name", product.getName());
        if (null != product.getId()) {
            hql += " and o.id <>:id ";
            paramValue.put("id", product.getId());
        }
        return (Long) findUnique(hql, paramValue);
    }

    public List<Product> findByItem(Product product) {
        // Returns null, not an empty list, when the product or its item is null; otherwise it adds
        // one EQUAL rule on item to a fresh root group.
        if (product != null && product.getItem() != null) {
            QueryObject objectQuery = new QueryObject();
            List<QueryRule> rules = objectQuery.getRootGroup().getRules();
            rules.add(new QueryRule("item", FieldOperation.EQUAL, product.getItem()));
            return findAll(objectQuery);
        }
        return null;
    }

    @Override
    public List<Product> findChild(String string, StringBuffer id) {
        List<Long> ids = new ArrayList<Long>();
        // Example: "3, 7,,9" yields [3, 7, 9]; a non-numeric part throws NumberFormatException.
        for (String part : id.toString().split(",")) {
            if (part.trim().length() > 0) {
                ids.add(Long.valueOf(part.trim()));
            }
        }
        // The property path is spliced into the query text rather than bound, so it passes through
        // checkPropertyPath first; the ids go in as a bound list.
        String hql = "from Product p where p." + checkPropertyPath(string) + " in(:ids)";
        return findByNamedParam(hql, "ids", ids);
    }

    private static String checkPropertyPath(String path) {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("Invalid property path: " + path);
        }
        for (String segment : path.split("\\.", -1)) {
            // Only dot-separated Java identifiers such as productType.id get through. The -1 limit
            // keeps trailing empty segments, so "id." is rejected, and "id or 1" fails on its
            // space.
            if (segment.length() == 0 || !Character.isJavaIdentifierStart(segment.charAt(0))) {
                throw new IllegalArgumentException("Invalid property path: " + path);
            }
            for (int i = 1; i < segment.length(); i++) {
                if (!Character.isJavaIdentifierPart(segment.charAt(i))) {
                    throw new IllegalArgumentException("Invalid property path: " + path);
                }
            }
        }
        return path;
    }

    @Override
    public Product findCode() {
        return (Product) findHql("from Product order by id desc limit 1").get(0);
    }

    @Override
    public List<Product> find(String values) {
        // One parameter, wrapped in % on both sides, feeds both likes, so "ab" matches any name or
        // py containing ab.
        String hql = "from Product p where p.name like :values or p.py like :values";
        return findByNamedParam(hql, "values", "%" + values + "%");
    }

    @Override
    public Long minProductCount() {
        // Example: minStock 10 with rows in 5/out 2 and in 8/out null gives 13 - 2 = 11, which is
        // not counted. When every outquantity is null, the difference is null and the IS NULL
        // branch counts the product.
        String hql = " SELECT COUNT(p.id) FROM Product p WHERE p.minStock is not null" +
                " AND (p.minStock>(SELECT (SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE " +
                " p.id=o.product.id AND (o.inquantity <> o.outquantity OR o.outquantity IS NULL))" +
                " OR (SELECT (SUM(a.inquantity)-SUM(a.outquantity)) FROM ProductStockDetail a WHERE " +
                " p.id=a.product.id AND (a.inquantity <> a.outquantity OR a.outquantity IS NULL))  IS NULL)";
        return (Long) findUnique(hql, null);
    }

    @Override
    public Long maxProductCount() {
        // A null maxStock or a null on-hand total makes the comparison unknown, so such products
        // are not counted.
        String hql = " SELECT COUNT(p.id) FROM Product p WHERE p.maxStock<" +
                "(SELECT (SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE " +
                " p.id=o.product.id AND (o.inquantity <> o.outquantity OR o.outquantity IS NULL))";
        return (Long) findUnique(hql, null);
    }

    @Override
    public Long getCountInProductTypeId(Long productTypeId) {
        String hql = " SELECT COUNT(p) FROM Product p WHERE p.productType.id=" + productTypeId;
        return (Long) findUnique(hql, null);
    }

    @Override
    public List findByExample(Object example) {
        // A non-Product argument fails the cast with ClassCastException.
        return findByItem((Product) example);
    }
}
