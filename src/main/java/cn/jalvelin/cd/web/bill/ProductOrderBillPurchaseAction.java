/*
 * Purchase order bill action that reuses the common order-bill behaviour, supplying a
 * ProductOrderBillPurchaseMaster as the bound data and the purchase order service as storage.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductOrderPurchaseService;
import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 进货订单
 */
@Controller("productOrderBillPurchaseAction")
@Scope("prototype")
public class ProductOrderBillPurchaseAction extends ProductOrderBillCommonAction<ProductOrderBillPurchaseMaster> {
	private static final long serialVersionUID = 1L;
	private ProductOrderPurchaseService productOrderBillPurchaseService;

	@Resource
	public void setProductOrderBillPurchaseService(ProductOrderPurchaseService productOrderBillPurchaseService) {
		this.productOrderBillPurchaseService = productOrderBillPurchaseService;
	}

	public ProductOrderBillPurchaseAction() {
		// Created in the constructor so request parameters have an object to bind into.
		data = new ProductOrderBillPurchaseMaster();
	}

	/**
	 * 生成单据编号
	 */
	public String getItem() {
		// The bill number from generateItem is wrapped as JSON; the cast to Object selects
		// ActionJsonResult's Object constructor over any more specific overload.
		actionJsonResult = new ActionJsonResult((Object) productOrderBillPurchaseService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductOrderBillPurchaseMaster> getService() {
		return productOrderBillPurchaseService;
	}
}
