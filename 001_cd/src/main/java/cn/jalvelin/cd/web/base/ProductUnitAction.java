package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.service.base.ProductUnitService;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 计量单位Controller
 */
@Controller("productUnitAction")
@Scope("prototype")
public class ProductUnitAction extends JQGridAction<ProductUnit> {
	private static final long serialVersionUID = 1L;
	private ProductUnitService productUnitService;

	@Resource(name = "productUnitService")
	public void setProductUnitService(ProductUnitService productUnitService) {
		this.productUnitService = productUnitService;
	}
	
	public ProductUnitAction(){
		data = new ProductUnit();
	}

	/**
	 * Unit names are unique. A new unit with an existing name fails. An existing unit fails only
	 * when the name belongs to a different id.
	 */
	@Override
	public void validateSave() {
		/** 1.不能重名 */
		ProductUnit dbproductUnit = productUnitService.findByName(data.getName());
		if (null != dbproductUnit) {
			if(data.getId() == null){
				String errormsg = getText("pss.exception.exist", new String[] { getText("pss.productunit.name") });
				addActionError(errormsg);
			}else{
				if(!data.getId().equals(dbproductUnit.getId())){
					String errormsg = getText("pss.exception.exist", new String[] { getText("pss.productunit.name") });
					addActionError(errormsg);
				}
			}
		}
	}

	@Override
	public String listjson() throws Exception {
		// Exposes all units under "managers" next to the paged result.
		putAttribute("managers",productUnitService.getAll());

		pager = productUnitService.queryPage(objectQuery);
		for (ProductUnit unit : pager.getRows()) {
		}
		actionJsonResult = new ActionJsonResult(pager);
		return "jsonList";
	}

	@Override
	protected BaseService<ProductUnit> getService() {
		return productUnitService;
	}
}
