/*
 * Web controller for retail sale bills. It validates and normalizes a submitted retail master with
 * its detail lines, and serves JSON for checkout listings, checkout totals and employee shift
 * start and end. validateSave drives the validation in a fixed order: it clears unselected
 * references, checks required references and rescales header amounts, then checks the payment
 * balance and nets cash of change. It then calls processDetails, which checks each line, may
 * rewrite line amounts and fills or checks the header amount, and finally calls setBaseUnitRatio.
 * The query and shift actions share getWarehouse and getEmployee, which read the warehouseId and
 * employeeId request parameters, and each JSON action stores its payload in actionJsonResult and
 * returns the result name "jsonList".
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.EmployeeDao;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.WarehouseDao;
import cn.jalvelin.cd.service.bill.ProductRetailService;
import cn.jalvelin.cd.service.bill.RetailEmployeeWorkService;
import cn.jalvelin.cd.service.bill.VipStockService;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductRetailDetail;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;
import cn.jalvelin.cd.domain.bill.RetailEmployeeWorkTable;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring build a new instance on each lookup, so per-call state held in data
 * and actionJsonResult is not shared between instances.
 */
@Controller("productRetailAction")
@Scope("prototype")
public class ProductRetailAction extends BillAction<ProductRetailMaster>{

	private static final long serialVersionUID = 1L;
	private ProductRetailService productRetailService;
	/**
	 * Resolves a detail line's unit code to a unit record in setBaseUnitRatio.
	 */
	private ProductUnitDao productUnitService;
	
	/**
	 * Gives the product-to-unit relation that supplies each detail line's base unit ratio.
	 */
	private ProductUnitRelationDao productUnitRelationService;
	
    /**
	 * 產品service
	 */
	private ProductDao productService;

    /**
	 * 使用者service
	 */
	private EmployeeDao employeeService;
	 /**
	 * 會員庫存帳簿service
	 */
	private VipStockService vipStockService;

