/*
 * Registers the Spring service bean productExchangePurchaseService, which runs the exchange-bill
 * logic of ProductExchangeServiceAbstractImpl for ProductExchangePurchaseMaster bills. A final_
 * DAO is injected through the @Resource setter, and getBaseDao hands that same object to the
 * superclass.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.final_;
import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;
import cn.jalvelin.cd.service.bill.IProductExchangePurchaseService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productExchangePurchaseService")
public class ProductExchangePurchaseServiceImpl extends ProductExchangeServiceAbstractImpl<ProductExchangePurchaseMaster> implements IProductExchangePurchaseService {
	private final_ productExchangePurchaseDao;

	@Resource
	public void setProductExchangePurchaseDao(final_ productExchangePurchaseDao) {
		this.productExchangePurchaseDao = productExchangePurchaseDao;
	}

	@Override
	protected do__2<ProductExchangePurchaseMaster> getBaseDao() {
		// The cast to do__2 is checked at runtime, so the injected final_ object must also be a
		// do__2 or each call to getBaseDao throws ClassCastException.
		return (do__2<ProductExchangePurchaseMaster>) productExchangePurchaseDao;
	}
}
