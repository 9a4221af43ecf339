/*
 * Serves the product screens: it validates products before saving, returns paged product lists
 * with their units sorted by ratio, exports and imports products as Excel workbooks, answers stock
 * and price lookups, and exchanges products with a remote platform. Before a save, validateSave
 * checks the bound data. It then calls beforeCheck, which keeps the usable unit relations,
 * resolves their units and calls repeatUnit to check them against each other, and the kept list
 * replaces the relations on data. Problems are gathered with addActionError rather than thrown.
 * Each action stores its answer in actionJsonResult and returns a result name such as "jsonList",
 * "jsonAll" or "none".
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.ItemBeanDao;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.d.service.ProductTypeDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.d.service.WarehouseDao;
import cn.jalvelin.cd.service.bill.ProductDeliveryService;
import cn.jalvelin.cd.service.bill.ProductPurchaseService;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.ExcelExporter;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.poi.IExcelable;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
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
 * Prototype scope gives each lookup of this bean its own instance, so the bound data and the
 * editMode flag are not shared between instances.
 */
@Controller("productAction")
@Scope("prototype")
public class ProductAction extends JQGridUpFileAction<Product> implements IExcelable {
    private static final long serialVersionUID = 1L;
    /**
     * 商品Dao实例
     */
    private ProductDao productService;
    /**
     * 商品类型Dao实例
     */
    private ProductTypeDao productTypeService;

    /**
     * Turns the businessUnitsId parameter in findProductPrice into the business unit passed to the
     * purchase and delivery history queries.
     */
    private BusinessUnitsDao businessUnitsService;

    /**
     * Supplies past purchase amounts to findProductPrice when businessType is "in"; the delivery
     * service below does the same for "out".
     */
    private ProductPurchaseService productPurchaseService;
    private ProductDeliveryService productDeliveryService;
    /**
     * 商品单位关系Dao实例
     */
    private ProductUnitRelationDao productUnitRelationService;
    /**
     * 商品序列号Service实例
     */
    private ProductSeriesNumberService productSeriesNumberService;
    /**
     * 商品单位Dao实例
     */
    private ProductUnitDao productUnitService;

    /**
     * Turns the warehouseId parameter into the Warehouse used by findProductBykeyCode.
     */
    private WarehouseDao warehouseService;

    private ItemBeanDao itemBeanService;

    @Resource
    public void setItemBeanService(ItemBeanDao itemBeanService) {
        this.itemBeanService = itemBeanService;
    }

    @Resource
    public void setProductDeliveryService(
        ProductDeliveryService productDeliveryService)
    {
        this.productDeliveryService = productDeliveryService;
    }

    @Resource
    public void setBusinessUnitsService(BusinessUnitsDao businessUnitsService) {
        this.businessUnitsService = businessUnitsService;
    }

    @Resource
    public void setProductPurchaseService(
        ProductPurchaseService productPurchaseService)
    {
        this.productPurchaseService = productPurchaseService;
    }

    @Resource
    public void setWarehouseService(WarehouseDao warehouseService) {
        this.warehouseService = warehouseService;
    }

    /**
     * 初始化data
     */
    public ProductAction() {
        // Request parameters bind into this instance; validateSave, importFromPlat and the
        // platform export all read or fill it.
        data = new Product();
    }

    // 准备成本计算方式列表
    public void prepareList() {
        // Builds a ";"-separated list of NAME:methodName pairs in enum declaration order, writing
        // the separator before every entry except the one at ordinal 0; for two constants A and B
        // this gives "A:a;B:b".
        StringBuilder costMethodBuilder = new StringBuilder();
        // 遍历所有成本计算方式
        for(CostMethod costMethod : CostMethod.values()) {
            // costMethod.ordinal()表示索引所在位置
            if (costMethod.ordinal() > 0) {
                costMethodBuilder.append(";");
            }
            // costMethodBuilder.append()拼接成字符串(名称:方式名称)
            costMethodBuilder.append(costMethod.name()).append(":").append(costMethod.getMethodName());
        }
        // Published as the costMethod request attribute for the product form.
        setRequestAttribute("costMethod", costMethodBuilder.toString());
    }

