/*
 * Answers serial-number lookups for the mapped serial-number entity. Most finders hand their
 * arguments to findByProductWarehouseStatus. That method builds an HQL string from a condition
 * that is always true, then appends one AND clause and one named parameter for each non-null
 * argument, and runs the query through the inherited findListByMap. The stock-in and stock-out
 * lookups, the single-record finders and the prefix search build their own queries the same way,
 * but fix a state of 1 or -1, or an ordering, in the base text. Some methods only forward to
 * another finder, and the single-result finders return the first row or null.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/***
 * 序列号相关操作
 */
@Repository("productSeriesNumberDao")
public class ProductSeriesNumberDao extends BaseDao<ProductSeriesNumber> implements cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao {

    /**
     * A null seriesNumber leaves all four filters off, so every record in the table is returned.
     */
    @Override
    public List<ProductSeriesNumber> findBySeriesNo(String seriesNumber) {
        // Exact match on the number, in any state, product or warehouse.
        return findByProductWarehouseStatus(null, null, null, seriesNumber);
    }

    /**
     * 获取该仓库下的产品序列号信息
     */
    @Override
    public List<ProductSeriesNumber> findByProductAndWarehouse(Product product, Warehouse warehouse) {
        // No state filter is applied, so records in any state for the product and warehouse pair
        // come back.
        return findByProductWarehouseStatus(product, warehouse, null, null);
    }

    /**
     * A null state is still wrapped into a one-element array holding null, so the in clause is
     * appended with that element. findSeriesNumByProductWarehouseState instead passes a null array
     * and drops the clause.
     */
    @Override
    public List<ProductSeriesNumber> findByProductWarehouseLimit(Product product, Warehouse warehouse, Integer state) {
        // The single state is wrapped in a one-element array for the in clause.
        return findByProductWarehouseStatus(product, warehouse, new Integer[]{state}, null);
    }

    /**
     * Product and warehouse are matched by their ids, so only the id of each argument is read. For
     * example, product id 5 with states {1, -1} and the other arguments null appends
     * "o.product.id=:productId" and "o.state in (:states)", binding productId to 5.
     */
    @Override
    public List<ProductSeriesNumber> findByProductWarehouseStatus(Product product, Warehouse warehouse, Integer[] state,
                                                                  String seriesNumber) {
        // 1=1 lets each optional clause start with AND, and with every argument null all records
        // are returned.
        String hql = "from " + getEntityClass().getName() + " o where 1=1 ";

        // Holds one entry for each appended clause, keyed by the placeholder name used in the hql
        // text.
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        if (product != null) {
            hql += "  AND o.product.id=:productId ";
            paramValueMap.put("productId", product.getId());
        }
        if (warehouse != null) {
            hql += " AND o.warehouse.id=:warehouseId  ";
            paramValueMap.put("warehouseId", warehouse.getId());
        }
        // A state array matches any of its values.
        if (state != null) {
            hql += " AND o.state in (:states) ";
            paramValueMap.put("states", state);
        }

        if (seriesNumber != null) {
            hql += " AND o.seriesNumber=:seriesNumber ";
            paramValueMap.put("seriesNumber", seriesNumber);
        }

        // No order by is added, so the order of the rows is left to the database.
        List<ProductSeriesNumber> sns = findListByMap(hql, paramValueMap);
        return sns;
    }

    /**
     * 根据入库单号获取序列号
     */
    @Override
    public List<ProductSeriesNumber> findByPurchaseId(Long stockInID) {
        // Only records with state 1, and a null id drops the bill filter so that all such records
        // come back.
        String hql = "from " + getEntityClass().getName() + " o where state=1 ";

        Map<String, Object> paramValueMap = new HashMap<String, Object>();

        if (stockInID != null) {
            hql += "  AND o.stockInID=:stockInID ";
            paramValueMap.put("stockInID", stockInID);
        }
        return findListByMap(hql, paramValueMap);
    }

    /**
     * 根据出库单号获取序列号
     */
    @Override
    public List<ProductSeriesNumber> findBySaleId(Long stockOutID) {
        // Only records with state -1, and a null id drops the bill filter.
        String hql = "from " + getEntityClass().getName() + " o where o.state=-1 ";

        Map<String, Object> paramValueMap = new HashMap<String, Object>();

        if (stockOutID != null) {
            hql += "  AND o.stockOutID=:stockOutID ";
            paramValueMap.put("stockOutID", stockOutID);
        }
        return findListByMap(hql, paramValueMap);
    }

    @Override
    public List<ProductSeriesNumber> findByBillNo(String productSeriesNumber) {
        // Same lookup as findBySeriesNo, so the argument is matched against the serial number.
        return findByProductWarehouseStatus(null, null, null, productSeriesNumber);
    }

