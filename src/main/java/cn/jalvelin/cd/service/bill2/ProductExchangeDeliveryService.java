/*
 * Plugs the exchange-delivery bill into ProductExchangeService by supplying its DAO, its master
 * class name and new empty masters. It overrides discard so that nothing is posted back. Stock
 * posting, payment recording and memo building all come from the shared exchange base.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductExchangeDeliveryDao;
import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productExchangeDeliveryService")
public class ProductExchangeDeliveryService extends ProductExchangeService<ProductExchangeDeliveryMaster>
		implements cn.jalvelin.cd.service.bill.ProductExchangeDeliveryService {

	private ProductExchangeDeliveryDao productExchangeDeliveryDao;

	@Resource
	public void setProductExchangeDeliveryDao(
			ProductExchangeDeliveryDao productExchangeDeliveryDao) {
		this.productExchangeDeliveryDao = productExchangeDeliveryDao;
	}

	/**
	 * Overrides the base version, which returns null, with the injected delivery DAO.
	 */
	@Override
	protected GenericDao<ProductExchangeDeliveryMaster> getCardOptions() {
		return productExchangeDeliveryDao;
	}

	@Override
	protected String getMasterClassName() {
		return "ProductExchangeDeliveryMaster";
	}

	/**
	 * Discarding posts nothing back.
	 */
	@Override
	protected void onDiscard(ProductExchangeDeliveryMaster master) {
	}

	protected ProductExchangeDeliveryMaster createMaster() {
		return new ProductExchangeDeliveryMaster();
	}

	@Override
	protected ProductExchangeDeliveryMaster newBill() {
		return createMaster();
	}

}
