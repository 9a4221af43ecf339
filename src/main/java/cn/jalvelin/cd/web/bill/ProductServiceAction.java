/*
 * Serves product service (repair) bills as JSON: lookups keyed by the productServiceMasterId
 * request parameter, a paged list, new item numbers, and validation before save. Each JSON handler
 * stores its result in actionJsonResult and returns "jsonList". validateSave has two branches: a
 * blank id means a new bill and gets field checks and defaults, while a non-blank id means an
 * existing bill and gets state-transition checks against the stored copy. Both branches then clear
 * unselected references and reload the linked delivery bill.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductDeliveryService;
import cn.jalvelin.cd.service.bill.ProductServiceService;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.state.ServiceState;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each bean lookup a new action, so the data field and the JSON result are
 * not shared between uses.
 */
@Controller("productServiceAction")
@Scope("prototype")
public class ProductServiceAction extends BillAction<ProductServiceMaster> {

	private ProductServiceService productServiceMasterService;
	public ProductServiceAction() {
		// Starts with an empty master so validation and binding have an object to work on.
		this.data = new ProductServiceMaster();
	}

	@Resource
	public void setProductServiceMasterService(
			ProductServiceService productServiceMasterService) {
		this.productServiceMasterService = productServiceMasterService;
	}

	private ProductDeliveryService productDeliveryService;
	
	@Resource
	public void setProductDeliveryService(
			ProductDeliveryService productDeliveryService) {
		this.productDeliveryService = productDeliveryService;
	}


	// 用于提供联动货品资料单的参数
	@Override
	public Long getProductServiceMasterId() {
		// Blank or non-numeric values fall back to 0, so "abc" or a missing parameter yields 0
		// rather than an exception.
		String productServiceMasterIdStr = getRequest().getParameter(
				"productServiceMasterId");
		if (StringUtils.isNotBlank(productServiceMasterIdStr)
				&& StringUtil.isNumeric(productServiceMasterIdStr)) {
			Long productServiceMasterId = Long
					.parseLong(productServiceMasterIdStr);
			return productServiceMasterId;
		}
		return 0l;
	}

	public String findProductServiceMasterByDelivery() {
		ProductServiceMaster productServiceMaster = productServiceMasterService
				.findById(getProductServiceMasterId());
		// Uses the display copy from toDisp(true) for the JSON output, not the loaded entity.
		productServiceMaster = productServiceMaster.toDisp(true);
		actionJsonResult = new ActionJsonResult(productServiceMaster);
		return "jsonList";
	}
	
	

	@SuppressWarnings("unchecked")
	public String findProductServiceMaster() {
		// Each common master row is converted with toDisp(true) before the list is sent.
		List<ProductCommonMaster> list =productServiceMasterService.findCommonMasters(getProductServiceMasterId());
		List<ProductCommonMaster> returnList = new ArrayList<ProductCommonMaster>();
		for (ProductCommonMaster productDeliveryMaster : list) {
			returnList.add(productDeliveryMaster.toDisp(true));
		}
		actionJsonResult = new ActionJsonResult(returnList);
		return "jsonList";
	}
	
	public String findBillBaseInfo(){
		// Bill summaries for the requested id are returned without conversion.
		List<BillBaseInfo> list =productServiceMasterService.findBillInfos(getProductServiceMasterId());
		actionJsonResult = new ActionJsonResult(list);
		return "jsonList";
	}

	@Override
	public String listjson() throws Exception {
		// Replaces the page rows with display copies. A row whose conversion throws is logged and
		// dropped, and an action error is added. With 10 rows and one failure, 9 rows are
		// returned.
		pager = getService().findPage(objectQuery);
		List<ProductServiceMaster> rowsData = new ArrayList<ProductServiceMaster>();
		for (ProductServiceMaster productServiceMaster : pager.getRows()) {
			try {
				rowsData.add(productServiceMaster.toDisp(true));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				addActionError(getText("pss.exception.cannotperform"));
			}
		}
		pager.setRows(rowsData);
		actionJsonResult = new ActionJsonResult(pager);
		return "jsonList";
	}

	public String getFuntAccountId() {
		return getRequest().getParameter("funtAccountId");
	}

