/*
 * Delivery plan action that reuses the common plan behaviour, supplying a
 * ProductPlanDeliveryMaster as the bound data and the delivery plan service as storage.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductPlanDeliveryService;
import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 出货计划
 */
@Controller("productPlanDeliveryAction")
@Scope("prototype")
public class ProductPlanDeliveryAction extends ProductPlanCommonAction<ProductPlanDeliveryMaster> {
	private static final long serialVersionUID = 1L;
	private ProductPlanDeliveryService productPlanDeliveryService;

	@Resource
	public void setProductPlanDeliveryService(ProductPlanDeliveryService productPlanDeliveryService) {
		this.productPlanDeliveryService = productPlanDeliveryService;
	}

	public ProductPlanDeliveryAction() {
		// Created in the constructor so request parameters have an object to bind into.
		data = new ProductPlanDeliveryMaster();
	}

	/**
	 * 生成单据编号
	 */
	public String getItem() {
		// The number from generateItem is wrapped as JSON; the cast to Object selects the Object
		// constructor over any more specific overload.
		actionJsonResult = new ActionJsonResult((Object) productPlanDeliveryService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductPlanDeliveryMaster> getService() {
		return productPlanDeliveryService;
	}
}
