/*
 * Handles actions for assembly/disassembly bills, which move stock between an out-warehouse and an
 * in-warehouse. Before saving, the single employee is copied to both sides and the warehouses are
 * checked. The details are then cleaned and numbered, both directions are checked for content and
 * overlap, and each line's base-unit ratio is filled in. viewData rebuilds the single employee for
 * the page, and prepareListjson limits the list to the user's warehouses when the "queryScope"
 * setting is on.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductDismantleMaster;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.service.bill.ProductDismantleService;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 商品组装拆卸 Action
 * 
 * 
 */
@Controller("productDismantleAction")
@Scope("prototype")
public class ProductDismantleAction extends ProductTransferCommonAction<ProductDismantleMaster> {
	private static final long	serialVersionUID	= 1L;

	private ProductDismantleService	productDismantleService;
	private ProductUnitDao productUnitService;
	private ProductUnitRelationDao	productUnitRelationService;
	
	@Override
	@Resource
	public void setProductUnitService(ProductUnitDao productUnitService) {
		this.productUnitService = productUnitService;
	}

	@Override
	@Resource
	public void setProductUnitRelationService(
			ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}

	@Resource
	public void setProductDismantleService(ProductDismantleService productDismantleService) {
		this.productDismantleService = productDismantleService;
	}

	@Override
	public void validateSave() {
		// The form has one employee, which becomes both the in and out employee, so the later
		// employee checks fail only when that employee has no id.
		if(data.getEmployee() != null){
			data.setInEmployee(data.getEmployee());
			data.setOutEmployee(data.getEmployee());
		}else{
			this.addActionError("经手人不能为空");
		}
		
		if (data.getInWarehouse() == null || data.getInWarehouse().getId() == null) {
			this.addEmptyFieldError("pss.warehouse");
		}
		if(data.getOutWarehouse() == null || data.getOutWarehouse().getId() == null){
			this.addEmptyFieldError("pss.warehouse");
		}
		if (data.getOutEmployee() == null || data.getOutEmployee().getId() == null) {
			this.addEmptyFieldError("pss.employee");
		}
		if(data.getInEmployee() == null || data.getInEmployee().getId() == null){
			this.addEmptyFieldError("pss.employee");
		}
		// Runs first so that rows without a quantity are removed before checkDetail and
		// setBaseUnitRatio read the list.
		normalizeDetails(data);
		if (data.getDetails() != null) {
			checkDetail(data.getDetails());
			data.setDetails(setBaseUnitRatio(data.getDetails()));
		}
	}
	
	@Override
	public List<ProductTransferDetail> setBaseUnitRatio(List<ProductTransferDetail> productTransferDetail){
		for(int i = 0; i < productTransferDetail.size(); i++){
			ProductTransferDetail detail = productTransferDetail.get(i);
			// Looks up the unit by its code, then the product-unit relation, and copies that
			// relation's ratio onto the line. A missing unit or relation adds an error and leaves
			// the ratio unchanged.
			ProductUnit productUnit = productUnitService.findByUnitCode(detail.getProductUnit());//查看该单位代码是否存在
			if (productUnit != null) {
				ProductUnitRelation productUnitRelation = detail.getProduct() == null ? null : productUnitRelationService.findByProductAndUnit(detail.getProduct().getId(), productUnit.getId());
				if (productUnitRelation != null) {
					detail.setBaseUnitRatio(productUnitRelation.getBaseUnitRatio());
				}else{
					this.addEmptyFieldError("有产品没有单位或产品不存在");
				}
			}else{
				this.addActionError("该单位已不存在，请检查");
			}
			productTransferDetail.set(i, detail);
		}
		return productTransferDetail;
	}
	
