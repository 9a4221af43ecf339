/*
 * Contract for per-period stock records, built on the shared period operations. It adds lookups of
 * stocks matching a given record, of stocks in a warehouse limited by product types and a query
 * object, and of stocks for a list of products by warehouse id.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.util.query.QueryObject;

import java.util.List;

public interface PeriodStockDao extends PeriodBaseDao<PeriodStock> {

	List<PeriodStock> findMatchingStocks(PeriodStock periodStock);

	List<PeriodStock> findByWarehouse(Warehouse warehouse, List<ProductType> productTypes,QueryObject qo);

	List<PeriodStock> findByProducts(List<Product> products,Long warehouseId);

	@Override
	void initPeriod(AccountingPeriod period);

	@Override
	void closePeriod(AccountingPeriod period);

}