    // 验证 商品类型 名称是否为空
    @Override
    public void validateSave() {
        // Nothing here stops early, so a missing type, a missing name and duplicate properties are
        // all reported together, and the unit checks further down still run.
        if (null == data.getProductType() || null == data.getProductType().getId()) {
            String errormsg = getText("pss.exception.empty", new String[] { getText("pss.producttype")});
            addActionError(errormsg);
        }
        // 名称不能为空
        if(null == data.getName()||null != data.getName() && data.getName().equals("")){
            String errormsg = getText("pss.exception.empty", new String[] { getText("pss.product.name")});
            addActionError(errormsg);
        }
        // Unlike type and name, a missing state is not an error: it is filled with 1 and
        // validation goes on.
        if(null == data.getState() ||null != data.getState() && data.getState().equals("")){
            data.setState(1);
        }
        // The three optional properties must differ pairwise, and blank ones are left out:
        // property1 "red" with property2 "red" is an error, but "red" with an empty property2 is
        // not. Each clashing pair adds its own error, so three equal values report three times.
        if (StringUtils.isNotEmpty(data.getProperty1()) && StringUtils.isNotEmpty(data.getProperty2()) && data.getProperty1().equals(data.getProperty2())) {
            addActionError(getText("多属性重复"));
        }
        if (StringUtils.isNotEmpty(data.getProperty1()) && StringUtils.isNotEmpty(data.getProperty3()) && data.getProperty1().equals(data.getProperty3())) {
            addActionError(getText("多属性重复"));
        }
        if (StringUtils.isNotEmpty(data.getProperty2()) && StringUtils.isNotEmpty(data.getProperty3()) && data.getProperty2().equals(data.getProperty3())) {
            addActionError(getText("多属性重复"));
        }
        // The extend code may not be another product's extend code, a serial number or a unit
        // barcode.
        if(data.getExtendCode() !=null&&!data.getExtendCode().equals("")){
            // The hit is ignored only when the found product has this product's id, so editing a
            // product keeps its own code; for a new product data's id is null, so any hit is
            // reported.
            Product dbProduct=productService.findProductByName(data.getExtendCode());
            if(dbProduct!=null&&!dbProduct.getId().equals(data.getId())){
                addActionError(getText("店内码已存在"));
            }
            // Serial-number and barcode hits have no id exemption: any stored match adds an error.
            if(productSeriesNumberService.findBySeriesNo(data.getExtendCode()).size()>0){
                addActionError(getText("店内码"+data.getExtendCode()+"：已被序列号占用"));
            }
            if(productUnitRelationService.findByCode(data.getExtendCode()).size()>0){
                addActionError(getText("店内码"+data.getExtendCode()+"：已被条码占用"));
            }
        }
        // beforeCheck must run first, since the barcode checks below cover only the relations it
        // kept, with their units already resolved.
        List<ProductUnitRelation> productUnitRelationList = beforeCheck(data);
        // A unit barcode may not be this product's extend code, another product's extend code or a
        // serial number, and a stored barcode passes only for the relation that holds it.
        for (ProductUnitRelation pur : productUnitRelationList) {
            if(null!=pur.getBarCode()&&!pur.getBarCode().equals("")){
                // Compared with the extend code as sent in this form, so the clash is caught
                // before anything is stored.
                if(data.getExtendCode()!=null&&!data.getExtendCode().equals("")&&pur.getBarCode().equals(data.getExtendCode())){
                    addActionError(getText("条码"+pur.getBarCode()+"：已被店内码占用"));
                }
                // Any product found for the barcode is a clash; there is no id exemption like the
                // one for the extend code above.
                if(productService.findProductByName(pur.getBarCode())!=null){
                    addActionError(getText("条码"+pur.getBarCode()+"：已被店内码占用"));
                }
                if(productSeriesNumberService.findBySeriesNo(pur.getBarCode()).size()>0){
                    addActionError(getText("条码"+pur.getBarCode()+"：已被序列号占用"));
                }
                List<ProductUnitRelation> dbPurs=productUnitRelationService.findByCode(pur.getBarCode());
                // Only the first stored match is compared, and a new relation has a null id, so
                // any stored match of its barcode fails.
                if(dbPurs.size()>0&&!dbPurs.get(0).getId().equals(pur.getId())){
                    addActionError("单位条码已存在");
                }
            }
        }
        // 设置 商品单位关系 集合信息
        ((Product)data).setProductUnitRelations(productUnitRelationList);
    }

