/*
 * Handles stock-taking bills. It reloads a bill by number to continue counting, passes audit
 * requests to the service, and checks the warehouse, employee and detail lines before save. Detail
 * lines are rounded, renumbered and linked back to the master. When the system setting queryScope
 * is true, list queries are limited to the warehouses of a non-administrator user.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductStockingService;
import cn.jalvelin.cd.domain.bill.ProductStockingDetail;
import cn.jalvelin.cd.domain.bill.ProductStockingMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("productStockingAction")
@Scope("prototype")
public class ProductStockingAction extends
		BillAction<ProductStockingMaster> {

	private static final long serialVersionUID = 1l;
	private ProductStockingService productStockingService;
	public ProductStockingAction() {
		this.data = new ProductStockingMaster();
	}
	@Resource
	public void setProductStockingService(ProductStockingService productStockingService) {
		this.productStockingService = productStockingService;
	}
	
	/**继续盘点**/
	public String continueStocking() throws CloneNotSupportedException{
		// The id field is used here as the bill number, and the reply is the display copy.
		data = productStockingService.findByNo(id);
		actionJsonResult = new ActionJsonResult(data.toDisp(true));
		return "jsonList";
	}
	

	@Override
	public String audit() {
		// The raw "ids" request parameter is passed to audit unparsed.
		productStockingService.audit(getRequest().getParameter("ids"));
		actionJsonResult = new ActionJsonResult(true, "success");
		return "jsonList";
	}

	@Override
	public void validateSave() {
		super.validateSave();
		// An id of -1 is treated as no warehouse chosen.
		if (data.getWarehouse() == null 
				|| data.getWarehouse().getId() == null
				|| data.getWarehouse().getId() == -1) {
			// 是否存在没有选定仓库的情况.
			addEmptyFieldError("pss.warehouse");
		}
		if (data.getEmployee()==null
				|| data.getEmployee().getId() == null) {
			addEmptyFieldError("pss.employee");
		}
		normalizeDetails(data);
	}

	/**
	 * Keeps saving the remaining lines after a missing product is reported, so all lines are still
	 * rounded and renumbered.
	 */
	private void normalizeDetails(ProductStockingMaster master) {
		List<ProductStockingDetail> details = master.getDetails();
		// Scales and rounding mode come from the inherited settings and are the same for every
		// line.
		Integer roundingMode = getRoundingMode();
		Integer quantityScale = getQuantityScale();
		Integer amountScale = getAmountScale();
		if (details != null) {
			for (int i = 0; i < details.size(); i++) {
				ProductStockingDetail item = details.get(i);
				if(null==item.getProduct()){
					addEmptyFieldError("pss.product");
				}
				// Null quantities and amounts become zero before scaling, so every saved line has
				// values at the configured scale.
				item.setQuantity(NumberUtils.decimalOrZero(item.getQuantity()).setScale(quantityScale, roundingMode));
				item.setAmount(NumberUtils.decimalOrZero(item.getAmount()).setScale(amountScale, roundingMode));
				// Any incomplete line puts the whole bill back to State.NEW.
				if (!item.isComplete()) {// 不完整货品处理.
					if (!State.NEW.equals(master.getState())) {
						master.setState(State.NEW);
					}
				} 
			}
			if (details.size() > 0) {
				// Sets orders to 0..n-1 in list order and points each line at this master. Three
				// lines get orders 0, 1 and 2.
				int order = 0;
				for (ProductStockingDetail detail : details) {
					detail.setOrders(order++);
					detail.setMaster(master);
				}
			} else {
				// Both an empty list and a null list add the empty-detail error.
				addEmptyDetailError();
			}
		} else {
			addEmptyDetailError();
		}
	}
	

	public String getItem(){
		actionJsonResult = new ActionJsonResult((Object) productStockingService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductStockingMaster> getService() {
		return this.productStockingService;
	}
	
	@Override
	public void prepareListjson(){
		// Builds objectQuery first; the warehouse restriction below adds a group to it.
		this.buildObjectQuery();
		super.prepareListjson();

		// 从ServletContext中获取系统设置，判断管理员还是普通用户
		ServletContext servletContext = ServletActionContext
				.getServletContext();
		@SuppressWarnings("unchecked")
		Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext
				.getAttribute("SystemSettingMap");
		// Only a value that reads as "true" enables the restriction; a missing or other value
		// leaves the query unrestricted.
		Object o = settingMap.get("queryScope");
		if (null != o && Boolean.parseBoolean(o.toString())) {
			Boolean isAdmin=false;
			Boolean findAll=false;
			Set<Role> setRole = this.getLoginUser().getRoles();
			for (Role role : setRole) {
				// A role named exactly "administrator" exempts the user from the warehouse filter.
				if(role.getName().equals("administrator")){
					isAdmin=true;
				}
			}
			
			if (!isAdmin) {
				// wareStr is split on commas, and non-numeric entries leave null slots in the
				// array. An entry of 0 means all warehouses: "3,5" restricts to 3 and 5, while
				// "0,3" adds no filter.
				String[] strings = this.getLoginUser().getWareStr().split(",");
				Long[] longs = new Long[strings.length];
				for (int i = 0; i < strings.length; i++) {
					if (StringUtil.isNumeric(strings[i])) {
						Long wareID = new Long(strings[i]);
						longs[i] = wareID;
						if (0 == wareID) {
							findAll = true;
						}
					}
				}
				if (false == findAll) {
					QueryGroup queryGroup = new QueryGroup();
					// Adds a warehouse.id IN rule as a new group on the query.
					queryGroup.getRules().add(new QueryRule("warehouse.id", FieldOperation.in, longs));
					objectQuery.getQueryGroup().getGroups().add(queryGroup);
				}

			}

		}
	}
}
