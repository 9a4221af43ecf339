/*
 * VIP card stock service that adds a lookup by card and product.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.core.GenericDao;

import java.util.List;

//@formatter:off
/**
 * 	VIP卡库存管理
 **/
//@formatter:on
public interface VipStockService extends GenericDao<VipStock> {

	/**
	 * Returns a list, so one card and product pair may have several VipStock records.
	 */
	public List<VipStock> findStockByCardProduct(VipCard card, Product product);
}