    // 保存前校验
    public List<ProductUnitRelation> beforeCheck(Product t){
        // 基本单位验证
        if (null == t.getProductUnitRelations().get(0).getProductUnit().getName()
                || t.getProductUnitRelations().get(0).getProductUnit().getName().trim().equals(""))
        {
            // The first relation is the base unit, and its unit must have a non-blank name; the
            // list must hold at least one relation with a unit, since get(0) is read directly.
            addActionError(getText("基本单位必填"));
        }
        // Builds the kept list pur1. A relation whose unit name is null or empty is dropped
        // without an error, one with a name but no ratio is dropped with an error, and each kept
        // one is set to state 1 and pointed back at the product.
        List<ProductUnitRelation> pur = t.getProductUnitRelations();
        List<ProductUnitRelation> pur1 = new ArrayList<ProductUnitRelation>();
        // 循环关联商品单位集合
        for(int i = 0; i<pur.size();i++){
            ProductUnitRelation productUnitRelation = pur.get(i);
            if(null != productUnitRelation.getProductUnit().getName() &&
                !productUnitRelation.getProductUnit().getName().equals(""))
            {
                if(null!=productUnitRelation.getBaseUnitRatio()){
                    productUnitRelation.setState(1);
                    productUnitRelation.setProduct(t);
                    // endsWith, not equals: with extend code "A1001" a barcode "1001" or "A1001"
                    // is rejected, while "100" is not.
                    if(productUnitRelation.getBarCode()!=null&&
                            !productUnitRelation.getBarCode().equals("")&&
                            t.getExtendCode()!=null&&
                            !t.getExtendCode().equals("")&&
                            (t.getExtendCode().endsWith(productUnitRelation.getBarCode())))
                    {
                        String errormsg = getText("pss.exception.same",
                            new String[] { "店内码", "条码" + productUnitRelation.getBarCode() });
                        addActionError(errormsg);
                    }
                    // Kept even when the barcode check above failed, so the later checks still see
                    // it.
                    pur1.add(productUnitRelation);
                }else {
                    String errormsg = getText("pss.exception.empty", new String[] { getText("pss.productunit.name.num")});
                    addActionError(errormsg);
                }
            }
        }
        // 商品单位遍历
        for(int i = 0;i<pur1.size();i++){
            ProductUnitRelation productUnitRelation = pur1.get(i);
            ProductUnit productUnit = productUnitRelation.getProductUnit();
            // Units are matched by name through findByUnitCode: a known name reuses the stored
            // unit, and an unknown one keeps the bound unit with its id cleared.
            ProductUnit dbProductUnit = productUnitService.findByUnitCode(productUnit.getName());
            if (dbProductUnit == null) {
                productUnit.setId(null);
            } else {
                productUnit = dbProductUnit;
            }
            productUnitRelation.setProductUnit(productUnit);
            // Writes the same object back to the same index; the relation was already changed in
            // place.
            pur1.set(i,productUnitRelation);
        }
        // repeatUnit only adds errors, so the list is returned as built here.
        repeatUnit(pur1);
        return pur1;
    }

    // 重复单位
    public void repeatUnit(List<ProductUnitRelation> t){
        // 第一层遍历
        for(int i = 0;i<t.size();i++){
            // Every pair i<j is compared once, since j runs down from the end to i+1; with three
            // relations the pairs are (0,2), (0,1), (1,2). Each pair with the same unit name or
            // the same non-empty barcode adds an error.
            ProductUnit productUnit = t.get(i).getProductUnit();
            // 第二层遍历集合
            for(int j = t.size()-1;j>i;j--){
                // 基本单位与副单位不能重复
                if(t.get(j).getProductUnit().getName().equals(productUnit.getName())){
                    addActionError(getText("基本单位与副单位不能重复"));
                }
                // 判断条码是否重复
                if(StringUtils.isNotEmpty(t.get(j).getBarCode()) &&
                    StringUtils.isNotEmpty(t.get(i).getBarCode()) &&
                    t.get(j).getBarCode().equals(t.get(i).getBarCode()) )
                {
                    addActionError(getText("条码不能重复"));
                }
            }
            // Index 0 is the base unit. Any other unit whose ratio has integer part 1 is rejected,
            // so 1.5 also fails because intValue() drops the fraction.
            if(i>0&&t.get(i).getBaseUnitRatio().intValue()==1){
                addActionError(getText("副单位比例不能为1"));
            }
            // With serial numbers on, each unit that has an id is looked up, and one whose
            // allowScale is 1 adds an error; units without an id are not checked.
            if(data.getUseSeriesNumber()){
                if(productUnit.getId()!=null){
                    if(productUnitService.getById(productUnit.getId())!=null)
                    if(productUnitService.getById(productUnit.getId()).getAllowScale()==1){
                        addActionError(getText("有单位不能为小数,不能启用序列号,请稍候重试"));
                    }
                }
            }
        }
    }

