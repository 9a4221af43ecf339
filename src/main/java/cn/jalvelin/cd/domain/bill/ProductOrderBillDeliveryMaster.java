/*
 * Sales-order variant; ProductOrderBillMaster.toDisp recreates this type for display copies.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 销售订单
 */
public class ProductOrderBillDeliveryMaster extends ProductOrderBillMaster {

	private static final long serialVersionUID = 1L;

}
