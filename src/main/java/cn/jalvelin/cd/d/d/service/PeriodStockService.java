package cn.jalvelin.cd.d.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

/**
 * 期初库存
 */
public interface PeriodStockService extends GenericDao<PeriodStock> {

	/** Opening stock rows of the warehouse for the product type and its sub-types (all types when null). */
	public List<PeriodStock> queryByWarehouseAndType(Warehouse warehouse, ProductType productType, HqlQuery objectQuery);

}