    /**
     * 排序商品单位转换率
     * @param t
     * @return List
     */
    public List<ProductUnitRelation> sortUnit(List<ProductUnitRelation> t){
        // 按基本单位比例升序排序
        Collections.sort(t, new Comparator(){
            public int compare(Object object1, Object object2) {
                final ProductUnitRelation unit1 = (ProductUnitRelation)object1;
                final ProductUnitRelation unit2 = (ProductUnitRelation)object2;
                // Ascending by baseUnitRatio, so ratios 12, 1, 6 come out as 1, 6, 12, with the
                // ratio-1 unit first.
                return unit1.getBaseUnitRatio().compareTo( unit2.getBaseUnitRatio());
            }
        });
        // The list is sorted in place; the returned reference is the argument itself.
        return t;
    }

    /**
     * Defaults to true; export, template download and import overwrite it from the editType
     * parameter when that parameter is non-blank.
     */
    Boolean editMode = true;

    /**
     * 导出商品到excel
     */
    @Override
    public String exportToXlsx() {
        String xlsVersion = "xls";
        // Defaults to "xls" when xlsVersion is absent. The value goes to the service and also
        // forms the file name, so "xlsx" gives product.xlsx.
        xlsVersion = getRequest().getParameter("xlsVersion") != null ? getRequest().getParameter("xlsVersion")
            : xlsVersion;
        String editType = getRequest().getParameter("editType");
        if(StringUtils.isNotBlank(editType)){
            // parseBoolean yields true only for "true" in any letter case, so any other non-blank
            // value such as "1" turns edit mode off.
            editMode = Boolean.parseBoolean(editType);
        }
        try {
            Workbook workBook = productService.exportProducts(editMode,xlsVersion);
            ExcelExporter.writeWorkbook(getResponse(), "product." + xlsVersion, workBook);
            return "none";
        } catch(Exception exception) {
            // On failure the message is written as JSON and also kept in actionJsonResult for the
            // jsonAll result.
            exception.printStackTrace();
            writejson(new ActionJsonResult(false,exception.getMessage()));
            actionJsonResult = new ActionJsonResult(exception.getMessage());
            return "jsonAll";
        }
    }

    /**
     * 下载商品模板
     */
    @Override
    public String downTemplate(){
        // Same parameter handling as exportToXlsx, but the workbook comes from
        // exportProductTemplate.
        String xlsVersion = "xls";
        xlsVersion = getRequest().getParameter("xlsVersion") != null ? getRequest().getParameter("xlsVersion")
                : xlsVersion;
        String editType = getRequest().getParameter("editType");
        if(StringUtils.isNotBlank(editType)){
            editMode = Boolean.parseBoolean(editType);
        }

        try {
            Workbook workBook = productService.exportProductTemplate(editMode,xlsVersion);
            ExcelExporter.writeWorkbook(getResponse(), "product." + xlsVersion, workBook);
            return "none";
        } catch (Exception exception) {
            exception.printStackTrace();
            writejson(new ActionJsonResult(false,exception.getMessage()));
            actionJsonResult = new ActionJsonResult(exception.getMessage());
            return "jsonAll";
        }
    }

    /**
     * 【出入库】查找最小商品列表
     */
    public String findProductListByMin() {
        // Returns the rows of listProductStats as a JSON list; the variant below does the same
        // with listProductSummaries.
        List<Map> minproducts = productService.listProductStats();
        actionJsonResult = new ActionJsonResult(minproducts);
        return "jsonList";
    }

    /**
     * 【出入库】查找最大商品列表
     */
    public String findProductListByMax(){
        List<Map> maxproducts = productService.listProductSummaries();
        actionJsonResult = new ActionJsonResult(maxproducts);
        return "jsonList";
    }

    /**
     * 通过店内码查找相应商品信息
     */
    public String findProductBykeyCode() {
        String keyCode = getRequest().getParameter("keyCode");
        // The warehouse is optional: with no warehouseId, getStockMap receives null.
        Warehouse warehouse = getWarehouse();
        if (null != keyCode && !keyCode.equals("")) {
            actionJsonResult = new ActionJsonResult(productService.getStockMap(keyCode, warehouse));
            return "jsonList";
        } else {
            // A missing or empty keyCode returns null and sets no JSON result.
            return null;
        }
    }