    /**
	 * 倉庫service
	 */
	private WarehouseDao warehouseService;
	/**
	 * Finds, inserts and updates the shift records used by startWork and endWork.
	 */
	private RetailEmployeeWorkService retailEmployeeWorkTableService;
	/**
	 * Used in validateSave only to confirm that the submitted business unit exists.
	 */
	private BusinessUnitsDao businessUnitsService;
	@Resource
	public void setBusinessUnitsService(BusinessUnitsDao businessUnitsService){
	    this.businessUnitsService = businessUnitsService;
    }
	@Resource
    public void setRetailEmployeeWorkTableService(
            RetailEmployeeWorkService retailEmployeeWorkTableService) {
        this.retailEmployeeWorkTableService = retailEmployeeWorkTableService;
    }
    @Resource
    public void setEmployeeService(EmployeeDao employeeService) {
        this.employeeService = employeeService;
    }
    @Resource
	public void setWarehouseService(WarehouseDao warehouseService) {
		this.warehouseService = warehouseService;
	}
	@Resource
	public void setProductService(ProductDao productService) {
		this.productService = productService;
	}
	@Resource
	public void setVipStockService(VipStockService vipStockService) {
		this.vipStockService = vipStockService;
	}
	@Resource
	public void setProductUnitService(ProductUnitDao productUnitService) {
		this.productUnitService = productUnitService;
	}
	@Resource
	public void setProductUnitRelationService(
			ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}
	@Resource
	public void setProductRetailService(ProductRetailService productRetailService) {
		this.productRetailService = productRetailService;
	}
	public ProductRetailAction(){
		// Gives validateSave and the other methods a non-null master to read from.
		data = new ProductRetailMaster();
	}
	@Override
	public void validateSave() {
		super.validateSave();
		// An id of null or -1 marks an unselected optional reference; such references are dropped
		// to null rather than reported as errors.
		if(data.getFundAccount()!=null&&(data.getFundAccount().getId()==null||data.getFundAccount().getId()==-1)){
			data.setFundAccount(null);
		}
		if(data.getContactor()!=null&&(data.getContactor().getId()==null||data.getContactor().getId()==-1)){
			data.setContactor(null);
		}
		if(data.getInvoiceType()!=null&&(data.getInvoiceType().getId()==null||data.getInvoiceType().getId()==-1)){
			data.setInvoiceType(null);
		}
		// Warehouse and business unit must have an id that resolves through their lookups, while
		// the employee is only checked for a non-null id.
		if(data.getWarehouse()==null||data.getWarehouse().getId()==null||data.getWarehouse().getId()==-1||null==warehouseService.getById(data.getWarehouse().getId())){
			addInvalidError("pss.warehouse");
		}
		if(data.getEmployee()==null||data.getEmployee().getId()==null){
            addInvalidError("pss.employee");
        }
		if(data.getBusinessUnit()==null||data.getBusinessUnit().getId()==null||null==businessUnitsService.getById(data.getBusinessUnit().getId())){
		    addInvalidError("pss.businessunit");
		}
		// Every header money field becomes non-null at the bill's amount scale, so the arithmetic
		// below never meets a null.
		Integer amountScale = getAmountScale();
		Integer roundingMode = getRoundingMode();
		data.setAmount(NumberUtils.decimalOrZero(data.getAmount()).setScale(amountScale, roundingMode));
		data.setCashAmount(NumberUtils.decimalOrZero(data.getCashAmount()).setScale(amountScale, roundingMode));
		data.setVipAmount(NumberUtils.decimalOrZero(data.getVipAmount()).setScale(amountScale, roundingMode));
		data.setDiscount(NumberUtils.decimalOrZero(data.getDiscount()).setScale(amountScale, roundingMode));
		data.setSubTotal(NumberUtils.decimalOrZero(data.getSubTotal()).setScale(amountScale, roundingMode));
		data.setTax(NumberUtils.decimalOrZero(data.getTax()).setScale(amountScale, roundingMode));
		data.setChangeNote(NumberUtils.decimalOrZero(data.getChangeNote()).setScale(amountScale, roundingMode));
		/**
		 * 当付款为0，且帐号不为空 则为空
		 */
		BigDecimal paid = data.getAmount();
        data.getDiscount();
        if(NumberUtils.isZero(paid)&&null!=data.getFundAccount()){
            data.setFundAccount(null);
        }
        
        /*
         * 当传回的金额不对时，在此做校验
         */
        BigDecimal amount = data.getVipAmount().add(data.getCashAmount().subtract(data.getChangeNote()));
	    if(data.getAmount().compareTo(amount.add(data.getDiscount()))!=0){
	        addNotEqualError(new String[]{
	                "付款金额与小计"});
	    }
	    
        /*
         * 将收款扣“多余现金”在这里做
         */
	   data.setCashAmount(data.getCashAmount().subtract(data.getChangeNote()));
		// processDetails may replace a zero header amount with the detail total; the balance check
		// above has already used the amount as submitted.
		processDetails(data);
		// The discount may equal the amount but not exceed it.
		if(data.getDiscount().compareTo(data.getAmount())>0){
			addActionError(getText("pss.exception.gt",new String[]{getText("pss.discount"),
					getText("pss.amount")}));
		}
		if(data.getDetails()!=null){
			data.setDetails(setBaseUnitRatio(data.getDetails()));
		}
	}
	/**
	 * Looks up each line's productUnit value as a unit code, then the relation between the line's
	 * product and that unit, and copies its base unit ratio onto the line. A missing unit or
	 * relation adds an error and leaves that line's ratio unset. The list is changed in place and
	 * also returned.
	 */
	public List<ProductRetailDetail> setBaseUnitRatio(List<ProductRetailDetail> productRetailDetail){
        for(int i=0;i<productRetailDetail.size();i++){
            ProductRetailDetail list = productRetailDetail.get(i);
            ProductUnit productUnit = productUnitService.findByUnitCode(list.getProductUnit());
            if(productUnit!=null){
                ProductUnitRelation productUnitRelation = productUnitRelationService.findByProductAndUnit(list.getProduct().getId(), productUnit.getId());
                if(productUnitRelation!=null){
                    list.setBaseUnitRatio(productUnitRelation.getBaseUnitRatio());
                }else{
                    addInvalidError("获取单位比例异常");
                }
            }else{
                addActionError("该单位已不存在，请检查");
            }
            productRetailDetail.set(i, list);
        }
        return productRetailDetail;
    }
	
