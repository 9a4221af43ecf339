/*
 * Prototype-scoped controller for inventory loss bills. The constructor seeds data with an empty
 * InventoryLossMaster, and getService hands inventoryLossService to the inherited validation, list
 * and state actions. getItem puts a service-generated bill number into actionJsonResult for the
 * jsonList result.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.InventoryLossService;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("inventoryLossAction")
@Scope("prototype")
public class InventoryLossAction extends InventoryCommonAction<InventoryLossMaster> {

	private InventoryLossService inventoryLossService;

	private static final long serialVersionUID = 1L;
	
	@Resource
	public void setInventoryLossService(InventoryLossService inventoryLossService) {
		this.inventoryLossService = inventoryLossService;
	}
	
	public InventoryLossAction() {
		// data must be non-null from construction, because the inherited prepareListjson reads
		// data's class by reflection.
		data = new InventoryLossMaster();
	}
	/**
	 * Returns a newly generated bill number.
	 */
	public String getItem(){
		actionJsonResult = new ActionJsonResult((Object) inventoryLossService.generateItem());
        return "jsonList";
	}
 
	@Override
	protected GenericDao<InventoryLossMaster> getService() {
		return inventoryLossService;
	}
}
