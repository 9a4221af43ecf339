/*
 * Handles actions for delivery-return bills through ProductDeliveryReturnService. Save validation
 * rounds each detail's cost amount, getItem returns a generated value, and a shortcut calls
 * cancelById for a master after checking the session's resource string for the save permission.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductDeliveryReturnService;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 商品出库退货 Action
 * 
 *
 */
@Controller("productDeliveryReturnAction")
@Scope("prototype")
public class ProductDeliveryReturnAction extends ProductCommonAction<ProductDeliveryReturnMaster> {

	private static final long	serialVersionUID	= 1L;

	private ProductDeliveryReturnService	productDeliveryReturnService;

	@Resource
	public void setProductDeliveryReturnService(ProductDeliveryReturnService productDeliveryReturnService) {
		this.productDeliveryReturnService = productDeliveryReturnService;
	}

	public ProductDeliveryReturnAction() {
		this.data = new ProductDeliveryReturnMaster();
	}

	@Override
	public void validateSave() {
		super.validateSave();
		List<ProductCommonDetail> details = ((ProductDeliveryReturnMaster) data).getDetails();
		for (ProductCommonDetail detail : details) {
			// A null cost becomes 0, and every cost is set to the configured amount scale and
			// rounding mode, e.g. with scale 2, 12.3 becomes 12.30.
			BigDecimal costAmount = NumberUtils.decimalOrZero(detail.getCostAmount()).setScale(this.getAmountScale(), this.getRoundingMode());
			detail.setCostAmount(costAmount);
		}
	}

	public String getItem() {
		actionJsonResult = new ActionJsonResult((Object) this.productDeliveryReturnService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductDeliveryReturnMaster> getService() {
		return productDeliveryReturnService;
	}
	
	/**
	 * 快捷退货
	 * @return
	 * @throws Exception
	 */
	public String productDeliveryReturnForShortcut() throws Exception{
		Boolean permiss = true;
		// Permission is a substring test on the string form of the session's "userResource". When
		// the attribute is absent, the string is "null" and access is denied.
		if (String.valueOf(getSession().get("userResource")).contains("productDeliveryReturn_save")) {
			permiss = false;
		} 
		if (permiss) {
			this.addActionError("没有权限");
			return "jsonList";
		}else{
			String productCommonMasterId =getRequest().getParameter("productCommonMasterId");
			// A non-numeric or missing id leaves 0, which is still passed to cancelById.
			int Id=0 ;
			if(StringUtil.isNumeric(productCommonMasterId)){
				Id= Integer.parseInt(productCommonMasterId);
			}
			this.productDeliveryReturnService.cancelById(Id);
			
		}
		this.actionJsonResult =new ActionJsonResult();
		return "jsonList";
	}
}