	/**
	 * Checks and normalizes every detail line, then numbers the lines, links them to the master
	 * and reconciles their total with the header amount; a null or empty list adds the
	 * empty-detail error instead.
	 */
	private void processDetails(ProductRetailMaster master) {
		List<ProductRetailDetail> details = master.getDetails();
		if(details!=null){
			Boolean hasAssiProduct = false;
			String assiProductNames = "";
			BigDecimal total = BigDecimal.ZERO;
			Integer quantityScale = getQuantityScale();
			Integer roundingMode = getRoundingMode();
			Integer amountScale = getAmountScale();
			for(int i = 0;i<details.size();i++){
				ProductRetailDetail detail = details.get(i);
				// A missing product skips only the cost-method and member-stock checks for this
				// line; the quantity and amount checks below still run.
				Product product = productService.getById(detail.getProduct().getId());
				detail.setQuantity(NumberUtils.decimalOrZero(detail.getQuantity()).setScale(
						quantityScale, roundingMode));
				detail.setAmount(NumberUtils.decimalOrZero(detail.getAmount()).setScale(amountScale, roundingMode));
				// A null quantity has already become zero here, so it fails this positive check.
				if(detail.getQuantity() == null || !NumberUtils.isPositive(detail.getQuantity())){
					addNotPositiveError("pss.quantity");
				}
				// Gift lines must not carry a positive amount and other lines must have a positive
				// amount; only a line that passes this rule is normalized.
				if(NumberUtils.isPositive(detail.getAmount()) && detail.getGift()){
					addActionError(getText("pss.exception.gt", new String[]{getText("pss.gift")+getText("pss.amount"),getText("pss.zero")}));
				}else if(!NumberUtils.isPositive(detail.getAmount())&&!detail.getGift()){
					addNotPositiveError(getText("pss.amount"));
				}else{
					normalizeDetailAmounts(detail);
				}
				
				if(product==null){
					addInvalidError("pss.product");
					continue;
				}
				// Names of products using the ASSI cost method are collected and reported together
				// after the loop as one error.
				if (CostMethod.ASSI.equals(product.getCostMethod())) {
					hasAssiProduct =true;
					assiProductNames+= product.getName()+",";
				}
				// For a line drawn from a member's stored stock, the quantity may not exceed the
				// stock's current quantity; taking exactly all of it replaces the line amount with
				// the stock's current amount.
				if(null != detail.getVipStockId()){
					VipStock vipStock=vipStockService.getById(detail.getVipStockId());
					if(detail.getQuantity().compareTo(vipStock.getCurrentQuantity())==1){
						addExceedError(getText("会员可用存量"),getText(product.getName()));
					}
					if(detail.getQuantity().compareTo(vipStock.getCurrentQuantity())==0){
						master.getDetails().get(i).setAmount(vipStock.getCurrentAmount());
					}
				}
			}
			if (hasAssiProduct) {
				//去除最后一个,号
				assiProductNames = StringUtil.removeLastComma(assiProductNames);
				addCustomError(getText(assiProductNames+"为手动指定产品无法使用零售模式。"));
			}
			// Lines are numbered 0, 1, 2 and so on in list order and linked to the master. The
			// total counts only lines without a member stock id, so lines of 30 and 20 plus a
			// member-stock line of 50 give 50.
			if(details.size()>0){
				int order = 0;
				for(ProductRetailDetail detail:details){
					detail.setOrders(order++);
					detail.setMaster(master);
					detail.setAmount(detail.getAmount().setScale(amountScale, roundingMode));
					if(null ==detail.getVipStockId()){
						total = total.add(NumberUtils.decimalOrZero(detail.getAmount()));
					}
					
				}
				/**
				 *   零售当金额为0时，取明细的和
				 */
				BigDecimal  amount = data.getAmount(); 
				
				// A nonzero header amount must match that total exactly, while a zero header
				// amount takes the total, which is 50 in the example.
				if(!NumberUtils.isZero(amount)){
					if(total.compareTo(amount)!=0){
						addDetailTotalMismatchError();
					}
				}else{
					data.setAmount(total);
				}
			}else{
				addEmptyDetailError();
			}
		}else{
			addEmptyDetailError();
		}
		
	}
	/**
	 * Called only for lines that pass the gift and amount rule; price and tax price become
	 * non-null but, unlike the other fields, keep their own scale.
	 */
	private void normalizeDetailAmounts(ProductRetailDetail detail) {
		Integer amountScale = getAmountScale();
		Integer quantityScale= getQuantityScale();
		Integer roundingMode = getRoundingMode();
		detail.setAmount(NumberUtils.decimalOrZero(detail.getAmount()).setScale(amountScale, roundingMode));
		detail.setTax(NumberUtils.decimalOrZero(detail.getTax()).setScale(amountScale, roundingMode));
		detail.setSubTotal(NumberUtils.decimalOrZero(detail.getSubTotal()).setScale(amountScale, roundingMode));
		detail.setPrice(NumberUtils.decimalOrZero(detail.getPrice()));
		detail.setTaxPrice(NumberUtils.decimalOrZero(detail.getTaxPrice()));
		detail.setQuantity(NumberUtils.decimalOrZero(detail.getQuantity()).setScale(quantityScale, roundingMode));
	}
	/**
	 * Wraps whatever productRetailService.generateItem builds as the JSON result.
	 */
	public String getItem() {
		actionJsonResult = new ActionJsonResult( (Object) productRetailService.generateItem());
		return "jsonList";
	}
	@Override
	protected GenericDao<ProductRetailMaster> getService() {
		return productRetailService;
	}
	
