/*
 * Prototype-scoped controller for inventory profit bills. The constructor seeds data with an empty
 * InventoryProfitMaster, which also makes the inherited detail check reject negative amounts.
 * getService hands inventoryProfitService to the inherited validation, list and state actions.
 * getItem returns a service-generated bill number through actionJsonResult.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.InventoryProfitService;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("inventoryProfitAction")
@Scope("prototype")
public class InventoryProfitAction extends InventoryCommonAction<InventoryProfitMaster> {

	private InventoryProfitService inventoryProfitService;

	private static final long serialVersionUID = 1L;
	
	@Resource
	public void setInventoryProfitService(InventoryProfitService inventoryProfitService) {
		this.inventoryProfitService = inventoryProfitService;
	}
	
	public InventoryProfitAction() {
		// data must be non-null from construction, because the inherited prepareListjson reads
		// data's class by reflection.
		data = new InventoryProfitMaster();
	}
	
	/**
	 * Returns a newly generated bill number.
	 */
	public String getItem(){
		actionJsonResult = new ActionJsonResult((Object) inventoryProfitService.generateItem());
        return "jsonList";
	}

	@Override
	protected GenericDao<InventoryProfitMaster> getService() {
		return inventoryProfitService;
	}
}
