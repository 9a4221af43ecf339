/*
 * Shared behaviour for bill actions built on the grid action. New bills must carry a bill number,
 * and helpers report missing or mismatched details. Flags and a percentage are read from the
 * system settings. Audit, complete and discard are handed to the service, and the list query is
 * filtered. Each transition and viewData stores its outcome in actionJsonResult and returns the
 * "jsonList" result. prepareListjson builds the base query first and then appends optional groups
 * to it: one that hides discarded bills and one that runs a keyword search.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.service.bill.BillService;
import cn.jalvelin.cd.domain.bill.BillBase;
import cn.jalvelin.cd.domain.bill.ProductTransferMaster;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

public abstract class BillAction<T extends BillBase> extends  JQGridAction<T> {

	/**
	 * A new bill must carry a bill number.
	 */
	@Override
	public void validateSave() {
		 
		// The item is required only when id is blank; when an id is present the check is skipped
		// entirely.
		if (StringUtils.isBlank(id) && StringUtils.isBlank(data.getItem()))
			addEmptyFieldError("pss.bill.item");

	}
	
	protected void addEmptyDetailError(){
		addActionError(getText("pss.exception.empty", new String[]{getText("pss.detail")}));
	}
	
	/**
	 * Used by subclasses when the summed detail amounts differ from a non-zero master amount.
	 */
	protected void addDetailTotalMismatchError(){
		addActionError(getText("pss.exception.noteq", new String[]{getText("pss.detail.total"), getText("pss.amount")}));
	}

	/**
	 * These four readers each take a string entry from the system settings map by key and convert
	 * it with toBoolean or toDecimal.
	 */
	Boolean isPerformARExceed(){
		return toBoolean((String) getSystemSettings().get("performARExceed"));
	}
	
	Boolean isPerformPriceBelowPurchase(){
		return toBoolean((String) getSystemSettings().get("performPriceBelowPurchase"));
	}

	Boolean isCostUnusualWarn(){
		return toBoolean((String) getSystemSettings().get("costUnusualWarn"));
	}
	
	BigDecimal getUnusualPercent(){
		return toDecimal((String) getSystemSettings().get("unusualPercent"));
	}
	
    /**
     * Audit, complete and discard each pass the request id to getService() cast to BillService, so
     * a subclass whose service is not a BillService fails with ClassCastException. Success is
     * reported once the call returns, and exceptions propagate.
     */
    public String audit(){
    	((BillService) getService()).audit(id);
    	actionJsonResult=new ActionJsonResult(true,"");
    	return "jsonList";
    }
    public String complete(){
    	((BillService) getService()).complete(id);
    	actionJsonResult=new ActionJsonResult(true,"");
    	return "jsonList";
    }
    public String discard(){
    	((BillService) getService()).discard(id);
       	actionJsonResult=new ActionJsonResult(true,"");
       	return "jsonList";
    	
    }
    /**
     * Looks the bill up by code using the id parameter, replaces data with it, and returns its
     * display form from toDisp(true).
     */
    public String viewData() throws CloneNotSupportedException{
    	data=getService().getByCode(id);
       	actionJsonResult=new ActionJsonResult(data.toDisp(true));
       	return "jsonList";
    }
    
    /**
     * Returns 0 when the parameter is absent, blank or not numeric; for example "12" gives 12L and
     * "abc" gives 0L.
     */
    public Long getProductServiceMasterId() {
		String productServiceMasterIdStr = getRequest().getParameter("productServiceMasterId");
		if(StringUtils.isNotBlank(productServiceMasterIdStr)
				&& StringUtil.isNumeric(productServiceMasterIdStr)){
			Long productServiceMasterId = Long.parseLong(productServiceMasterIdStr);
			return productServiceMasterId;
		}else{
			return 0L;
		}
	}
    
    @Override
    public void prepareListjson(){
    	buildObjectQuery();
    	
    	String blankDiscard = getRequest().getParameter("blankDiscard");
    	String keyword = getRequest().getParameter("keyword");
		// Only the exact string "true" adds the group that excludes bills whose state is DISCARD.
		if("true".equals(blankDiscard)){
	    	QueryGroup queryGroup = new QueryGroup();
	    	queryGroup.getRules().add(new QueryRule("state",FieldOperation.ne,State.DISCARD));
			objectQuery.getQueryGroup().getGroups().add(queryGroup);
		}
		if(StringUtils.isNotBlank(keyword)){
			QueryGroup queryGroup = new QueryGroup();
			// With the "or" operator a bill matches when any one rule in this group matches, and
			// the whole group is appended as a single condition.
			queryGroup.setOp("or");
			// search only the name fields that the bill's master class actually declares
			Field[] fields=data.getClass().getSuperclass().getDeclaredFields(); 
	        try {
	        	// Each rule wraps the keyword in % wildcards with the cn operation, so "abc" is
	        	// matched as "%abc%" against the related name or the memos.
	        	for(int i=0;i<fields.length;i++){
		        	if("warehouse".equals(fields[i].getName())){
		    			queryGroup.getRules().add(new QueryRule("warehouse.name",FieldOperation.cn,"%"+keyword+"%"));
		        	}
		        	if("businessUnit".equals(fields[i].getName())){
		    			queryGroup.getRules().add(new QueryRule("businessUnit.name",FieldOperation.cn,"%"+keyword+"%"));
		        	}
		        	if("memos".equals(fields[i].getName())){
		    			queryGroup.getRules().add(new QueryRule("memos",FieldOperation.cn,"%"+keyword+"%"));
		        	}
		        	if("outWarehouse".equals(fields[i].getName())){
		    			queryGroup.getRules().add(new QueryRule("outWarehouse.name",FieldOperation.cn,"%"+keyword+"%"));
		        	}
		        	if("inWarehouse".equals(fields[i].getName())){
		    			queryGroup.getRules().add(new QueryRule("inWarehouse.name",FieldOperation.cn,"%"+keyword+"%"));
		        	}
		        	if("outEmployee".equals(fields[i].getName())){
		    			queryGroup.getRules().add(new QueryRule("outEmployee.name",FieldOperation.cn,"%"+keyword+"%"));
		        	}
		        	if("inEmployee".equals(fields[i].getName())){
		    			queryGroup.getRules().add(new QueryRule("inEmployee.name",FieldOperation.cn,"%"+keyword+"%"));
		        	}
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	// The bill number is always searched, and the employee name is searched for every bill
        	// type except ProductTransferMaster.
        	queryGroup.getRules().add(new QueryRule("item",FieldOperation.cn,"%"+keyword+"%"));
    		if(!(data instanceof ProductTransferMaster)){
    			queryGroup.getRules().add(new QueryRule("employee.name",FieldOperation.cn,"%"+keyword+"%"));
    		}
    		objectQuery.getQueryGroup().getGroups().add(queryGroup);
		}
    }
}
