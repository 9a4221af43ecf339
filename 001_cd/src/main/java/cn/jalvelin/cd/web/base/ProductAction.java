package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.service.base.ProductService;
import cn.jalvelin.cd.service.base.ProductTypeService;
import cn.jalvelin.cd.service.base.ProductUnitRelationService;
import cn.jalvelin.cd.service.base.ProductUnitService;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.ExcelUtils;
import cn.jalvelin.cd.util.poi.IExcelable;
import cn.jalvelin.cd.util.TextUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;

/**
 * Controller for products. Prototype scope gives every request its own instance, so the form-bound
 * data field is never shared between requests.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
@Controller("productAction")
@Scope("prototype")
public class ProductAction extends JQGridUpFileAction<Product> implements IExcelable {
	private static final long serialVersionUID = 1L;
	private ProductService productService;
	private ProductTypeService productTypeService;
	private ProductUnitRelationService productUnitRelationService;
	private ProductSeriesNumberService productSeriesNumberService;
	private ProductUnitService productUnitService;
	
	public ProductAction() {
		data = new Product();
	}

	public void prepareList() {
		// Builds "NAME:label" pairs joined by ";", e.g. two constants give "A:x;B:y". A separator
		// goes before every constant except the one at ordinal 0, so there is no leading ";".
		StringBuilder costMethodBuilder = new StringBuilder();
		for (CostMethod costMethod : CostMethod.values()) {
			if(costMethod.ordinal() > 0) {
				costMethodBuilder.append(";");
			}
			costMethodBuilder.append(costMethod.name()).append(":").append(costMethod.getMethodName());
		}
		putAttribute("costMethod",costMethodBuilder.toString());
	}

	@Override
	public void validateSave() {
		if(null==data.getProductType()||null==data.getProductType().getId()){
			String errormsg = getText("pss.exception.empty", new String[] { getText("pss.producttype") });
			addActionError(errormsg);
		}
		if(data.getExtendCode() !=null&&!data.getExtendCode().equals("")){
			List<Product> dbProducts=productService.findByExtendCode(data.getExtendCode());
			// Only the first match is compared, so saving a product under its own existing extend
			// code is allowed.
			if(dbProducts.size()>0&&!dbProducts.get(0).getId().equals(data.getId())){
				addActionError(getText("店内码已存在"));
			}
			if(productSeriesNumberService.findByBillNo(data.getExtendCode()).size()>0){
				addActionError(getText("店内码"+data.getExtendCode()+"：已被序列号占用"));
			}
			if(productUnitRelationService.findByBarCode(data.getExtendCode()).size()>0){
				addActionError(getText("店内码"+data.getExtendCode()+"：已被条码占用"));
			}
		}
		// The filtered relation list, without rows that have no unit, replaces the submitted one
		// before saving.
		List<ProductUnitRelation> productUnitRelationList=beforeCheack(data);
		for (ProductUnitRelation pur : productUnitRelationList) {
			if(null!=pur.getBarCode()&&!pur.getBarCode().equals("")){
				// A unit barcode may not equal this product's own extend code, even though that
				// code is not stored yet.
				if(data.getExtendCode()!=null&&!data.getExtendCode().equals("")&&pur.getBarCode().equals(data.getExtendCode())){
					addActionError(getText("条码"+pur.getBarCode()+"：已被店内码占用"));
				}
				if(productService.findByExtendCode(pur.getBarCode()).size()>0){
					addActionError(getText("条码"+pur.getBarCode()+"：已被店内码占用"));
				}
				if(productSeriesNumberService.findByBillNo(pur.getBarCode()).size()>0){
					addActionError(getText("条码"+pur.getBarCode()+"：已被序列号占用"));
				}
				List<ProductUnitRelation> dbPurs=productUnitRelationService.findByBarCode(pur.getBarCode());
				// An existing barcode passes only when it belongs to the same relation, which is
				// the case when an existing row is edited.
				if(dbPurs.size()>0&&!dbPurs.get(0).getId().equals(pur.getId())){
					addActionError("单位条码已存在");
				}
			}
		}
		((Product)data).setProductUnitRelations(productUnitRelationList);
	}

	// Precondition: the list holds at least one relation and the first one is the base unit.
	// get(0) fails on an empty list. Rows with no unit id are dropped silently. Rows with a unit
	// but no ratio add an error and are dropped as well.
	public List<ProductUnitRelation> beforeCheack(Product product) {
		/** 检查基本计量单位信息 */
		if (null == product.getProductUnitRelations().get(0).getProductUnit().getId()) {
			addActionError(getText("基本单位必填"));
		}
		List<ProductUnitRelation> productUnitRelations = product.getProductUnitRelations();
		List<ProductUnitRelation> validRelations = new ArrayList<ProductUnitRelation>();
		/** 去除无用信息（仓化计量单位废行） */
		ProductUnitRelation productUnitRelation = null;
		for (int i = 0; i < productUnitRelations.size(); i++) {
			productUnitRelation = productUnitRelations.get(i);
			if(null!=productUnitRelation && null != productUnitRelation.getProductUnit().getId() && !productUnitRelation.getProductUnit().getId().equals("")) {
				if (null != productUnitRelation.getBaseUnitNum()) {
					// Kept rows are marked with state 1 and linked back to the product before they
					// are saved.
					productUnitRelation.setState(1);
					productUnitRelation.setProduct(product);
					validRelations.add(productUnitRelation);
				} else {
					String errormsg = getText("pss.exception.empty", new String[] { getText("pss.productunit.name.num") });
					addActionError(errormsg);
				}
			}
		}

		
		repeatUnit(validRelations);
		return validRelations;
	}
	/**重复计量 单位 验证
	 * @param relations
	 */
	public void repeatUnit(List<ProductUnitRelation> relations){
		for (int i = 0; i < relations.size(); i++) {
			for (int j = relations.size()-1; j > i; j--) {
				if(relations.get(j).getProductUnit().getId().equals(relations.get(i).getProductUnit().getId())){
					addActionError(getText("基本单位与副单位不能重复"));
				}
				// Empty barcodes never count as duplicates; only two equal non-empty codes do.
				if(relations.get(j).getBarCode().equals(relations.get(i).getBarCode()) && !relations.get(j).getBarCode().equals("") && !relations.get(i).getBarCode().equals("")) {
					addActionError(getText("条码不能重复"));
				}
			}
			// Index 0 is the base unit, so only the secondary units are checked. intValue drops
			// any fraction, so a ratio such as 1.5 is also rejected.
			if(i>0&&relations.get(i).getBaseUnitNum().intValue()==1){
				addActionError(getText("副单位比例不能为1"));
			}
		}
	}
	
	@SuppressWarnings("all")
	public List<ProductUnitRelation> sortUnit(List<ProductUnitRelation> relations){
		Collections.sort(relations, new Comparator<ProductUnitRelation>() {
			@Override
			public int compare(ProductUnitRelation o1, ProductUnitRelation o2) {
				return o1.getBaseUnitNum().compareTo(o2.getBaseUnitNum());
			}
		});
		return relations;
	}

	@Override
	public String exportToXlsx() {
		// xlsVersion defaults to "xls" and also becomes the file extension, e.g. "product.xlsx".
		String xlsVersion = "xls";
		xlsVersion = getRequest().getParameter("xlsVersion")!=null?getRequest().getParameter("xlsVersion"):xlsVersion;
		String editType = getRequest().getParameter("editType");
		Boolean editProductType = false;
		if(StringUtils.isNotBlank(editType)){
			// parseBoolean gives true only for "true" in any case; every other value gives false.
			editProductType = Boolean.parseBoolean(editType);
		}
		try {
			Workbook workBook = productService.exportWorkbook(editProductType, xlsVersion);
			ExcelUtils.writeWorkbook(getResponse(),"product."+xlsVersion, workBook);
		} catch (Exception exception) {
			exception.printStackTrace();
			writejson(new ActionJsonResult(false,exception.getMessage()));
			actionJsonResult = new ActionJsonResult(exception.getMessage());
			return "jsonAll";
		}
		
		// NONE because writeWorkbook has already written the file to the response.
		return NONE;
	}

	@Override
	public String downTemplate() {
		String xlsVersion = "xls";
		xlsVersion = getRequest().getParameter("xlsVersion")!=null?getRequest().getParameter("xlsVersion"):xlsVersion;
		String editType = getRequest().getParameter("editType");
		Boolean editProductType = false;
		if(StringUtils.isNotBlank(editType)){
			editProductType = Boolean.parseBoolean(editType);
		}
		try {
			Workbook workBook = productService.templateWorkbook(editProductType, xlsVersion);
			ExcelUtils.writeWorkbook(getResponse(),"product."+xlsVersion, workBook);
		} catch (Exception exception) {
			exception.printStackTrace();
			writejson(new ActionJsonResult(false,exception.getMessage()));
			actionJsonResult = new ActionJsonResult(exception.getMessage());
			return "jsonAll";
		}
		
		return NONE;
	}
	
	  /**
	   * 根据货品最小库存查询商品
	   * @return jsonList
	   */
	  public String findProductListByMin() {
	    List<Map> minProducts = productService.findMinProducts();
	    actionJsonResult = new ActionJsonResult(minProducts);
	    return "jsonList";
	  }
	  
	  /**
	   * 根据货品最大库存查询商品
	   * @return jsonList
	   */
	  public String findProductListByMax() {
	    List<Map> maxProducts = productService.findMaxProducts();
	    actionJsonResult = new ActionJsonResult(maxProducts);
	    return "jsonList";
	  }
	
	/**
	 * 根据keyCode查询商品
	 * @return jsonList，keyCode为空时返回null
	 */
	public String findProductBykeyCode() {
		// Returns null on a missing or empty keyCode, so no JSON result is rendered.
		String keyCode =  getRequest().getParameter("keyCode");
		if(null!=keyCode&&!keyCode.equals("")){
			actionJsonResult = new ActionJsonResult(productService.findByKeyCode(keyCode));
			return "jsonList";
		}
		return null;
	}

	@Override
	public String listjson() {
		pager = getService().queryPage(objectQuery);
		List<Product> rowsData = new ArrayList<Product>();
		// Each row gets its unit relations reloaded and sorted by ratio. If a row fails, it is
		// logged and left out, and the remaining rows are still returned.
		for (Product product : pager.getRows()) {
			try {
				List<ProductUnitRelation> productUnitRelations = new ArrayList<ProductUnitRelation>();
				productUnitRelations = productUnitRelationService.findByProductId(product.getId());
				if(productUnitRelations.size() > 0){
					productUnitRelations = sortUnit(productUnitRelations);
					product.setProductUnitRelations(productUnitRelations);
				}
				rowsData.add(product.toDisp(true));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				addActionError(getText("pss.exception.cannotperform"));
			}
		}
		pager.setRows(rowsData);
		actionJsonResult = new ActionJsonResult(pager);
		return "jsonList";
	}
	
	/**
	 * 自动生成货品编码
	 */
	public String genItem(){
		// pid selects the product type whose code generation is used.
		actionJsonResult = new ActionJsonResult((Object) productService.generateItem(productTypeService.findById(pid)));
		return "jsonList";
	}

	@Override
	public String importFromXlsx() throws Exception {
		File saveFile = new File(getUploadFilePath());
		// The upload is copied to the upload path first, and both service passes read that copy.
		FileUtils.copyFile(excel, saveFile);
		FileInputStream xlsxinputstream = null;
		try {
			// Two passes. The first returns validation messages and imports nothing. The count
			// pass runs only when that list is empty.
			List<String> errorMsgs = productService.importExcel(saveFile);
			if (errorMsgs.size() > 0) {
				actionJsonResult = new ActionJsonResult(false, errorMsgs.toString());
				actionJsonResult.setMessageType(ActionJsonResult.MessageType.ERROR);
			} else {
				Map<String, Object> countImport = new HashMap<String, Object>();
				try {
					countImport = productService.importExcelCount(saveFile);
					actionJsonResult = new ActionJsonResult(countImport);
					actionJsonResult.setMessageType(ActionJsonResult.MessageType.INFO);
				} catch (DataIntegrityViolationException e) {
					actionJsonResult = new ActionJsonResult(false, "导入文件中部分数据过长无法导入");
				}
			}
		} catch (IOException e) {
			actionJsonResult = new ActionJsonResult(false, "");
		} finally {
			if (null != xlsxinputstream) {
				xlsxinputstream.close();
			}
		}
		return "jsonAll";
	}
	
	@Override
	protected BaseService<Product> getService() {
		return productService;
	}

	@Resource
	public void setProductTypeService(ProductTypeService productTypeService) {
		this.productTypeService = productTypeService;
	}

	@Resource
	public void setProductUnitService(ProductUnitService productUnitService) {
		this.productUnitService = productUnitService;
	}

	@Resource
	public void setProductUnitRelationService(ProductUnitRelationService productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}

	@Resource
	public void setProductService(ProductService productService) {
		this.productService = productService;
	}
	
	@Resource
	public void setProductSeriesNumberService(ProductSeriesNumberService productSeriesNumberService) {
		this.productSeriesNumberService = productSeriesNumberService;
	}

	public String searchFromPlat(){
		Map<String, String> parameterMap = new HashMap<String, String>();
		// Page and rows go to the platform only when they are numeric; otherwise they are sent as
		// null.
		parameterMap.put("pageNum", TextUtils.isNumeric(getPageParameter())?getPageParameter():null);
		parameterMap.put("pageSize", TextUtils.isNumeric(getRowsParameter())?getRowsParameter():null);
		parameterMap.put("searchCondition", getSearchValue());
		String industry = getRequest().getParameter("inIndustry");
		parameterMap.put("inIndustry", industry);
		Object indstypeCode = ((Map)getApplication().get("SystemSettingMap")).get("industryTypeCode");
		parameterMap.put("indusCode", null!=indstypeCode? indstypeCode.toString() :"");
		Object token = ((Map)getApplication().get("SystemSettingMap")).get("token");
		if(null!=token){
			parameterMap.put("token", token.toString()) ;
		}
		String timestamp=productService.currentTimestamp().toString();
		parameterMap.put("timestamp", timestamp);
		actionJsonResult = postToPlatform(getPlatformUrl() + "/client/service/product/getProductListByIndusType", null, parameterMap);
		return "jsonList";
	}
	// Both ids must be numeric request parameters, because parseLong throws on a missing or
	// non-numeric value.
	public String importFromPlat(){
		Long productTypeId = Long.parseLong(getRequest().getParameter("productTypeId"));
		Long productUnitId = Long.parseLong(getRequest().getParameter("productUnitId"));
		if(productTypeId == null){
			addEmptyError("pss.producttype");
			return NONE;
		}
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("code", getCode());
		Object indstypeCode = ((Map)getApplication().get("SystemSettingMap")).get("indstypeCode");
		if(null!=indstypeCode){
			parameterMap.put("industryTypeCode", indstypeCode.toString());
		}
		Object token = ((Map)getApplication().get("SystemSettingMap")).get("token");
		if(null!=token){
			parameterMap.put("token", token.toString());
		}
		actionJsonResult = postToPlatform(getPlatformUrl() + "/client/service/product/getProductByCode", null, parameterMap);
		
		if(actionJsonResult.getOperate()){
			Object resultObj = actionJsonResult.getResultObj();
			JSONObject jsonObject = null;
			// An array reply uses only its first element. An object reply is used as it is.
			if(resultObj instanceof JSONArray) {
				JSONArray resultData = (JSONArray) resultObj;
				jsonObject = resultData.getJSONObject(0);
			} else if(resultObj instanceof JSONObject) {
				jsonObject = (JSONObject) resultObj;
			}
			if(null != jsonObject){
				fillFromPlatform(jsonObject);

				ProductUnit productUnit = productUnitService.findById(productUnitId);
				// The imported product gets a single relation with the chosen unit. A blank
				// platform barcode becomes "".
				ProductUnitRelation productUnitRelation = new ProductUnitRelation(data,productUnit);
				productUnitRelation.setBarCode(StringUtils.isBlank(jsonObject.getString("barCode"))?"" :jsonObject.getString("barCode"));
				List<ProductUnitRelation> productUnitRelationList = new ArrayList<ProductUnitRelation>();
				productUnitRelationList.add(productUnitRelation);
				((Product)data).setProductUnitRelations(productUnitRelationList);
			}
			// The type is applied and the product saved on every successful call. The saved
			// product then replaces the platform reply as the result.
			data.setProductType(new ProductType(productTypeId));
			productService.saveProduct(data);
			actionJsonResult = new ActionJsonResult(data);
		}
		return "jsonList";
	}
	private String getSearchValue() {
		return getRequest().getParameter("searchValue");
	}
	private String getCode() {
		return getRequest().getParameter("code");
	}
	private String getPageParameter() {
		return getRequest().getParameter("page");
	}
	private String getRowsParameter() {
		return getRequest().getParameter("rows");
	}

	private void fillFromPlatform(JSONObject resultData){
		data.setName(resultData.getString("name"));
		data.setPy(resultData.getString("shortcutKey"));
		data.setSpecification(resultData.getString("specification"));
		data.setMarque(resultData.getString("marque"));
		// A non-numeric status falls back to 0.
		data.setState(TextUtils.isNumeric(resultData.getString("status"))?Integer.parseInt(resultData.getString("status")) : 0);
		data.setPlatformCode(getCode());
	}
	
	public String exportToPlat(){
		Map<String, String> map = buildPlatformParams();
		actionJsonResult = postToPlatform(getPlatformUrl() + "/client/service/product/saveProductInfo", null, map);
		return "jsonList";
	}
	
	// merchantNo must exist in the settings map, because toString is called on it without a null
	// check.
	private Map<String, String> buildPlatformParams(){
		Map<String, String> parameterMap = new HashMap<String, String>();
		
		Object token = ((Map)getApplication().get("SystemSettingMap")).get("token");
		if(null!=token){
			parameterMap.put("token", token.toString());
		}
		parameterMap.put("submitter", ((Map)getApplication().get("SystemSettingMap")).get("merchantNo").toString());
		parameterMap.put("timestamp", productService.currentTimestamp().toString());
		parameterMap.put("name", data.getName()) ;	//商品名称
		parameterMap.put("shortcutKey", data.getPy()) ;// 简拼码
		parameterMap.put("productTypeId", data.getProductType()!=null? data.getProductType().getId()+""  :"");// 商品分类id
		ProductUnitRelation productUnitRelation = productUnitRelationService.findFirstByProductId(data.getId());
		parameterMap.put("barCode",productUnitRelation != null ?(StringUtils.isBlank(productUnitRelation.getBarCode()) ? "": productUnitRelation.getBarCode())  : "");// 商品条码
		parameterMap.put("specification", data.getSpecification());// 规格
		Object indstypeCode = ((Map)getApplication().get("SystemSettingMap")).get("industypeCode");
		parameterMap.put("indusCode", null!=indstypeCode? indstypeCode.toString() :"");// 所属行业
		parameterMap.put("marque", data.getMarque()) ;// 品牌
		// Blank optional fields are sent as "" rather than null.
		parameterMap.put("color",StringUtils.isBlank(data.getColor()) ? "" : data.getColor());		//颜色
		parameterMap.put("addition1",StringUtils.isBlank(data.getProperty1()) ? "" :data.getProperty1());		//附加属性1
		parameterMap.put("addition2",StringUtils.isBlank(data.getProperty2()) ? "" :data.getProperty2());		//附加属性2
		parameterMap.put("addition3",StringUtils.isBlank(data.getProperty3()) ? "" :data.getProperty3());		//附加属性3

		// Signing must come last so that the signature covers every parameter put above.
		signParameters(parameterMap);
		return parameterMap;
	}
	private String getSubmitter() {
		return excelFileName;
	}
}
