/*
 * Purchase order: a ProductOrderBillMaster subtype that adds no state or behaviour.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 采购订单
 */
public class ProductOrderBillPurchaseMaster extends ProductOrderBillMaster {

	private static final long serialVersionUID = 1L;

}
