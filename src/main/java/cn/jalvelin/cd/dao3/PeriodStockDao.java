/*
 * Declares the data-access contract for per-period stock rows: lookups from a filled PeriodStock,
 * from a warehouse with product types and an HqlQuery, and from a product list within one
 * warehouse.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

/**
 * Stock rows per period. deleteByPeriod is redeclared from PeriodAwareDao with the same
 * signature.
 */
public interface PeriodStockDao extends PeriodAwareDao<PeriodStock> {

    List<PeriodStock> findStocks(PeriodStock intialStockCmd);

    List<PeriodStock> findStocksByWarehouse(Warehouse wareHouse, List<ProductType> productCats, HqlQuery pageUtil);

    /**
     * Unlike findStocksByWarehouse, the warehouse here is given by its id rather than as a
     * Warehouse entity.
     */
    List<PeriodStock> findStocksByProducts(List<Product> productList, Long warehouseId);

    @Override
    void deleteByPeriod(AccountingPeriod accountingPeriod);

}
