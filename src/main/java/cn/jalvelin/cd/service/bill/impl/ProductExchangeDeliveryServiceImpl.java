/*
 * Registers the Spring service bean productExchangeDeliveryService, which runs the exchange-bill
 * logic of ProductExchangeServiceAbstractImpl for ProductExchangeDeliveryMaster bills. A const_
 * DAO is injected through the @Resource setter, and getBaseDao hands that same object to the
 * superclass.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.const_;
import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;
import cn.jalvelin.cd.service.bill.IProductExchangeDeliveryService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productExchangeDeliveryService")
public class ProductExchangeDeliveryServiceImpl extends ProductExchangeServiceAbstractImpl<ProductExchangeDeliveryMaster> implements IProductExchangeDeliveryService {
	private const_ productExchangeDeliveryDao;

	@Resource
	public void setProductExchangeDeliveryDao(const_ productExchangeDeliveryDao) {
		this.productExchangeDeliveryDao = productExchangeDeliveryDao;
	}

	@Override
	protected do__2<ProductExchangeDeliveryMaster> getBaseDao() {
		// The cast to do__2 is checked at runtime, so the injected const_ object must also be a
		// do__2 or each call to getBaseDao throws ClassCastException.
		return (do__2<ProductExchangeDeliveryMaster>) productExchangeDeliveryDao;
	}
}