	@Override
	public void validateSave() {
		super.validateSave();
		// A blank id marks a new bill; only new bills get these field checks.
		if (StringUtils.isBlank(id)) {
			ProductServiceMaster productServiceMaster = productServiceMasterService
					.findByItem(data.getItem());
			if (null != productServiceMaster) {
				addExistError("pss.item");
			}
			// New bills with no state start as SERVICEING.
			if(null==data.getServiceState()){
				data.setServiceState(ServiceState.SERVICEING);
			}
			// An id of -1 counts as "not selected", the same as a null id.
			if (data.getEmployee()==null
					|| data.getEmployee().getId() == null
					|| data.getEmployee().getId() == -1) {
				addRequiredError("pss.employee");
			}
			if (data.getProduct() == null
					|| data.getProduct().getId() == null
					|| data.getProduct().getId() == -1) {
				addRequiredError("pss.product");
			}
			if (data.getContactsBusinessUnit() == null
					|| data.getContactsBusinessUnit().getId() == null
					|| data.getContactsBusinessUnit().getId() == -1) {
				addRequiredError("pss.businessunit");
			}
			// A contactor passes if it has either an id or a name.
			if (data.getContactor() == null
					|| (data.getContactor().getId() == null
							&& data.getContactor().getName() == null)) {
				addRequiredError("pss.contact");
			}
			// A contactor given only by name is replaced by a new Contacts record. The record
			// takes the chosen business unit and, if one is given, the phone as its mobile number.
			if (data.getContactor() != null
					&& data.getContactor().getId() == null
					&& StringUtils.isNotBlank(data.getContactor().getName())) {
				Contacts contacts = new Contacts();
				contacts.setBusinessUnit(data.getContactsBusinessUnit());
				contacts.setName(data.getContactor().getName());
				if (StringUtils.isNotBlank(data.getContactorPhone())) {
					contacts.setMobilePhone(data.getContactorPhone());
				}
				data.setContactor(contacts);
			}
			// A quantity equal to zero at any scale (for example 0.00) counts as missing.
			if (data.getQuantity() == null
					|| BigDecimal.ZERO.compareTo(data.getQuantity()) == 0) {
				addRequiredError("pss.quantity");
			}
			// When a service business unit is chosen and getOurCompanyService() is true, a
			// required error is added on pss.businessunit.
			if (data.getServiceBusinessUnit() != null
					&& data.getServiceBusinessUnit().getId() != null
					&& data.getServiceBusinessUnit().getId() != -1) {
				if (data.getOurCompanyService()) {
					addRequiredError("pss.businessunit");
				}
			}
		}

		if (StringUtils.isNotBlank(id)) {

			// Loads the stored bill so the requested state can be checked against its current
			// state.
			ProductServiceMaster productServiceMaster = productServiceMasterService
					.getByCode(id);
			// Moving to SERVICECOMPLETE is allowed only from a stored SERVICEING state.
			if (ServiceState.SERVICECOMPLETE.equals(data.getServiceState())
					&& !ServiceState.SERVICEING.equals(productServiceMaster
							.getServiceState())) {
				addBusinessError("\u4fee\u6539\u4e3a\u7ef4\u4fee\u5b8c\u6210\uff0c\u5fc5\u987b\u4e3a\u7ef4\u4fee\u72b6\u6001");
			}
			// Moving from stored SERVICECOMPLETE to COMPLETE requires a total amount of zero. For
			// example, a total of 50 adds the error and 0 passes. A request for COMPLETE from any
			// other stored state is rejected by the else branch.
			if (ServiceState.SERVICECOMPLETE.equals(productServiceMaster
					.getServiceState())
					&& ServiceState.COMPLETE.equals(data.getServiceState())) {
				BigDecimal amount = productServiceMasterService
						.getTotalAmount(Long.parseLong(id));
				if (amount.compareTo(BigDecimal.ZERO) != 0) {
					addBusinessError("\u8bf7\u5148\u5b8c\u6210\u4ed8\u6b3e\uff0c\u518d\u53d6\u8d27\uff01");
				}
			} else if (ServiceState.COMPLETE.equals(data.getServiceState())) {
				addBusinessError("\u8be5\u5355\u636e\u82e5\u8981\u53d6\u8d27\uff0c\u5fc5\u987b\u4e3a\u7ef4\u4fee\u5b8c\u6210\u72b6\u6001");
			}
		}
		// Runs for new and existing bills alike: a delivery reference with a null or -1 id is
		// cleared.
		if (data.getProductDeliveryMaster() != null
				&& (data.getProductDeliveryMaster().getId() == null || data
						.getProductDeliveryMaster().getId() == -1)) {
			data.setProductDeliveryMaster(null);
		}
		if (data.getServiceBusinessUnit() == null
				|| data.getServiceBusinessUnit().getId() == null
				|| data.getServiceBusinessUnit().getId() == -1) {
			data.setServiceBusinessUnit(null);
		}
		// Swaps the posted delivery reference for the loaded entity when one is found; otherwise
		// the posted reference is kept.
		if( null!=data.getProductDeliveryMaster() && null!=data.getProductDeliveryMaster().getId() ){
			ProductDeliveryMaster productDeliveryMaster = productDeliveryService.getById(data.getProductDeliveryMaster().getId());
			if( null != productDeliveryMaster ){
				data.setProductDeliveryMaster(productDeliveryMaster);
			}
		}
	}
	
	public String getItem(){
		// Sends the item number from generateItem() as the JSON payload.
		actionJsonResult = new ActionJsonResult((Object) productServiceMasterService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductServiceMaster> getService() {
		return this.productServiceMasterService;
	}
	
	public String findServiceByServiceDays(){
		// Returns every service master, with no filtering by days or by request parameters.
		actionJsonResult = new ActionJsonResult(productServiceMasterService.findAll());
		return "jsonList";
	}


}
