/*
 * Purchase plan action that reuses the common plan behaviour, supplying a
 * ProductPlanPurchaseMaster as the bound data and the purchase plan service as storage.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductPlanPurchaseService;
import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 进货计划
 */
@Controller("productPlanPurchaseAction")
@Scope("prototype")
public class ProductPlanPurchaseAction extends ProductPlanCommonAction<ProductPlanPurchaseMaster> {
	private static final long serialVersionUID = 1L;
	private ProductPlanPurchaseService productPlanPurchaseService;

	@Resource
	public void setProductPlanPurchaseService(ProductPlanPurchaseService productPlanPurchaseService) {
		this.productPlanPurchaseService = productPlanPurchaseService;
	}

	public ProductPlanPurchaseAction() {
		// Created in the constructor so request parameters have an object to bind into.
		data = new ProductPlanPurchaseMaster();
	}

	/**
	 * 生成单据编号
	 */
	public String getItem() {
		// The number from generateItem is wrapped as JSON; the cast to Object selects the Object
		// constructor over any more specific overload.
		actionJsonResult = new ActionJsonResult((Object) productPlanPurchaseService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductPlanPurchaseMaster> getService() {
		return productPlanPurchaseService;
	}
}
