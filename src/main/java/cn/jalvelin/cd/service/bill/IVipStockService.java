package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

/**
 * 会员卡库存 接口
 */
public interface IVipStockService extends IBaseService<VipStock> {
	/**
	 * 根据会员卡和商品来查询库存
	 * @param vipCard
	 * @param product
	 * @return
	 */
	List<VipStock> findByVipCardAndProduct(VipCard vipCard, Product product);
}
