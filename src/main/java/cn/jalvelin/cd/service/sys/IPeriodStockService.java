package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.try_.do_;

import java.util.List;

/**
 * Stock queries combine warehouse, product type and a time condition; each call gives one result
 * list.
 */
public interface IPeriodStockService extends IBaseService<PeriodStock>{
	/**
	 * 在某段时间内，给定的商仓库下所有货品信息
	 * @param warehouse 仓库
	 * @param productType 商品类别
	 * @param condition 时间 (start,end)
	 * @return 库存状况
	 */
	public List<PeriodStock> findAllStock(Warehouse warehouse,ProductType productType,do_ condition);
}
