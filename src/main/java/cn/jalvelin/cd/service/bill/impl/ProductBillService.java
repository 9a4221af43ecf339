package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.service.bill2.AbstractProductBillService2;

import java.math.BigDecimal;

/**
 * 商品单据(销售、销售退货)服务的基类: the product bill base of service.bill2 under the hook names
 * that the services of this package override.
 */
public abstract class ProductBillService<T extends ProductCommonMaster> extends AbstractProductBillService2<T> {

	/** 审核时的库存变动 */
	protected abstract Boolean applyStockChanges(T master);

	/** 关联订单的应收应付 */
	protected abstract BigDecimal getArapAmount(T master);

	/** 新单据 */
	protected abstract T createBill();

	@Override
	protected Boolean applyStock(T master) {
		return applyStockChanges(master);
	}

	@Override
	protected BigDecimal calculateOrderAmount(T master) {
		return getArapAmount(master);
	}

	@Override
	protected T newBill() {
		return createBill();
	}
}