	/**
	 * 查询所有员工下的零售单主信息
	 * @return
	 */
	public String findCheckOutByRetail(){
		// Either filter may be null when its request parameter is missing or not numeric, and is
		// passed to the service as is.
		List<ProductRetailMaster> productRetailMasterList = productRetailService.findRetailMasters(getWarehouse(), getEmployee());
		List<ProductRetailMaster>retailMasterList = new ArrayList<ProductRetailMaster>();
		for(ProductRetailMaster  productRetailMaster: productRetailMasterList){
		    // Each master is returned in its toDisp(true) form rather than as the entity.
		    retailMasterList.add(productRetailMaster.toDisp(true));
		}
		actionJsonResult = new ActionJsonResult(retailMasterList);
		return "jsonList";
	}
	/**
	 * 查询零售单结帐统计信息
	 * @return
	 */
	public String findCheckOutByCount(){
		// The summary map from the service is returned unchanged.
		Map<String,Object> map = productRetailService.getRetailSummary(getWarehouse(), getEmployee());
		actionJsonResult = new ActionJsonResult(map);
		return "jsonList";
	}
	/**
	 * 获取仓库
	 * @return
	 */
	private Warehouse getWarehouse(){
		// Returns null when warehouseId is absent or not numeric; otherwise returns the lookup's
		// result.
		Warehouse  warehouse = null;
		String  warehouseIdStr = this.getRequest().getParameter("warehouseId");
		if(null != warehouseIdStr && StringUtil.isNumeric(warehouseIdStr)){
			Long warehouseId = Long.parseLong(warehouseIdStr);
			warehouse =  warehouseService.getById(warehouseId);
		}
		return  warehouse;
	}
	/**
	 * 获取员工
	 * @return
	 */
	private Employee getEmployee(){
		// Returns null when employeeId is absent or not numeric; otherwise returns the lookup's
		// result.
		Employee  employee = null;
		String   employeeIdStr = this.getRequest().getParameter("employeeId");
		if(null != employeeIdStr && StringUtil.isNumeric(employeeIdStr)){
			Long employeeId = Long.parseLong(employeeIdStr);
			employee =  employeeService.getById(employeeId);
		}
		return  employee;
	}
	/**
	 * 零售-上班
	 * @return
	 */
	public String startWork(){
		Employee employee =getEmployee();
		Warehouse warehouse = getWarehouse();
		// An existing shift record for this employee and warehouse is only reported with its start
		// time.
		RetailEmployeeWorkTable retailEmployeeWorkTable = retailEmployeeWorkTableService.findWorkTable(employee,warehouse);
		String  isWork = "";
		if(null!=retailEmployeeWorkTable){
			isWork +="正在上班中！上班时间为："+retailEmployeeWorkTable.getStartTime().toString();
		}else{
			// A new record is left open: it has the service's current timestamp as start, no end
			// time, and working set to true.
			retailEmployeeWorkTable = new RetailEmployeeWorkTable();
			retailEmployeeWorkTable.setEmployee(employee);
			retailEmployeeWorkTable.setWarehouse(warehouse);
			retailEmployeeWorkTable.setStartTime(this.productRetailService.getCurrentTimestamp());
			retailEmployeeWorkTable.setEndTime(null);
			retailEmployeeWorkTable.setWorking(true);
			retailEmployeeWorkTableService.insert(retailEmployeeWorkTable);
			isWork +="开始上班！上班时间为："+retailEmployeeWorkTable.getStartTime().toString();
		}
		 actionJsonResult = new ActionJsonResult(isWork);
		return "jsonList";
	}
	/**
	 * 零售-下班
	 * @return
	 */
	public String endWork(){
		Employee employee =getEmployee();
		Warehouse warehouse = getWarehouse();
		// Closes the record findWorkTable returns by stamping the end time and clearing working;
		// with no record only a message is returned.
		RetailEmployeeWorkTable retailEmployeeWorkTable = retailEmployeeWorkTableService.findWorkTable(employee,warehouse);
		String  isWork = "";
		if(null!=retailEmployeeWorkTable){
			retailEmployeeWorkTable.setEndTime(this.productRetailService.getCurrentTimestamp());
			retailEmployeeWorkTable.setWorking(false);
			retailEmployeeWorkTableService.update(retailEmployeeWorkTable);
			isWork  +="下班成功！下班时间为:"+retailEmployeeWorkTable.getEndTime().toString();
		}else {
			isWork = "没有找到上班记录！";
		}
		 actionJsonResult = new ActionJsonResult(isWork); 
		return  "jsonList";
	}
}
