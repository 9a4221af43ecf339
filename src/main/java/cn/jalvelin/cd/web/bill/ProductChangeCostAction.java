/*
 * Validates and saves cost-change bills, scopes their list queries to the login user's warehouses,
 * and hands out a generated bill number as JSON. validateSave first runs the inherited checks,
 * then checks the warehouse, employee and bill number, then cleans the detail rows, and only then
 * fills in unit ratios. The service and DAO fields are injected through the setters. Each action
 * object holds the bill being validated in the inherited data field.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.service.bill.ProductChangeCostService;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductChangeCostDetail;
import cn.jalvelin.cd.domain.bill.ProductChangeCostMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("productChangeCostAction")
@Scope("prototype")
public class ProductChangeCostAction extends BillAction<ProductChangeCostMaster> {
	private ProductChangeCostService productChangeCostService;
	private ProductUnitDao productUnitService;
	private ProductUnitRelationDao productUnitRelationService;

	public ProductChangeCostAction() {
		// The master starts empty, so data is never null when the validation methods read it.
		data = new ProductChangeCostMaster();
	}

	@Resource
	public void setProductUnitService(ProductUnitDao productUnitService) {
		this.productUnitService = productUnitService;
	}

	@Resource
	public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}

	@Resource
	public void setProductChangeCostService(ProductChangeCostService productChangeCostService) {
		this.productChangeCostService = productChangeCostService;
	}

	public String getItem() {
		// The generated value is the same kind of bill number that validateSave checks with
		// findByNo.
		actionJsonResult = new ActionJsonResult((Object) productChangeCostService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductChangeCostMaster> getService() {
		return productChangeCostService;
	}

	@Override
	public void prepareListjson() {
		// The query object is built before the inherited preparation, so the warehouse group below
		// can be added to its query group.
		buildObjectQuery();
		super.prepareListjson();
		ServletContext sc = ServletActionContext.getServletContext();
		// Warehouse scoping applies only when the queryScope setting parses as true, ignoring
		// case; a missing or other value leaves the list unrestricted.
		Map<String, HttpSession> sysSetting = (Map) sc.getAttribute("SystemSettingMap");
		Object rs = sysSetting.get("queryScope");
		if (null != rs && Boolean.parseBoolean(rs.toString())) {
			Boolean isAdmin = false;
			Boolean findAll = false;
			Set<Role> setRole = getLoginUser().getRoles();
			for (Role role : setRole) {
				if (role.getName().equals("administrator")) {
					isAdmin = true;
				}
			}
			if (!isAdmin) {
				// wareStr is a comma-separated list of warehouse ids, where 0 means all
				// warehouses: "3,0" sets findAll and adds no filter, while "3,5" adds warehouse.id
				// in (3, 5).
				String[] strs = getLoginUser().getWareStr().split(",");
				Long[] wareIDStr = new Long[strs.length];
				for (int i = 0; i < strs.length; i++) {
					if (StringUtil.isNumeric(strs[i])) {
						Long wareID = new Long(strs[i]);
						wareIDStr[i] = wareID;
						if (0 == wareID) {
							findAll = true;
						}
					}
				}
				if (!findAll) {
					QueryGroup queryGroup = new QueryGroup();
					queryGroup.getRules().add(new QueryRule("warehouse.id", FieldOperation.in, wareIDStr));
					objectQuery.getQueryGroup().getGroups().add(queryGroup);
				}
			}
		}
	}

	@Override
	public void validateSave() {
		super.validateSave();
		// Missing references only record field errors, and checking goes on, so one pass collects
		// every error.
		if (data.getWarehouse() == null || data.getWarehouse().getId() == null) {
			addEmptyFieldError("pss.warehouse");
		}
		if (data.getEmployee() == null || data.getEmployee().getId() == null) {
			addEmptyFieldError("pss.employee");
		}
		//检查重复的单号
		ProductChangeCostMaster productChangeCostMaster1 = productChangeCostService.findByNo(data.getItem());
		if (null != productChangeCostMaster1) {
			addExistError("pss.item");
		}
		// Details are cleaned first, so rows dropped for a missing quantity are never looked up
		// for unit ratios.
		normalizeDetails(data);
		data.setDetails(setBaseUnitRatio(data.getDetails()));
	}

	private void normalizeDetails(ProductChangeCostMaster master) {
		List<ProductChangeCostDetail> details = master.getDetails();
		if (details != null) {
			BigDecimal totalAmount = BigDecimal.ZERO;
			Integer rm = getRoundingMode();
			Integer qScale = getQuantityScale();
			for (int i = 0; i < details.size(); i++) {
				ProductChangeCostDetail d = details.get(i);
				Product product = d.getProduct();
				// A row without a product records an error but is kept; setBaseUnitRatio skips it
				// later.
				if (null == product) {
					addEmptyFieldError("pss.product");
				}
				if (d.getQuantity() == null) {
					details.remove(i);
					// the next row has shifted into position i
					i--;
				} else {
					// A null price is allowed, and a negative price is reported with its 1-based
					// row number.
					if (d.getPrice() != null && (d.getPrice().compareTo(BigDecimal.valueOf(0L)) == -1)) {
						addActionError("第" + (i + 1) + "行，价格小于0");
					}
					// Zero and negative quantities are reported and left unrounded; positive ones
					// are rounded to the quantity scale.
					if (!NumberUtils.isPositive(d.getQuantity())) {
						addNotPositiveError("pss.quantity");
					} else {
						d.setQuantity(d.getQuantity().setScale(qScale, rm));
					}
				}
			}
			// This second pass covers only the surviving rows: it numbers them 0, 1, 2…, links
			// each to the master, and rounds newAmount to the amount scale, with null becoming
			// zero. If every row was removed, for example because all quantities were empty, the
			// empty-detail error is raised.
			if (details.size() > 0) {
				int orders = 0;
				int amountScale = getAmountScale();
				for (ProductChangeCostDetail d : details) {
					d.setOrders(orders++);
					d.setMaster(master);
					d.setNewAmount(NumberUtils.decimalOrZero(d.getNewAmount()).setScale(amountScale, rm));
					totalAmount = totalAmount.add(d.getNewAmount());
				}
			} else {
				addEmptyDetailError();
			}
		} else {
			addEmptyDetailError();
		}
	}

	/**
	 * Finds each row's unit by its unit code, then finds the relation between the row's product
	 * and that unit, and copies its base-unit ratio onto the row. A missing unit and a missing
	 * relation each add their own error and leave the ratio unset. A null list comes back as null,
	 * and the list is changed in place.
	 */
	public List<ProductChangeCostDetail> setBaseUnitRatio(List<ProductChangeCostDetail> productTransferDetail) {
		if (productTransferDetail == null) {
			return productTransferDetail;
		}
		for (int i = 0; i < productTransferDetail.size(); i++) {
			ProductChangeCostDetail d = productTransferDetail.get(i);
			if (d.getProduct() == null) {
				continue;
			}
			ProductUnit productUnit = productUnitService.findByUnitCode(d.getProductUnit());
			if (productUnit != null) {
				ProductUnitRelation productUnitRelation = productUnitRelationService.findByProductAndUnit(d.getProduct().getId(), productUnit.getId());
				if (productUnitRelation != null) {
					d.setBaseUnitRatio(productUnitRelation.getBaseUnitRatio());
				} else {
					addEmptyFieldError("有产品没有单位或产品不存在");
				}
			} else {
				addActionError("该单位已不存在，请检查");

			}
			productTransferDetail.set(i, d);
		}
		return productTransferDetail;
	}

}
