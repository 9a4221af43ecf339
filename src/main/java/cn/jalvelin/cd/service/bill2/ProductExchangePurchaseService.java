/*
 * Plugs the exchange-purchase bill into ProductExchangeService by supplying its DAO, its master
 * class name and new empty masters. Discarding is overridden to post nothing back. Stock movement,
 * payments and memo text are handled by the shared exchange base, as they are for the delivery
 * variant.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductExchangePurchaseDao;
import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productExchangePurchaseService")
public class ProductExchangePurchaseService extends ProductExchangeService<ProductExchangePurchaseMaster>
		implements cn.jalvelin.cd.service.bill.ProductExchangePurchaseService {
	private ProductExchangePurchaseDao productExchangePurchaseDao;

	@Resource
	public void setProductExchangePurchaseDao(
			ProductExchangePurchaseDao productExchangePurchaseDao) {
		this.productExchangePurchaseDao = productExchangePurchaseDao;
	}

	/**
	 * Replaces the base class's null with the injected purchase DAO.
	 */
	@Override
	protected GenericDao<ProductExchangePurchaseMaster> getCardOptions() {
		return productExchangePurchaseDao;
	}

	@Override
	protected String getMasterClassName() {
		return "ProductExchangePurchaseMaster";
	}

	/**
	 * Discarding posts nothing back.
	 */
	@Override
	protected void onDiscard(ProductExchangePurchaseMaster master) {
	}

	protected ProductExchangePurchaseMaster createMaster() {
		return new ProductExchangePurchaseMaster();
	}

	@Override
	protected ProductExchangePurchaseMaster newBill() {
		return createMaster();
	}

}