    /**
     * 分页查询商品，并按比例排序各商品的单位
     */
    @Override
    public String listjson() {
        // Fetches the page through getService, then for each row loads its unit relations, sorts
        // them by ratio and keeps the display copy from toDisp(true).
        pager = getService().findPage(objectQuery);
        List<Product> rowsData = new ArrayList<Product>();
        for (Product t : pager.getRows()) {
            try {
                List<ProductUnitRelation> productUnitRelations = new ArrayList<ProductUnitRelation>();
                productUnitRelations = productUnitRelationService.findByProduct(t.getId());
                // A product with no stored relations keeps whatever relations the page query left
                // on it.
                if (productUnitRelations.size() > 0) {
                    productUnitRelations = sortUnit(productUnitRelations);
                    t.setProductUnitRelations(productUnitRelations);
                }

                rowsData.add(t.toDisp(true));

            } catch (Exception e) {
                // A failing row is logged, reported as an action error and left out of the page,
                // while the other rows are still returned.
                logger.error(e.getMessage(), e);
                addActionError(getText("pss.exception.cannotperform"));
            }
        }
        // Replaces the loaded rows with the display copies built above.
        pager.setRows(rowsData);
        actionJsonResult = new ActionJsonResult(pager);
        return "jsonList";
    }

    /**
     * 商品类别的id(genItem)
     */
    private String pid;

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * 获取商品编码
     *
     * @return
     */
    public String genItem() {
        // pid is the product type's id, which getByCode parses as a Long.
        actionJsonResult = new ActionJsonResult((Object) productService.getProductTypeCode(productTypeService.getByCode(pid)));
        // Resolves the type from pid, asks the product service for a code derived from it and
        // returns that code as the JSON result.
        return "jsonList";
    }

    /**
     * 导入商品信息
     */
    @Override
    public String importFromXlsx() throws Exception {
        // The upload is copied to getExcelFilePath() first, and every reader below works on that
        // saved copy.
        File saveFile = new File(getExcelFilePath());
        FileUtils.copyFile(excel, saveFile);

        FileInputStream xlsxinputstream = null;

        try {
            // readProductCodes returns a list of error messages; in edit mode the type import
            // receives the same list.
            List<String> errorMsgs = productService.readProductCodes(saveFile);

            String editType = getRequest().getParameter("editType");
            if(StringUtils.isNotBlank(editType)){
                editMode = Boolean.parseBoolean(editType);
            }
            if(editMode) {
                productTypeService.importProductTypes(saveFile, errorMsgs);
            }

            // Products are imported only when the list is empty. Otherwise the messages come back
            // as one ERROR result built from the list's toString, such as "[msg1, msg2]".
            if (errorMsgs.size() > 0) {
                actionJsonResult = new ActionJsonResult(false, errorMsgs.toString());
                actionJsonResult.setMessageType(ActionJsonResult.MessageType.ERROR);
            } else {
                Map<String, Object> countImport = new HashMap<String, Object>();
                try {
                    // On success the counts map from importProducts is returned as an INFO result.
                    countImport = productService.importProducts(saveFile);
                    actionJsonResult = new ActionJsonResult(countImport);
                    actionJsonResult.setMessageType(ActionJsonResult.MessageType.INFO);
                } catch (DataIntegrityViolationException e) {
                    // A DataIntegrityViolationException from importProducts is reported as a
                    // message that some data is too long, instead of propagating.
                    actionJsonResult = new ActionJsonResult(false, "导入文件中部分数据过长无法导入");
                }
            }
        } catch (IOException e) {
            // An IOException gives a failure result with an empty message; other exceptions
            // propagate from the method.
            actionJsonResult = new ActionJsonResult(false, "");
            return "jsonAll";
        } finally {
            if (null != xlsxinputstream) {
                xlsxinputstream.close();
            }
        }

        return "jsonAll";
    }

    /**
     * 重写getService方法
     *
     * @return service
     */
    @Override
    protected GenericDao<Product> getService() {
        // listjson reaches productService through this method for its findPage call.
        return this.productService;
    }

    /**
     * 注入 ProductType的Service
     *
     * @param productTypeService
     *            对象
     */
    @Resource
    public void setProductTypeService(ProductTypeDao productTypeService) {
        this.productTypeService = productTypeService;
    }

    /**
     * 注入 productUnitService的Service
     *
     * @param productUnitService
     *            对象
     */
    @Resource
    public void setProductUnitService(ProductUnitDao productUnitService) {
        this.productUnitService = productUnitService;
    }