    /**
     * Unlike findByProductWarehouseStatus, product and warehouse are bound as entities rather than
     * by id, and the number is compared with like. An argument without wildcard characters acts as
     * a case-insensitive exact match.
     */
    @Override
    public ProductSeriesNumber findBySeriesNoProductWarehouse(String seriesNumber, Product product,
                                                              Warehouse warehouse) {
        // Only state 1 records are searched.
        String hql = "from " + getEntityClass().getName() + " o where o.state=:state ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        // The state is bound as a parameter instead of being written into the text. Its value, 1,
        // is the same state that findByPurchaseId filters on.
        paramValueMap.put("state", 1);
        if (null != seriesNumber) {
            // Case-insensitive like, so wildcard characters in the number act as patterns.
            hql += "  AND lower(o.seriesNumber) like lower(:seriesNumber) ";
            paramValueMap.put("seriesNumber", seriesNumber);
        }
        if (null != product) {
            hql += "  AND o.product=:product ";
            paramValueMap.put("product", product);
        }
        if (null != warehouse) {
            hql += "  AND o.warehouse=:warehouse ";
            paramValueMap.put("warehouse", warehouse);
        }
        List<ProductSeriesNumber> list = findListByMap(hql, paramValueMap);
        // First match or null.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<ProductSeriesNumber> findByNumberAndProduct(String seriesNumber, Product product) {
        // Restricted to state 1.
        return findByProductWarehouseStatus(product, null, new Integer[]{1}, seriesNumber);
    }

    @Override
    public List<ProductSeriesNumber> findUnusedByNumber(String seriesNumber, Product product) {
        // No state filter, so records in any state match.
        return findByProductWarehouseStatus(product, null, null, seriesNumber);
    }

    /**
     * 查询零售已出库的序列号记录
     */
    @Override
    public ProductSeriesNumber findSeriesNumber(String seriesNumber) {
        // Newest id first, so the most recent retail sale wins.
        String hql = "from " + getEntityClass().getName()
                + " o where o.seriesNumber=:seriesNumber and o.retailUse is true  and o.state=-1 ORDER BY o.id DESC ";// 最新一次
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        // A null seriesNumber is still bound, and an equality test against null matches no row, so
        // null is returned.
        paramValueMap.put("seriesNumber", seriesNumber);
        List<ProductSeriesNumber> productSeriesNumbers = findListByMap(hql, paramValueMap);
        // 最新一次的销售
        return productSeriesNumbers.size() > 0 ? productSeriesNumbers.get(0) : null;
    }

    /**
     * Unlike findSeriesNumber, no ordering is set, so which of several state 1 records comes first
     * is left to the database.
     */
    @Override
    public ProductSeriesNumber findSeriesNumberByNo(String seriesNumber) {
        // Returns the first state 1 record, or null.
        String hql = "from " + getEntityClass().getName() + " o where o.seriesNumber=:seriesNumber and o.state=1";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        // As in findSeriesNumber, a null number matches no row and gives null.
        paramValueMap.put("seriesNumber", seriesNumber);
        List<ProductSeriesNumber> productSeriesNumbers = findListByMap(hql, paramValueMap);
        return productSeriesNumbers.size() > 0 ? productSeriesNumbers.get(0) : null;
    }

    @Override
    public List<ProductSeriesNumber> findSeriesNum(String seriesNumber) {
        // Forwards to findBySeriesNo, so records in any state match.
        return findBySeriesNo(seriesNumber);
    }

    @Override
    public List<ProductSeriesNumber> findSeriesNumByProductAndWarehouse(Product product, Warehouse warehouse) {
        // Forwards to findByProductAndWarehouse, with no state filter.
        return findByProductAndWarehouse(product, warehouse);
    }

    @Override
    public List<ProductSeriesNumber> findSeriesNumByProductWarehouseState(Product product, Warehouse warehouse,
                                                                          Integer state) {
        // A null state passes a null array, so no state clause is added. State 3 becomes {3} and
        // matches only that state.
        return findByProductWarehouseStatus(product, warehouse, state == null ? null : new Integer[]{state}, null);
    }

    @Override
    public List<ProductSeriesNumber> findSeriesNumByCondition(Product product, Warehouse warehouse, Integer state,
                                                              String seriesNumber) {
        // As in findSeriesNumByProductWarehouseState, a null state removes the state filter
        // instead of matching null.
        return findByProductWarehouseStatus(product, warehouse, state == null ? null : new Integer[]{state},
                seriesNumber);
    }

    @Override
    public List<ProductSeriesNumber> findSeriesNumById(Long stockInID) {
        // Forwards to findByPurchaseId, so only state 1 records for that stock-in id come back.
        return findByPurchaseId(stockInID);
    }

    /**
     * A trailing % is appended, so "AB" matches "AB" and "AB12". The match is case-sensitive, and
     * any % or _ inside the argument also act as wildcards. A null argument returns every record,
     * whatever its state.
     */
    @Override
    public List<ProductSeriesNumber> findSeriesNumByPrefix(String seriesNumber) {
        String hql = "from " + getEntityClass().getName() + " o where 1=1 ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        if (seriesNumber != null) {
            hql += " AND o.seriesNumber like :seriesNumber ";
            paramValueMap.put("seriesNumber", seriesNumber + "%");
        }
        return findListByMap(hql, paramValueMap);
    }

    /**
     * A null number or a null product removes that filter, so with both null this is true whenever
     * any state 1 record exists.
     */
    @Override
    public Boolean findBooleanBySeriesNumber(String seriesNumber, Product product) {
        // True when a state 1 record matches.
        return findByNumberAndProduct(seriesNumber, product).size() > 0;
    }
}
