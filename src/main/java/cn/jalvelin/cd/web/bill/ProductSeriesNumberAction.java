/*
 * Web controller for product serial numbers: it inserts serial records, checks whether a serial
 * can be used, pages records for a grid and traces where a serial was used. The helpers read the
 * seriesNumber, productId and warehouseId request parameters, and examineSeriesNumber and
 * findProductSeriesNumberMaster combine them. Each action puts its payload in actionJsonResult and
 * returns "jsonList".
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.d.service.WarehouseDao;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("productSeriesNumberAction")
@Scope("prototype")
public class ProductSeriesNumberAction extends  JQGridAction<ProductSeriesNumber>{

	private static final long serialVersionUID = 1L;
	private ProductSeriesNumberService productSeriesNumberService;
    /**
	 * 產品service
	 */
	private ProductDao productService;
	/**
	 * 倉庫service
	 */
	private WarehouseDao warehouseService;
	
	/**
	 * Used only to check whether a serial is already taken as a unit code.
	 */
	private ProductUnitRelationDao productUnitRelationService;
	
	public ProductSeriesNumberAction(){
		// Gives save an empty serial record as data.
		data  = new ProductSeriesNumber();
	}
	@Resource
	public void setWarehouseService(WarehouseDao warehouseService) {
		this.warehouseService = warehouseService;
	}
	@Resource
	public void setProductUnitRelationService(
			ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}
	@Resource
	public void setProductService(ProductDao productService) {
		this.productService = productService;
	}
	@Resource
	public void setProductSeriesNumberService(
			ProductSeriesNumberService productSeriesNumberService) {
		this.productSeriesNumberService = productSeriesNumberService;
	}
	
	@Override
	protected GenericDao getService() {
		return this.productSeriesNumberService;
	}

	@Override
	public String save() {
		// Inserts data directly through the service and returns it in its toDisp(true) form.
		this.productSeriesNumberService.insert(data);
		actionJsonResult = new ActionJsonResult(data.toDisp(true));
		return "jsonList";
	}
	
	/**
	 * 检测串号是否有效
	 * @return
	 */
	public String examineSeriesNumber(){
		String seriesNumber =this.getSeriesNumber();
		Product product = this.getProduct();
		Warehouse warehouse = this.getWarehouse();
		// The lookup runs before the warehouse test, so it may receive a null product or
		// warehouse.
		ProductSeriesNumber productSeriesNumber = this.productSeriesNumberService.findBySeriesNoAndProduct(seriesNumber,product,warehouse);
		// With a warehouse, the serial must already exist there and its record is returned;
		// without one, a new serial is being checked.
		if(null != warehouse){
			if(null != productSeriesNumber){
				productSeriesNumber = productSeriesNumber.toDisp(true);
				this.actionJsonResult =  new ActionJsonResult(productSeriesNumber);
				return "jsonList";
			}else {
				actionJsonResult = new ActionJsonResult(false, "该仓库中没有这个序列号对应的商品");
				return "jsonList";
			}
		}else {
			// A new serial fails if a record exists, then if a product is found by that name, then
			// if any unit relation has it as a code; the first match decides the message.
			if(null!=productSeriesNumber){
				actionJsonResult = new ActionJsonResult(false, "该序列号已经存在");
				return "jsonList";
			}else if(	this.productService.findProductByName(seriesNumber) != null){
				actionJsonResult = new ActionJsonResult(false, "该序列号已被店内码占用");
				return "jsonList";
			}else if( productUnitRelationService.findByCode(seriesNumber).size() > 0 ){
                actionJsonResult = new ActionJsonResult(false, "该序列号已被条码占用");
                return "jsonList";
            }else {
				actionJsonResult = new ActionJsonResult(true, "该序列号可以使用");
				return "jsonList";
			}
		}
	}
	/**
	 * @return the seriesNumber
	 */
	private  String getSeriesNumber() {
			// Returns the raw parameter, or null when it is absent.
			return this.getRequest().getParameter("seriesNumber") ;
	}
	
	/**
	 * @return the product
	 */
	private Product getProduct() {
		// Returns null when productId is absent or not numeric; otherwise returns the lookup's
		// result.
		Product product = null;
		String productIdStr = this.getRequest().getParameter("productId");
		if(null != productIdStr && StringUtil.isNumeric(productIdStr)){
			Long productId = Long.parseLong(productIdStr);
			product = productService.getById(productId);
		}
		return product;
	}
	/**
	 * @return the warehouse
	 */
	private Warehouse getWarehouse() {
		Warehouse  warehouse = null;
		String warehouseIdStr = this.getRequest().getParameter("warehouseId");
		if(null != warehouseIdStr && StringUtil.isNumeric(warehouseIdStr)){
			Long warehouseId = Long.parseLong(warehouseIdStr);
			warehouse = warehouseService.getById(warehouseId);
		}
			return  warehouse;
	}
	@Override
	public String listjson() {
		pager = getService().findPage(objectQuery);
		List<ProductSeriesNumber>rowsData = new ArrayList<ProductSeriesNumber>();
		for(ProductSeriesNumber productSeriesNumber:pager.getRows()){
			// A row whose toDisp(true) throws is logged, adds an error and is left out, so the
			// page may hold fewer rows than the query returned while the other pager values stay
			// unchanged.
			try {
				rowsData.add(productSeriesNumber.toDisp(true));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				addActionError(getText("pss.exception.cannotperform"));
			}
		}
		pager.setRows(rowsData);
		actionJsonResult = new ActionJsonResult(pager);
		return "jsonList";
	}
	//串号追溯
	public String findProductSeriesNumberMaster() {
		// Passes the serial and the optional product to findSeriesUsage and returns its list of
		// maps unchanged.
		List<Map<String,Object>> list =productSeriesNumberService.findSeriesUsage(getSeriesNumber(), getProduct());
		actionJsonResult = new ActionJsonResult(list);
		return "jsonList";
	}
}
