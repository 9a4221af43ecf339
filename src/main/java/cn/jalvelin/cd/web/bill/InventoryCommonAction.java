/*
 * Save validation and list filtering for inventory bills whose details carry product, unit,
 * quantity and amount. validateSave runs the base bill-number check and requires a warehouse and
 * an employee. It rounds the master amount and normalizes the details: rounding, positivity
 * checks, ordering, the master link and total reconciliation. It then fills each detail's base
 * unit ratio from the product-unit relation DAO. prepareListjson adds a warehouse restriction
 * based on the login user when the queryScope setting is on.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.InventoryCommonDetail;
import cn.jalvelin.cd.domain.bill.InventoryCommonMaster;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

public abstract class InventoryCommonAction<T extends InventoryCommonMaster>
		extends BillAction<T> {

	private ProductUnitDao productUnitService;
	
	private ProductUnitRelationDao productUnitRelationService;

	@Resource
	public void setProductUnitService(ProductUnitDao productUnitService) {
		this.productUnitService = productUnitService;
	}
	
	@Resource
	public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}

	@Override
	public void validateSave() {
		super.validateSave();
		if (data.getWarehouse() == null || data.getWarehouse().getId() == null
				|| data.getWarehouse().getId() == -1)
			addEmptyFieldError("pss.warehouse");
		if (data.getEmployee() == null || data.getEmployee().getId() == null) {
			addEmptyFieldError("pss.employee");
		}
		data.setAmount(NumberUtils.decimalOrZero(data.getAmount()));
		int scale = getAmountScale();
		int roundingMode = getRoundingMode();
		data.setAmount((NumberUtils.decimalOrZero(data.getAmount())
				.setScale(scale, roundingMode)));
		normalizeDetails(data);
		
		// The ratio lookup runs last, after the details have been rounded and linked to the
		// master.
		data.setDetails(setBaseUnitRatio(data.getDetails()));
		
	}

	/**
	 * For each detail the unit is found by the code held in productUnit, then the relation is
	 * found by product id and unit id, and the relation's ratio is copied onto the detail. A
	 * missing unit adds an action error and a missing relation adds a field error; the same list
	 * is returned, and a null list is returned unchanged.
	 */
	public List<InventoryCommonDetail> setBaseUnitRatio(List<InventoryCommonDetail> inventoryCommonDetail){
		if(inventoryCommonDetail == null){
			return inventoryCommonDetail;
		}
		for(int i = 0;i < inventoryCommonDetail.size();i++){
			InventoryCommonDetail entity = inventoryCommonDetail.get(i);
			ProductUnit productUnit = productUnitService.findByUnitCode(entity.getProductUnit());
			if(productUnit != null){
				// A detail without a product has no relation, which reports the ratio error.
				ProductUnitRelation relation = entity.getProduct() == null ? null : productUnitRelationService.findByProductAndUnit(entity.getProduct().getId(), productUnit.getId());
				if(relation != null){
					entity.setBaseUnitRatio(relation.getBaseUnitRatio());
				}else{
					addEmptyFieldError("获取单位比例异常");
				}
			}else{
				addActionError("该单位已不存在，请检查");
			}
			inventoryCommonDetail.set(i, entity);

		}
		return inventoryCommonDetail;
	}
	
	
	private void normalizeDetails(T data) {
		Integer roundMode = getRoundingMode();
		Integer quantityScale = getQuantityScale();
		Integer amountScale = getAmountScale();
		List<InventoryCommonDetail> details = data.getDetails();
		if (details != null) {
			BigDecimal totalAmount = BigDecimal.ZERO;
			for (int i = 0; i < details.size(); i++) {
				InventoryCommonDetail item = details.get(i);
				item.setQuantity(
						NumberUtils.decimalOrZero(item.getQuantity()).setScale(
								quantityScale, roundMode));
				item.setAmount(NumberUtils.decimalOrZero(item.getAmount())
						.setScale(amountScale, roundMode));

				// The quantity is checked after rounding, so a value that rounds to zero at the
				// quantity scale is reported as not positive.
				if (item.getQuantity() == null
						|| item.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
					addNotPositiveError("pss.quantity");
				}
				// Negative amounts are rejected only for profit bills; other subclasses accept
				// them.
				if (data instanceof InventoryProfitMaster) {
					if (item.getAmount().compareTo(BigDecimal.ZERO) < 0) {
						addNegativeError("pss.amount");
					}
				}
			}

			if (details.size() > 0) {
				int index = 0;
				for (InventoryCommonDetail detail : details) {
					// Orders are numbered 0, 1, 2 … in list order, so the order in which details
					// are submitted becomes their stored order.
					detail.setOrders(index++);
					detail.setMaster(data);
					totalAmount = totalAmount.add(detail.getAmount().setScale(
							amountScale, roundMode));
				}
				// a zero master amount is filled from the details, otherwise both must agree
				BigDecimal masterAmount = data.getAmount();
				if (!NumberUtils.isZero(masterAmount)) {
					if (totalAmount.compareTo(masterAmount) != 0) {
						addDetailTotalMismatchError();
					}
				} else {
					data.setAmount(totalAmount);
				}
			} else {
				addEmptyDetailError();
			}
		} else {
			addEmptyDetailError();
		}

	}

	@Override
	public void prepareListjson() {
		// buildObjectQuery runs here and again inside super.prepareListjson. The warehouse filter is
		// added after the base filters.
		buildObjectQuery();
		super.prepareListjson();
		ServletContext servletContext = ServletActionContext.getServletContext();
		// The settings map is read from the servlet context, and its queryScope entry is
		// interpreted through toString, so only a value whose text parses as "true" enables the
		// filter.
		Map<String, HttpSession> SystemSettingMap = (Map<String, HttpSession>)servletContext.getAttribute("SystemSettingMap");
		Object queryScope = SystemSettingMap.get("queryScope");
		// when query scope is on, non-administrators only see their own warehouses (0 means all)
		if(null != queryScope && Boolean.parseBoolean(queryScope.toString())){
			Boolean isSysAdmin = false;
			Boolean isALLSel = false;
			Set<Role> roles = this.getLoginUser().getRoles();
			// Any role named exactly "administrator" exempts the user from the warehouse
			// restriction.
			for(Role role:roles){
				if(role.getName().equals("administrator"))
					isSysAdmin = true;
			}
			if(!isSysAdmin){
				String wareStr = this.getLoginUser().getWareStr();
				// wareStr is split on commas: "3,7" filters warehouse.id to 3 or 7, while "0,5"
				// turns on the 0 entry and adds no filter. Non-numeric entries leave null slots in
				// wids.
				String[] ware = wareStr.split(",");
				Long[] wids = new Long[ware.length];
				for (int i= 0;i<ware.length;i++){
					if(StringUtil.isNumeric(ware[i])){
						Long wid = new Long(ware[i]);
						wids[i] = wid;
						if(0 == wid.longValue()){
							isALLSel = true;
						}
					}
				}
				if(!isALLSel){
					QueryGroup queryGroup = new QueryGroup();
					// The "in" rule is appended as its own group, after the keyword and discard
					// groups built by the base method.
					queryGroup.getRules().add(new QueryRule("warehouse.id",FieldOperation.in,wids));
			    	objectQuery.getQueryGroup().getGroups().add(queryGroup);
				}
			}
		}
	}

}