	private void normalizeDetails(ProductDismantleMaster master) {
		List<ProductTransferDetail> details = master.getDetails();
		if (details != null) {
			BigDecimal total = BigDecimal.ZERO;
			Integer roundingMode = this.getRoundingMode();
			Integer quantityScale = this.getQuantityScale();
			for (int i=0; i <details.size(); i ++) {
				ProductTransferDetail detail = details.get(i);
				if (detail.getQuantity() == null) {
					// Removing the row and stepping i back keeps the next row from being skipped,
					// e.g. [a(null), b] removes a, i goes from -1 to 0, and b is checked.
					details.remove(i);
					i--;
				} else {
					if (detail.getPrice() != null&&detail.getPrice().compareTo(BigDecimal.valueOf(0)) == -1 ) {
						// The row number is the position after any earlier removals.
						this.addActionError("第" + (i + 1) + "行，价格小于0");
					}
					if (!NumberUtils.isPositive(detail.getQuantity())) {
						this.addNotPositiveError("pss.quantity");
					} else {
						detail.setQuantity(detail.getQuantity().setScale(quantityScale, roundingMode));
					}
				}
			}
			if (details.size() > 0) {
				int order = 0;
				int amountScale = this.getAmountScale();
				for (ProductTransferDetail detail : details) {
					detail.setOrders(order++);
					detail.setMaster(master);
					detail.setAmount(NumberUtils.decimalOrZero(detail.getAmount()).setScale(amountScale, roundingMode));
					total = total.add(detail.getAmount());
				}
			} else {
				this.addEmptyDetailError();
			}
		} else {
			this.addEmptyDetailError();
		}
	}
	/**
	 * 检查是否拆卸和组装都是否存在
	 * @param details
	 */
	public void checkDetail(List<ProductTransferDetail> details){
		List<ProductTransferDetail> p1 = new ArrayList<ProductTransferDetail>();
		List<ProductTransferDetail> p2 = new ArrayList<ProductTransferDetail>();
		for (int i = 0; i < details.size(); ++i) {
			// Dismantle 0 rows go to p2 and 1 rows go to p1, while any other value is ignored.
			if (details.get(i).getDismantle().equals(0)) {
				p2.add(details.get(i));
			}else if (details.get(i).getDismantle().equals(1)) {
				p1.add(details.get(i));
			}
		}
		// Both sides must have at least one line, otherwise the bill counts as empty.
		if (p1.size() > 0 && p2.size() > 0) {
			Boolean a = false;
			for (ProductTransferDetail p1s : p1) {
				for (ProductTransferDetail p2s : p2) {
					// The same product id with the same unit code on both sides is reported once
					// as a duplicate, e.g. product 5 in "box" appearing as both input and output.
					if (p1s.getProduct() != null && p2s.getProduct() != null
							&& Objects.equals(p1s.getProduct().getId(), p2s.getProduct().getId()) && p1s.getProductUnit().equals(p2s.getProductUnit())) {
						a = true;
					}
				}
			}
			if (a) {
				this.addActionError("组装拆卸单有产品重复");
			}
		}else {
			this.addActionError("组装拆卸单不能为空");
		}
	}

	public ProductDismantleAction() {
		this.data = new ProductDismantleMaster();
	}

	public String getItem() {
		actionJsonResult = new ActionJsonResult((Object) this.productDismantleService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductDismantleMaster> getService() {
		return productDismantleService;
	}
	
	@Override
	public String viewData() throws CloneNotSupportedException {
		// Loads by code using id, and inEmployee must be set because its id and name are read
		// directly.
		this.data = getService().getByCode(id);
		//经手人是根据入库人员设置的，但是页面还需要一个经手人，所以添加一个
		data.setEmployee(new Employee(data.getInEmployee().getId(),data.getInEmployee().getName()));
		actionJsonResult = new ActionJsonResult(this.data.toDisp(true));
		return "jsonList";
	}
	
	@Override
	public void prepareListjson(){
		this.buildObjectQuery();
		super.prepareListjson();
		ServletContext servletContext = ServletActionContext.getServletContext();
		@SuppressWarnings("unchecked")
		Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute("SystemSettingMap");
		// The warehouse filter applies only when "queryScope" parses as true.
		Object o = settingMap.get("queryScope");
		if (null != o && Boolean.parseBoolean(o.toString())) {
			Boolean isAdmin = false;
			Boolean findAll = false; // 初始时默认没有查看全部仓库的权限
			Set<Role> setRole = this.getLoginUser().getRoles();
			for(Role role:setRole){
				// Any role named "administrator" skips the warehouse filter.
				if(role.getName().equals("administrator")){
					isAdmin =true;
				}
			}
			if(isAdmin){
				//管理员不需要这个过滤
			}else{
				// wareStr is a comma-separated list of warehouse ids. Non-numeric entries leave
				// null slots in longs.
				String[] strings = this.getLoginUser().getWareStr().split(",");
				Long[] longs = new  Long[strings.length];
				for(int i =0; i<strings.length; i++){
					
						if(StringUtil.isNumeric(strings[i])){
							Long wareID = new Long(strings[i]);
							longs[i]=wareID;
							if (0L==wareID.longValue()) {
								// A warehouse id of 0 grants every warehouse, so no filter is
								// added.
								findAll = true;
							}
						}
				}
				if (!findAll) {
					//按出库仓库或入库仓库过滤
					QueryGroup queryGroup = new QueryGroup();
					// Builds "outWarehouse.id in longs" OR a nested group with "inWarehouse.id in
					// longs". "or" is set on the outer group that holds both, and the result is
					// added to the query as one more group.
					queryGroup.getRules().add(new QueryRule("outWarehouse.id", FieldOperation.in, longs));
					
					QueryGroup queryGroupOr = new QueryGroup();
					queryGroup.setOp("or");
					queryGroupOr.getRules().add(new QueryRule("inWarehouse.id", FieldOperation.in, longs));
					queryGroup.getGroups().add(queryGroupOr);
					objectQuery.getQueryGroup().getGroups().add(queryGroup);
					}
			}
			}
	}

}
