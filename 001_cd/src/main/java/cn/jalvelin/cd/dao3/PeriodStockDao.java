package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.util.List;

/**
 * Stock rows per period. deleteByPeriod and generateForPeriod are redeclared from PeriodDao with
 * the same signatures, and locking is inherited unchanged.
 */
public interface PeriodStockDao extends PeriodDao<PeriodStock> {

    List<PeriodStock> findStocks(PeriodStock intialStockCmd);

    List<PeriodStock> findStocksByWarehouse(Warehouse wareHouse, List<ProductType> productCats, ObjectQuery pageUtil);

    List<PeriodStock> findStocksByProducts(List<Product> productList, Long warehouseId);

    @Override
    void deleteByPeriod(AccountingPeriod accountingPeriod);

    @Override
    void generateForPeriod(AccountingPeriod accountingPeriod);

}