    /**
     * 注入 productUnitRelationService的Service
     *
     * @param productUnitRelationService
     *            对象
     */
    @Resource
    public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService) {
        this.productUnitRelationService = productUnitRelationService;
    }

    /**
     * 注入 ProductService的Service
     *
     * @param productService
     *            对象
     */
    @Resource
    public void setProductService(ProductDao productService) {
        this.productService = productService;
    }

    /**
     * 设置 ProductSeriesNumber 的 Service
     *
     * @param productSeriesNumberService
     */
    @Resource
    public void setProductSeriesNumberService(ProductSeriesNumberService productSeriesNumberService) {
        this.productSeriesNumberService = productSeriesNumberService;
    }

    /**
     * 从平台查找商品
     *
     * @return
     */
    public String searchFromPlat() {
        Map<String, String> parameterMap = new HashMap<String, String>();
        // pageNum and pageSize are sent as null when StringUtil.isNotEmpty rejects the page or
        // rows value.
        parameterMap.put("pageNum", StringUtil.isNotEmpty(this.readPage()) ? this.readPage() : null);
        parameterMap.put("pageSize", StringUtil.isNotEmpty(this.readRows()) ? this.readRows() : null);
        parameterMap.put("searchCondition", readSearchValue());

        String industry = getRequest().getParameter("inIndustry");
        parameterMap.put("inIndustry", industry);
        // The industry code and the token come from the SystemSettingMap application attribute,
        // which must exist; a missing industry code is sent as an empty string and a missing token
        // is left out.
        Object indstypeCode = ((Map) getApplication().get("SystemSettingMap")).get("industypeCode");
        parameterMap.put("indusCode", null != indstypeCode ? indstypeCode.toString() : "");
        Object token = ((Map) this.getApplication().get("SystemSettingMap")).get("token");
        if (null != token) {
            parameterMap.put("token", token.toString());
        }
        String timestamp = productService.getCurrentTimestamp().toString();
        parameterMap.put("timestamp", timestamp);
        // Whatever postToPlatform returns becomes this action's JSON result.
        actionJsonResult = postToPlatform(this.getPlatformUrl() + "/client/service/product/getProductListByIndusType", null,
            parameterMap);
        return "jsonList";
    }

    /**
     * 从平台导入商品
     *
     * @return
     */
    public String importFromPlat() {
        // Both ids must be numeric parameters; Long.parseLong throws on a missing or non-numeric
        // value.
        Long productTypeId = Long.parseLong(getRequest().getParameter("productTypeId"));
        Long productUnitId = Long.parseLong(getRequest().getParameter("productUnitId"));

        if (productTypeId == null) {
            this.addEmptyFieldError("pss.producttype");
            return "none";
        }
        Map<String, String> parameterMap = new HashMap<String, String>();
        // Asks the platform for one product by the code parameter; the industry code and token
        // from SystemSettingMap are added only when present.
        parameterMap.put("code", getCode());
        Object indstypeCode = ((Map) this.getApplication().get("SystemSettingMap")).get("industypeCode");
        if (null != indstypeCode) {
            parameterMap.put("industryTypeCode", indstypeCode.toString());
        }
        Object token = ((Map) this.getApplication().get("SystemSettingMap")).get("token");
        if (null != token) {
            parameterMap.put("token", token.toString());
        }

        actionJsonResult = postToPlatform(this.getPlatformUrl() + "/client/service/product/getProductByCode", null, parameterMap);

        // Continues only when the platform call reported success; otherwise the platform's failed
        // result is returned as it came.
        if (actionJsonResult.getOperate()) {
            Object resultObj = actionJsonResult.getResultObj();
            JSONObject jsonObject = null;
            // The platform may answer with an array, of which only the first object is used, or
            // with a single object; any other shape leaves jsonObject null.
            if (resultObj instanceof JSONArray) {
                JSONArray resultData = (JSONArray) resultObj;
                jsonObject = resultData.getJSONObject(0);
            } else if (resultObj instanceof JSONObject) {
                jsonObject = (JSONObject) resultObj;
            }
            if (null != jsonObject) {
                fillProductFromJson(jsonObject);

                // data gets a single relation to the chosen local unit, carrying the platform
                // barcode or an empty string.
                ProductUnit productUnit = productUnitService.getById(productUnitId);
                ProductUnitRelation productUnitRelation = new ProductUnitRelation(data, productUnit);
                productUnitRelation.setBarCode(
                    StringUtils.isBlank(jsonObject.getString("barCode")) ? "" : jsonObject.getString("barCode")
                );
                List<ProductUnitRelation> productUnitRelationList = new ArrayList<ProductUnitRelation>();
                productUnitRelationList.add(productUnitRelation);
                ((Product) data).setProductUnitRelations(productUnitRelationList);
            }
            // The type is set and the product inserted even when no product object came back, in
            // which case data holds only what the request bound.
            data.setProductType(new ProductType(productTypeId));
            productService.insert(data);
            // On success the inserted product replaces the platform's answer as the result.
            actionJsonResult = new ActionJsonResult(data);
        }
        return "jsonList";
    }

    private String readSearchValue() {
        // These small helpers read raw request parameters and may return null.
        return getRequest().getParameter("searchValue");
    }

    private String getCode() {
        return getRequest().getParameter("code");
    }

    private String readPage() {
        return getRequest().getParameter("page");
    }

    private String readRows() {
        return getRequest().getParameter("rows");
    }

    /**
     * 用平台返回的数据填充商品
     *
     * @param resultData
     */
    private void fillProductFromJson(JSONObject resultData) {
        // Maps platform field names onto the product, such as shortcutKey to py. status is parsed
        // as an int and defaults to 0 when empty; a non-numeric status makes parseInt throw.
        data.setName(resultData.getString("name"));
        data.setPy(resultData.getString("shortcutKey"));
        data.setSpecification(resultData.getString("specification"));
        data.setMarque(resultData.getString("marque"));
        data.setState(StringUtil.isNotEmpty(resultData.getString("status")) ? Integer.parseInt(resultData.getString("status")) : 0);
        // The platform code is the request's code parameter, the same one used to fetch this
        // product.
        data.setPlatformCode(getCode());
        // the platform sends no cost method: the first one the product form offers (prepareList)
        data.setCostMethod(CostMethod.FIFO);
    }

    public String exportToPlat() {
        // Sends the bound product to the platform's saveProductInfo service and returns the
        // platform's answer unchanged.
        Map<String, String> map = buildSaveProductParams();
        actionJsonResult = postToPlatform(this.getPlatformUrl() + "/client/service/product/saveProductInfo", null, map);
        return "jsonList";
    }

    private Map<String, String> buildSaveProductParams() {
        Map<String, String> parameterMap;
        // Collects the product fields the platform expects, with blank optional fields sent as
        // empty strings.
        parameterMap = new HashMap<String, String>();
        Object token = ((Map) this.getApplication().get("SystemSettingMap")).get("token");
        if (null != token) {
            parameterMap.put("token", token.toString());
        }
        // Unlike the token, merchantNo is read without a null check, so SystemSettingMap must hold
        // it.
        parameterMap.put("submitter", ((Map) this.getApplication().get("SystemSettingMap")).get("merchantNo").toString());
        parameterMap.put("timestamp", productService.getCurrentTimestamp().toString());
        parameterMap.put("name", data.getName());
        parameterMap.put("shortcutKey", data.getPy());
        // The type id is sent as text, such as "7", or as an empty string without a type; a type
        // with a null id gives "null".
        parameterMap.put("productTypeId", null != data.getProductType() ? data.getProductType().getId() + "" : "");
        // The barcode comes from the default unit relation found for data's id; a missing relation
        // or a blank barcode sends an empty string.
        ProductUnitRelation productUnitRelation = productUnitRelationService.findDefault(data.getId());
        parameterMap.put("barCode", (null != productUnitRelation) ? (StringUtils.isBlank(productUnitRelation.getBarCode()) ? "" :
                productUnitRelation.getBarCode()) : "");
        parameterMap.put("specification", data.getSpecification());

        {
            Object indstypeCode = ((Map) this.getApplication().get("SystemSettingMap")).get("industypeCode");
            parameterMap.put("indusCode", null != indstypeCode ? indstypeCode.toString() : "");
        }
        parameterMap.put("marque", data.getMarque());
        parameterMap.put("color", StringUtils.isBlank(data.getColor()) ? "" : data.getColor());
        parameterMap
            .put("addition1", StringUtils.isBlank(data.getProperty1()) ? "" : data.getProperty1());
        parameterMap
            .put("addition2", StringUtils.isBlank(data.getProperty2()) ? "" : data.getProperty2());
        parameterMap
            .put("addition3", StringUtils.isBlank(data.getProperty3()) ? "" : data.getProperty3());
        // Signing comes after every other entry is in place.
        signParameters(parameterMap);
        return parameterMap;
    }

    private String getSubmitter() {
        return this.excelFileName;
    }

    /***
     * 获取仓库
     *
     * @return
     */
    private Warehouse getWarehouse() {
        // Returns null when warehouseId is absent or empty; a non-numeric value makes parseLong
        // throw.
        Warehouse warehouse = null;
        String warehouseIdStr = getRequest().getParameter("warehouseId");
        if (null != warehouseIdStr && StringUtil.isNotEmpty(warehouseIdStr)) {
            Long warehouseId = Long.parseLong(warehouseIdStr);
            warehouse = warehouseService.getById(warehouseId);
        }
        return warehouse;
    }

    /***
     * 通过商品获取商品价格
     *
     * @return
     */
    public String findProductPrice() {
        // Resolves the product and business unit from their id parameters, each left null when
        // absent, then builds a map of price lists keyed salePrices, purchasePrices and
        // historyPrices for the given unit code.
        Product product = null;
        BusinessUnits businessUnits = null;
        Long pid = null;
        String pid1 = getRequest().getParameter("productId");
        String bid1 = getRequest().getParameter("businessUnitsId");

        if (pid1 != null && StringUtil.isNotEmpty(pid1)) {
            pid = Long.parseLong(pid1);
            product = productService.getById(pid);

        }
        if (bid1 != null && StringUtil.isNotEmpty(bid1)) {
            Long bid = Long.parseLong(bid1);
            businessUnits = businessUnitsService.getById(bid);
        }
        String productUnit = getRequest().getParameter("productUnit");
        String businessType = getRequest().getParameter("businessType");
        // An empty businessType counts as none, which selects the sale-price branch below when no
        // business unit is given.
        if ("".equals(businessType)) {
            businessType = null;
        }
        List<BigDecimal> prices = new ArrayList<BigDecimal>();
        List<BigDecimal> historyPrices = new ArrayList<BigDecimal>();
        Map<String, List<BigDecimal>> productPrices = new HashMap<String, List<BigDecimal>>();
        // Product, pid and a non-empty productUnit are all needed; otherwise a failure result is
        // returned.
        if (product != null && productUnit != null && pid != null && !productUnit.equals("")) {
            // 查询商品单位关系
            ProductUnitRelation productUnitRelation = productUnitRelationService.findByProductAndCode(pid,productUnit);
            /***
             * 收集大于零的销售价格一至三；价格四作为进价单独存放
             */
            if (productUnitRelation != null) {
                // compareTo(...) == 1 keeps only strictly positive prices, so sale prices 5, 0, 3
                // give the list [5, 3].
                if (productUnitRelation.getSalePrice1() != null && productUnitRelation.getSalePrice1().compareTo(
                    BigDecimal.valueOf(0)) == 1)
                {
                    prices.add(productUnitRelation.getSalePrice1());
                }
                if (productUnitRelation.getSalePrice2() != null && productUnitRelation.getSalePrice2().compareTo(
                        BigDecimal.valueOf(0)) == 1)
                {
                    prices.add(productUnitRelation.getSalePrice2());
                }
                if (productUnitRelation.getSalePrice3() != null && productUnitRelation.getSalePrice3().compareTo(
                        BigDecimal.valueOf(0)) == 1)
                {
                    prices.add(productUnitRelation.getSalePrice3());
                }
                if (productUnitRelation.getSalePrice4() != null && productUnitRelation.getSalePrice4().compareTo(
                        BigDecimal.valueOf(0)) == 1)
                {
                    List<BigDecimal> purchasePrices = new ArrayList<BigDecimal>();
                    purchasePrices.add(productUnitRelation.getSalePrice4());
                    productPrices.put("purchasePrices", purchasePrices);
                }
            }


            // Without businessType or business unit, sale prices are added. "in" adds purchase
            // history and "out" sale prices plus delivery history. A business unit without
            // businessType, or any other type, adds nothing beyond purchasePrices.
            if (businessUnits == null && businessType == null) {
                productPrices.put("salePrices", prices);
            } else if ("in".equals(businessType)) {
                // The history queries get null as their second argument, and businessUnits may be
                // null here.
                historyPrices.addAll(productPurchaseService.queryAmounts(
                    businessUnits, null, product,
                    productUnit));
                productPrices.put("historyPrices", historyPrices);
            } else if ("out".equals(businessType)) {
                // 出库时不返回进价，只返回销售价格和历史售价
                if (productPrices.containsKey("purchasePrices")) {
                    productPrices.remove("purchasePrices");
                }
                productPrices.put("salePrices", prices);
                historyPrices.addAll(productDeliveryService.queryAmounts(
                    businessUnits, null, product,
                    productUnit));
                productPrices.put("historyPrices", historyPrices);
            }
            actionJsonResult = new ActionJsonResult(productPrices);
        } else {
            actionJsonResult = new ActionJsonResult(false, "找不到产品或者产品单位为空");
        }
        return "jsonList";
    }
}
