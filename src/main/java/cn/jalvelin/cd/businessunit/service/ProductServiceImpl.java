/*
 * Keeps product records consistent and moves them in and out of Excel workbooks. An insert takes a
 * product code generated from the product type and rejects repeated codes, in-store codes and
 * barcodes. After saving, it writes the unit relations, records the issued code for the type, and
 * stores new extended property values as base data. An update draws a new code only when the type
 * changes, refuses to switch serial-number use or cost method while stock is non-zero, and
 * replaces the unit relations by deleting and re-saving them. Export writes a product sheet with
 * dropdowns beside a product-type sheet; import reads that sheet back, turns the unit columns into
 * relations with fillUnitRelations, then updates a single matching product or inserts a new one.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.a.dao.BaseDataDao;
import cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.logic.ILogic;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;
import cn.jalvelin.cd.a.dao.BaseDataTypeDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.a.dao.ProductTypeDao;
import cn.jalvelin.cd.a.dao.ProductUnitDao;
import cn.jalvelin.cd.a.dao.ProductUnitRelationDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;
import cn.jalvelin.cd.util.tree.AdjacencyNode;
import cn.jalvelin.cd.util.tree.LftComparator;
import cn.jalvelin.cd.util.tree.TreeBuilder;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.poi.ExcelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.springframework.stereotype.Service;

/**
 * 商品服务
 */
@Service("productService")
public class ProductServiceImpl extends AbstractCrudService<Product> implements cn.jalvelin.cd.d.service.ProductDao {

    /**
     * Main product DAO. getCardOptions hands it out as the generic DAO, and importProducts flushes
     * through it every 1000 rows.
     */
    private ProductDao productDao;
    private ProductTypeDao productTypeDao;
    /**
     * Stock quantities per product. A non-zero amount here locks serial-number use and cost method
     * in mergeWithDbRecord and the cost method in importProducts; it also feeds both stock lists.
     */
    private ProductStockDetailDao productStockDetailDao;
    /**
     * Looks units up by code; saveProductUnits creates a unit when its name is not found yet.
     */
    private ProductUnitDao productUnitDao;
    /**
     * Links a product to its units, with a base ratio and four prices each. Throughout this class
     * findByUnitId is called with a product id and yields every relation of that product, the
     * default one included.
     */
    private ProductUnitRelationDao productUnitRelationDao;
    /**
     * Serial numbers, read only by the second lookup step of getStockMap.
     */
    private ProductSeriesNumberDao productSeriesNumberDao;
    /**
     * Together with baseDataTypeDao, stores each distinct extended property value once under the
     * types with sn productExtProp1 to productExtProp3.
     */
    private BaseDataDao baseDataDao;
    private BaseDataTypeDao baseDataTypeDao;

    /**
     * Setter injection: each DAO field stays null until the container calls its setter, so no
     * service method works on an unwired instance.
     */
    @Resource
    public void setProductSeriesNumberDao(ProductSeriesNumberDao productSeriesNumberDao) {
        this.productSeriesNumberDao = productSeriesNumberDao;
    }

    @Resource
    public void setBaseDataTypeDao(BaseDataTypeDao baseDataTypeDao) {
        this.baseDataTypeDao = baseDataTypeDao;
    }

    @Resource
    public void setBaseDataDao(BaseDataDao baseDataDao) {
        this.baseDataDao = baseDataDao;
    }


    @Resource
    public void setProductUnitDao(ProductUnitDao productUnitDao) {
        this.productUnitDao = productUnitDao;
    }

    @Resource
    public void setProductUnitRelationDao(ProductUnitRelationDao productUnitRelationDao) {
        this.productUnitRelationDao = productUnitRelationDao;
    }

    @Resource
    public void setProductDao(ProductDao productDao) {
        this.productDao = productDao;
    }


    @Resource
    public void setProductTypeDao(ProductTypeDao productTypeDao) {
        this.productTypeDao = productTypeDao;
    }

    @Resource
    public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao) {
        this.productStockDetailDao = productStockDetailDao;
    }

    /**
     * Returns the same productDao instance, typed as GenericDao, for the inherited CRUD code and
     * for the batch flush in importProducts.
     */
    @Override
    public GenericDao<Product> getCardOptions() {
        return this.productDao;
    }

    @Override
    protected void checkLogic(Product t) {
        // Runs first in insert. The item is always overwritten with a freshly generated code, so a
        // code supplied by the caller or an imported sheet is discarded. A missing product type
        // makes getProductTypeCode throw before any check runs.
        t.setItem(this.getProductTypeCode(t.getProductType()));
        // The duplicate count is taken only after the new item has been set.
        if (productDao.countDuplicate(t) > 0) { // 该商品编号已经存在，不能重复添加
            throw new MessageException("pss.exception.exist", "pss.product");
        }
        // In-store code and barcodes are then checked against every product, and only after that
        // do the inherited checks run.
        this.checkDuplicate(t);
        super.checkLogic(t);
    }

    /**
     * 检查要更新的商品是否已经存在，如果存在并且不是当前商品则不能更新
     */

    @Override
    protected Product mergeWithDbRecord(Product t) {
        // Loads the stored record to compare with the incoming one. The incoming product must
        // carry a type, since its id is read without a null check.
        Product dbRecord = productDao.findById(t.getId());
        Long dbTypeId = (dbRecord.getProductType() == null) ? null : dbRecord.getProductType().getId();
        // A new code is drawn when the stored record has no type or a different type id. For
        // example, a stored type 3 and an incoming type 3 keep the item; an incoming type 4 gets
        // the next free code of type 4.
        if (dbTypeId == null || !t.getProductType().getId().equals(dbTypeId)) { // 类型改变，则需要重新生成编号
            t.setItem(getProductTypeCode(t.getProductType()));
        }
        // The count is taken after any new code is assigned, and is passed with the message key to
        // the inherited overload.
        Long duplicateCount = productDao.countDuplicate(t);
        checkDuplicate(duplicateCount, "pss.product");

        /*
         * 商品库存不为0时，是否启用序列号和成本方法是不能修改的。
         */
        if (StringUtils.isNotBlank(t.getId() + "")) {
            // Switching serial numbers on or off, or changing the cost method, is refused while
            // findAmountByProduct is non-zero, a fraction such as 0.5 included.
            if (dbRecord.getUseSeriesNumber() != t.getUseSeriesNumber()) {
                // The amount is read for the stored record. signum also catches negative stock, so
                // -2 blocks the change just as 5 does.
                BigDecimal decimal = productStockDetailDao.findAmountByProduct(dbRecord);
                if (decimal.signum() != 0) {
                    throw new MessageException("pss.exception.notsupport", "该商品当前库存不为0，不能修改是否启用序列号。");
                }
            }
            // The stored cost method is dereferenced here, so every stored product needs one.
            if (!dbRecord.getCostMethod().equals(t.getCostMethod())) {
                BigDecimal decimal = productStockDetailDao.findAmountByProduct(dbRecord);
                if (decimal.signum() != 0) {
                    throw new MessageException("pss.exception.notsupport", "该商品当前库存不为0，不能修改计算成本方法。");
                }
            }
        }
        // With the id set, barcode or in-store code hits that resolve to this same product are
        // ignored.
        checkDuplicate(t);
        return (Product) super.mergeWithDbRecord(t);
    }

    @Override
    @SuppressWarnings("all")
    protected void afterSave(Product t) {
        // Order matters here. Unit relations are written first. The issued code is then recorded
        // for the product type, so the next getProductTypeCode continues from it. Extended
        // property values are registered last.
        saveProductUnits(t);
        saveItemBean(t);
        saveExtProperties(t);
        super.afterSave(t);
    }

    /**
     * Relies on getStockMap, which tries barcode, then serial number, then product code. An
     * in-store code or barcode equal to any of those on another product therefore also counts as
     * taken. On update (id set) a hit on the product itself is allowed; on insert every hit is
     * refused. The relation list is iterated directly, so it must be non-null.
     */
    public void checkDuplicate(Product t) {
        Boolean isRepeat = false;

        // Decides whether a hit on the same id is acceptable; before the first insert the id is
        // still null.
        Boolean isUpdate = (t.getId() != null);
        // 判断商品的店内码是否重复
        if (t.getExtendCode() != null && !t.getExtendCode().equals("")) {
            // A blank or null in-store code is not checked at all.
            Map<String, Object> returtByExtendCode = this.getStockMap(t.getExtendCode(), null);
            if (returtByExtendCode != null) {
                Product p = (Product) returtByExtendCode.get("product");
                // For example, while updating product 5, a code that resolves to product 5 passes,
                // and one that resolves to product 9 throws.
                if (isUpdate && t.getId().equals(p.getId())) {

                } else {
                    isRepeat = true;
                }
            }
            if (isRepeat) {
                throw new MessageException("pss.exception.notsupport", "该店内码已经在系统中");

            }
        }
        // 判断商品的任一条码是否重复
        List<ProductUnitRelation> productUnitRelationList = t.getProductUnitRelations();
        // Each non-blank barcode is looked up on its own. The first conflict throws with that
        // barcode in the message, and no later barcode is checked.
        for (ProductUnitRelation pur : productUnitRelationList) {

            if (pur.getBarCode() != null && !pur.getBarCode().equals("")) {
                Map<String, Object> returtByBarCode = this.getStockMap(pur.getBarCode(), null);
                if (returtByBarCode != null) {
                    Product p = (Product) returtByBarCode.get("product");
                    if (isUpdate && t.getId().equals(p.getId())) {

                    } else {
                        isRepeat = true;
                    }
                }
                if (isRepeat) {
                    throw new MessageException("pss.exception.notsupport", "条码：" + pur.getBarCode() + "已经在系统");

                }
            }
        }

    }

    private void saveItemBean(Product t) {
        // Reloads the type to read its item prefix. The tracking row is keyed by "Product" plus
        // that prefix, and its lastItem becomes this product's item. The row is updated if it
        // exists and created on first use. Called only from afterSave, so an update never moves
        // the counter.
        ProductType productType = productTypeDao.findById(t.getProductType().getId());
        ItemBean itemBean = itemBeanDao.findByItem("Product" + productType.getItem());

        if (itemBean != null) {

            itemBean.setLastItem(t.getItem());
            itemBeanDao.update(itemBean);
        } else {
            itemBeanDao.save(new ItemBean("Product" + productType.getItem(), t.getItem()));
        }
    }

    @Override
    protected void afterUpdate(Product t) {
        // Replaces the unit relations. beforeDelete removes every stored relation of this product
        // and also runs the inherited beforeDelete hook; saveProductUnits then writes the
        // relations carried by t.
        beforeDelete(t);
        // If t carries no relations, the product is left with none after the delete above.
        saveProductUnits(t);
        saveExtProperties(t);
        super.afterUpdate(t);
    }

    /**
     * Each of property1 to property3 is handled the same way. A non-blank value is saved as base
     * data under the matching productExtProp type, unless a record with that name and type already
     * exists. Blank values are ignored.
     */
    private void saveExtProperties(Product t) {

        if (StringUtils.isNotBlank(t.getProperty1())) {
            BaseDataType baseDataType = baseDataTypeDao.findBySn("productExtProp1");
            // For example, when two products share the same property2 value, only one record is
            // created: the second save sees a count of 1 and skips.
            if (baseDataDao.countByNameAndType(t.getProperty1(), baseDataType) <= 0) {
                BaseData baseData = new BaseData(t.getProperty1(), baseDataType);
                // The logic check on the new base data runs only when the product object itself
                // implements ILogic.
                if (t instanceof ILogic) {
                    logicChecker.CheckLogic(baseData);
                }
                baseDataDao.save(baseData);
            }
        }


        if (StringUtils.isNotBlank(t.getProperty2())) {
            BaseDataType baseDataType = baseDataTypeDao.findBySn("productExtProp2");
            if (baseDataDao.countByNameAndType(t.getProperty2(), baseDataType) <= 0) {
                BaseData baseData = new BaseData(t.getProperty2(), baseDataType);
                if (t instanceof ILogic) {
                    logicChecker.CheckLogic(baseData);
                }
                baseDataDao.save(baseData);
            }
        }
        if (StringUtils.isNotBlank(t.getProperty3())) {
            BaseDataType baseDataType = baseDataTypeDao.findBySn("productExtProp3");
            if (baseDataDao.countByNameAndType(t.getProperty3(), baseDataType) <= 0) {
                BaseData baseData = new BaseData(t.getProperty3(), baseDataType);
                if (t instanceof ILogic) {
                    logicChecker.CheckLogic(baseData);
                }
                baseDataDao.save(baseData);
            }
        }
    }

    /**
     * 删除某个商品下的所有商品计量单位。在更新商品明细的时候，先删除，再增加。
     */
    @Override
    protected void beforeDelete(Product t) {
        t.getProductUnitRelations();
        // Looks relations up by the product's id and deletes them one at a time; an empty list
        // leaves nothing to do before the inherited hook.
        List<ProductUnitRelation> dbPurs = productUnitRelationDao.findByUnitId(t.getId());
        if (dbPurs.size() > 0) {
            for (int i = 0; i < dbPurs.size(); i++) {
                productUnitRelationDao.delete(dbPurs.get(i));
            }
        }
        super.beforeDelete(t);

    }

    /**
     * Pure delegation; the keyword string and the id buffer are passed through unchanged.
     */
    @Override
    public List<Product> findProductsByKeyword(String string, StringBuffer id) {
        return productDao.findByKeyword(string, id);
    }


    /**
     * Returns the product that productDao.findDefault yields.
     */
    @Override
    public Product generateProductCode() {
        return productDao.findDefault();
    }

    /**
     * Delegates the value string to productDao.find as is.
     */
    @Override
    public List<Product> find(String values) {
        return productDao.find(values);
    }


    /**
     * 根据商品类别获得编号。
     */
    @Override
    public String getProductTypeCode(ProductType productType) {
        // Builds the next free code for a type: the type's item prefix followed by a seven-digit
        // counter. The counter continues from the stored lastItem, whose first prefix-length
        // characters are cut off. A blank remainder counts as 0; a non-numeric one makes new
        // Integer throw NumberFormatException. Without a tracking row the first candidate uses
        // counter 1. Example: prefix "A01" and lastItem "A010000041" leave "0000041", 41 + 1 = 42,
        // giving "A010000042". Past 9999999 the format widens to eight digits.
        String newItem = "";
        String lastItem = "";
        if (productType != null) {
            productType = productTypeDao.findById(productType.getId());
            ItemBean itemBean = itemBeanDao.findByItem("Product" + productType.getItem());
            if (null != itemBean) {
                lastItem = itemBean.getLastItem().substring(productType.getItem().length());

                if (StringUtils.isBlank(lastItem)) {
                    lastItem = "0";
                }

                Integer newItemValue = new Integer(lastItem).intValue() + 1;
                newItem = productType.getItem() + String.format("%07d", newItemValue);
            } else {
                newItem = productType.getItem() + String.format("%07d", new Integer(1));
            }
            Boolean isNewItem = false;
            // Each candidate that a product already uses is skipped by adding one; for example, if
            // "A010000042" is taken and "A010000043" is free, the result is "A010000043". This
            // only reads: nothing is reserved until saveItemBean records the code after a save.
            while (!isNewItem) {
                List<Product> products = productDao.findByItem(newItem);
                if (products.size() > 0) {
                    lastItem = newItem.substring(productType.getItem().length());
                    Integer newItemValue = new Integer(lastItem).intValue() + 1;
                    newItem = productType.getItem() + String.format("%07d", newItemValue);
                } else {
                    isNewItem = true;
                }
            }

            return newItem;
        } else {
            // A null type is rejected with an empty-field message, before any lookup.
            throw new MessageException("pss.exception.empty", "pss.producttype");
        }
    }

    @Override
    public Workbook exportProducts(Boolean editProductType, String xlsVersion) throws
            IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Passes every product from getAll, so rows follow the same column layout as the blank
        // template.
        Workbook workBook = this.createWorkbook(editProductType, productDao.getAll(), xlsVersion);
        return workBook;
    }

    /**
     * Builds the "product" sheet with a header and dropdowns, plus a "productType" sheet listing
     * the type tree. A null product list gives only the header and validations
     * (exportProductTemplate). exportProducts passes every product.
     */
    private Workbook createWorkbook(Boolean editProductType, List<Product> products, String xlsVersion) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The file format follows xlsVersion; fillProductSheet also compares this value with "xls"
        // and "xlsx" when it adds the cost-method dropdown.
        Workbook workBook = ExcelUtil.createWorkbook(xlsVersion);
        Sheet productSheet = workBook.createSheet("product");
        // The type sheet must exist before fillProductSheet runs, because that method fetches it
        // by the name "productType" to build the dropdown's named range.
        Sheet typeSheet = this.createTypeSheet(workBook);


        // editProductType is unboxed and so must not be null. A very hidden sheet cannot be shown
        // again from the Excel interface, yet the named range still reads from it.
        if (true != editProductType.booleanValue()) { //不可编辑分类时隐藏分类表
            workBook.setSheetHidden(workBook.getSheetIndex(typeSheet), Workbook.SHEET_STATE_VERY_HIDDEN);
        }

        List<ImportColumn> transSettings = new TemplateColumns().getProductColumns();
        ExcelUtil.writeHeader(productSheet, transSettings);
        // Header and data share the same column list, so column j of the header always describes
        // cell j of each row.
        this.fillProductSheet(workBook, transSettings, products, xlsVersion);

        //激活productSheet表
        workBook.setActiveSheet(workBook.getSheetIndex(productSheet));

        return workBook;
    }

    /**
     * Adds the dropdown validations first, then writes one row per product starting at row 1,
     * under the header. With a null or empty list only the validations are written.
     */
    private void fillProductSheet(Workbook workBook, List<ImportColumn> transSettings, List<Product> products, String xlsVersion)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Sheet typeSheet = workBook.getSheet("productType");
        Sheet productSheet = workBook.getSheet("product");

        // Prices are written as text with four decimals; for example, 12.5 becomes "12.5000".
        DecimalFormat df = new DecimalFormat("0.0000");

        int rowCount = 0;
        if (null != products && products.size() > 0) {
            rowCount = products.size();
        } else {
            rowCount = 1;
        }
        int transSize = transSettings.size();
        // 设置商品类型和成本方法的下拉框
        DataValidationHelper helper = productSheet.getDataValidationHelper();
        for (int j = 0; j < transSize; j++) {
            // The workbook name "type" starts at A3 of the type sheet and spans as many rows as
            // column B has non-empty cells, minus two. For example, seven non-empty cells give
            // five entries, A3 to A7. The product-type column gets its dropdown from this name.
            if ("productTypeName".equals(transSettings.get(j).getPropertyName())) {
                Name type = workBook.createName();
                String name = "type";
                type.setNameName(name);
                type.setRefersToFormula("OFFSET(" + typeSheet.getSheetName() + "!$A$3,0,0,COUNTA(" + typeSheet.getSheetName() + "!$B:$B)-2)");
                ExcelUtil.addDropDownValidation(productSheet, helper, xlsVersion, name, j);
            } else if ("costMethod".equals(transSettings.get(j).getPropertyName())) {
                // The list holds every CostMethod's method name in enum order. readProducts maps
                // these names back through CostMethod.getNameMap, so the two must agree.
                int len = CostMethod.values().length;
                String[] costNames = new String[len];
                for (int ci = 0; ci < len; ci++) {
                    costNames[ci] = CostMethod.values()[ci].getMethodName();
                }
                // Each file format needs its own validation classes. An xlsVersion other than
                // "xls" or "xlsx" gets no cost-method dropdown.
                if (xlsVersion.equals("xls")) {
                    DVConstraint constraint = DVConstraint.createExplicitListConstraint(costNames);
                    CellRangeAddressList addressList = ExcelUtil.rangeForColumn(j);
                    HSSFDataValidation dataValidation = new HSSFDataValidation(addressList, constraint);
                    dataValidation.setShowErrorBox(true);
                    productSheet.addValidationData(dataValidation);
                }

                if (xlsVersion.equals("xlsx")) {
                    XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper.createExplicitListConstraint(costNames);
                    CellRangeAddressList addressList = ExcelUtil.rangeForColumn(j);
                    XSSFDataValidation validation = (XSSFDataValidation) helper.createValidation(constraint, addressList);
                    validation.setShowErrorBox(true);
                    productSheet.addValidationData(validation);
                }
            }
        }

        if (null != products && products.size() > 0) {
            int rowNumber = 1;
            for (Product product : products) {
                // The default relation carries the base unit and its prices. Every exported
                // product needs one for the unit and baseUnitRatio columns.
                ProductUnitRelation productUnitRelation = productUnitRelationDao.findDefaultByProductId(product.getId());
                List<ProductUnitRelation> productUnitRelationList =
                        productUnitRelationDao.findByUnitId(product.getId());
                // After the default relation is removed, the remaining secondary units are
                // numbered by position: index 0 fills the unit1 columns, index 1 the unit2
                // columns, and so on.
                productUnitRelationList.remove(productUnitRelation);

                // rowNumber starts at 1 because row 0 holds the header.
                Row row = productSheet.createRow(rowNumber++);
                for (int i = 0; i < transSize; i++) {

                    ImportColumn transformSetting = transSettings.get(i);

                    Cell cell = row.createCell(i);
                    Class<?> propertyType = transformSetting.getPropertyType();

                    // The cell type is chosen from the column's property type; any other type
                    // keeps the cell's default.
                    if (String.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                    } else if (Boolean.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
                    } else if (Integer.class == propertyType || Float.class == propertyType ||
                            Long.class == propertyType || Double.class == propertyType ||
                            BigInteger.class == propertyType || BigDecimal.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_NUMERIC);
                    }

                    // BeanUtils.getProperty returns a String, so plain columns, numeric ones
                    // included, are stored as text.
                    if (!transformSetting.getAsso()) {
                        String propValue = BeanUtils.getProperty(product, transformSetting.getPropertyName());
                        cell.setCellValue(propValue);
                    } else {
                        if ("productTypeName".equals(transformSetting.getPropertyName())) {
                            cell.setCellValue(product.getProductType().getName());
                        } else if ("costMethod".equals(transformSetting.getPropertyName())) {
                            cell.setCellValue(product.getCostMethod().getMethodName());
                        } else if ("unit".equals(transformSetting.getPropertyName())) {
                            cell.setCellValue(productUnitRelation.getProductUnit().getName());
                        } else if ("baseUnitRatio".equals(transformSetting.getPropertyName())) {
                            cell.setCellValue(productUnitRelation.getBaseUnitRatio().intValue());
                        } else if ("salePrice1".equals(transformSetting.getPropertyName()) && null != productUnitRelation.getSalePrice1()) {
                            // A null price skips all the named branches, and the cell stays empty.
                            cell.setCellValue(df.format(productUnitRelation.getSalePrice1()));
                        } else if ("salePrice2".equals(transformSetting.getPropertyName()) && null != productUnitRelation.getSalePrice2()) {
                            cell.setCellValue(df.format(productUnitRelation.getSalePrice2()));
                        } else if ("salePrice3".equals(transformSetting.getPropertyName()) && null != productUnitRelation.getSalePrice3()) {
                            cell.setCellValue(df.format(productUnitRelation.getSalePrice3()));
                        } else if ("salePrice4".equals(transformSetting.getPropertyName()) && null != productUnitRelation.getSalePrice4()) {
                            cell.setCellValue(df.format(productUnitRelation.getSalePrice4()));
                        } else if (null != transformSetting.getPropertyName() &&
                                (transformSetting.getPropertyName().contains("unit")
                                        || transformSetting.getPropertyName().contains("baseUnitRatio")) && productUnitRelationList.size() > 0) {
                            // For a secondary column, the loop walks the secondary relations and
                            // writes the field of the relation whose number matches; setting x to
                            // the size ends the loop after the first write. Example: with
                            // relations [box, carton], the column "unit2_salePrice3" matches at x
                            // = 1 and writes carton's third price. If that price is null, nothing
                            // matches and the cell stays empty.
                            for (int x = 0; x < productUnitRelationList.size(); x++) {
                                ProductUnitRelation productUnitRelation1 = productUnitRelationList.get(x);
                                if (("unit" + (x + 1)).equals(transformSetting.getPropertyName())) {
                                    cell.setCellValue(productUnitRelation1.getProductUnit().getName());
                                    x = (int) productUnitRelationList.size();
                                } else if (("baseUnitRatio" + (x + 1)).equals(transformSetting.getPropertyName())) {
                                    cell.setCellValue(productUnitRelation1.getBaseUnitRatio().intValue());
                                    x = (int) productUnitRelationList.size();
                                } else if (("unit" + (x + 1) + "_salePrice1").equals(transformSetting.getPropertyName()) && null != productUnitRelation1.getSalePrice1()) {
                                    cell.setCellValue(df.format(productUnitRelation1.getSalePrice1()));
                                    x = (int) productUnitRelationList.size();
                                } else if (("unit" + (x + 1) + "_salePrice2").equals(transformSetting.getPropertyName()) && null != productUnitRelation1.getSalePrice2()) {
                                    cell.setCellValue(df.format(productUnitRelation1.getSalePrice2()));
                                    x = (int) productUnitRelationList.size();
                                } else if (("unit" + (x + 1) + "_salePrice3").equals(transformSetting.getPropertyName()) && null != productUnitRelation1.getSalePrice3()) {
                                    cell.setCellValue(df.format(productUnitRelation1.getSalePrice3()));
                                    x = (int) productUnitRelationList.size();
                                } else if (("unit" + (x + 1) + "_salePrice4").equals(transformSetting.getPropertyName()) && null != productUnitRelation1.getSalePrice4()) {
                                    cell.setCellValue(df.format(productUnitRelation1.getSalePrice4()));
                                    x = (int) productUnitRelationList.size();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private Sheet createTypeSheet(Workbook workBook) {
        // Writes the type tree. Types are sorted by lft, turned into adjacency nodes and written
        // one row each from row 1, under the header.
        Sheet typeSheet = workBook.createSheet("productType");
        int rownum = 0;

        List<ImportColumn> productTypeSettings = new TemplateColumns().getProductTypeColumns();
        ExcelUtil.writeHeader(typeSheet, productTypeSettings);

        List<ProductType> allTypes = productTypeDao.getAll();
        Collections.sort(allTypes, new LftComparator());

        // Each node pairs a type with its parent, and the rows keep the order given by
        // TreeBuilder.
        List<AdjacencyNode<ProductType>> adjacencyNodes = new TreeBuilder<ProductType>().buildAdjacency(allTypes);
        //设置父子关系后，按照adjacencyNodes的顺序写入excel
        rownum++;
        Row row;
        int ndx;
        for (AdjacencyNode<ProductType> adjacencyNode : adjacencyNodes) {
            row = typeSheet.createRow(rownum);
            ndx = 0;
            for (ImportColumn productTypeSetting : productTypeSettings) {
                Cell typeCell = row.createCell(ndx, Cell.CELL_TYPE_STRING);
                // Plain columns are read from the type with BeanUtils. An association column, or a
                // null column setting, gets the parent type's item instead, and an empty string
                // for a root.
                if (null != productTypeSetting && true != productTypeSetting.getAsso()) {
                    try {
                        typeCell.setCellValue(BeanUtils.getProperty(adjacencyNode.getNode(), productTypeSetting.getPropertyName()));
                    } catch (IllegalAccessException e) {
                        // A failed property read is printed and the cell stays empty; the export
                        // carries on.
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProductType parent = adjacencyNode.getParent();
                    if (null != parent) {
                        typeCell.setCellValue(parent.getItem());
                    } else {
                        typeCell.setCellValue("");
                    }
                }
                ndx++;
            }

            rownum++;
        }
        return typeSheet;
    }


    /**
     * Each row is matched with countDuplicate. An existing product must carry an item, or the
     * import throws; it is then updated only when findByExample returns exactly one record, and is
     * otherwise skipped without being counted. An unknown product is inserted with discount
     * switched on. Names that PinyinUtil cannot convert are collected under "pyStr", and both
     * counts are returned as strings.
     */
    @Override
    public Map<String, Object> importProducts(File file) throws
            IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            InvalidFormatException {
        Map<String, Object> counts = new HashMap<String, Object>();
        Integer count = 0;
        Integer updateCount = 0;
        Integer saveCount = 0;
        // The stream is opened here and closed inside readProducts.
        List<Product> products = readProducts(new FileInputStream(file));
        products = fillUnitRelations(products);
        List<ImportColumn> productSettings = new TemplateColumns().getProductColumns();
        List<String> pys = new ArrayList<String>();
        for (Product product : products) {

            boolean exist = productDao.countDuplicate(product) > 0;//检查是否已经存在
            if (exist) {
                if (product.getItem() == null || product.getItem().equals("")) {
                    throw new MessageException("pss.exception.empty", product.getName() + "：已存在,但是产品编号");
                }
                // The stored candidates are also run through fillUnitRelations before being
                // compared.
                List<Product> sames = productDao.findByExample(product);
                sames = fillUnitRelations(sames);
                if (sames != null && sames.size() == 1) {
                    Product dbRecord = sames.get(0);
                    for (ImportColumn transformSetting : productSettings) {
                        String propertyName = transformSetting.getPropertyName();
                        if (true != transformSetting.getAsso()) {
                            // Plain columns are copied as strings from the imported product onto
                            // the stored one, and BeanUtils converts each to the target type.
                            BeanUtils.copyProperty(dbRecord, propertyName, BeanUtils.getProperty(product, propertyName));
                        } else if (CostMethod.class == transformSetting.getPropertyType()) {
                            CostMethod newCostMethod = product.getCostMethod();
                            // The cost method is taken over only while summed stock is zero.
                            // Otherwise the stored method stays, and no error is raised.
                            if (NumberUtils.isZero(productStockDetailDao.sumStockQuantity(null, dbRecord))) {
                                dbRecord.setCostMethod(newCostMethod);
                            }
                        }
                    }

                    // A changed type replaces the stored type and sets item to the literal
                    // "Product" before update runs.
                    if (!dbRecord.getProductType().equals(product.getProductType())) {
                        dbRecord.setProductType(product.getProductType());
                        dbRecord.setItem("Product");
                    }
                    // When the row had any unit, the stored record's relations are replaced by the
                    // imported ones, each pointed at the stored record. A row with no unit leaves
                    // the list that fillUnitRelations built for the stored record.
                    if (product.getProductUnitRelations().size() > 0) {
                        dbRecord.setProductUnitRelations(new ArrayList<ProductUnitRelation>());
                        for (ProductUnitRelation productUnitRelation : product.getProductUnitRelations()) {
                            productUnitRelation.setProduct(dbRecord);
                            dbRecord.getProductUnitRelations().add(productUnitRelation);
                        }
                    }
                    // Goes through the normal update path, including mergeWithDbRecord and
                    // afterUpdate.
                    update(dbRecord);

                    updateCount++;
                }

            } else {//新的商品
                product.setDiscount(true);
                insert(product);
                saveCount++;
            }
            // Checked for inserted, updated and skipped rows alike.
            if (!PinyinUtil.canConvert(product.getName())) {
                pys.add(product.getName());
            }
            count++;
            // Flushes pending changes after every 1000th product, for example the 1000th and the
            // 2000th.
            if (count % 1000 == 0) {
                this.getCardOptions().flush();
            }
        }
        counts.put("pyStr", pys);
        counts.put("saveCount", saveCount + "");
        counts.put("updateCount", updateCount + "");
        return counts;
    }

    /**
     * 将多计量单位处理放入集合
     */
    @SuppressWarnings("all")
    public List<Product> fillUnitRelations(List<Product> products) {
        // Builds the relation list from the flat unit columns. The base unit always gets ratio 1;
        // unit1 to unit3 get their ratio parsed as a double and truncated, so "3.9" becomes 3.
        // Blank prices become null, and other prices must parse as BigDecimal. A unitN without a
        // ratio makes parseDouble throw. The list is changed in place and returned, and null comes
        // back as null.
        if (products != null) {
            Product p = null;
            for (int i = 0; i < products.size(); i++) {
                p = products.get(i);
                List<ProductUnitRelation> productUnitRelations = new ArrayList<ProductUnitRelation>();
                if (StringUtils.isNotBlank(p.getUnit())) {
                    // Units are created by name only; saveProductUnits later swaps in the stored
                    // unit with that name.
                    ProductUnitRelation pur = new ProductUnitRelation(p, new ProductUnit(p.getUnit()),
                            StringUtils.isNotBlank(p.getSalePrice1()) ? new BigDecimal(p.getSalePrice1()) : null,
                            StringUtils.isNotBlank(p.getSalePrice2()) ? new BigDecimal(p.getSalePrice2()) : null,
                            StringUtils.isNotBlank(p.getSalePrice3()) ? new BigDecimal(p.getSalePrice3()) : null,
                            StringUtils.isNotBlank(p.getSalePrice4()) ? new BigDecimal(p.getSalePrice4()) : null,
                            1);
                    productUnitRelations.add(pur);
                }
                if (StringUtils.isNotBlank(p.getUnit1())) {
                    Double d = Double.parseDouble(p.getBaseUnitRatio1());
                    ProductUnitRelation pur = new ProductUnitRelation(p, new ProductUnit(p.getUnit1()),
                            StringUtils.isNotBlank(p.getUnit1_salePrice1()) ? new BigDecimal(p.getUnit1_salePrice1()) : null,
                            StringUtils.isNotBlank(p.getUnit1_salePrice2()) ? new BigDecimal(p.getUnit1_salePrice2()) : null,
                            StringUtils.isNotBlank(p.getUnit1_salePrice3()) ? new BigDecimal(p.getUnit1_salePrice3()) : null,
                            StringUtils.isNotBlank(p.getUnit1_salePrice4()) ? new BigDecimal(p.getUnit1_salePrice4()) : null,
                            d.intValue());
                    productUnitRelations.add(pur);
                }
                if (StringUtils.isNotBlank(p.getUnit2())) {
                    Double d = Double.parseDouble(p.getBaseUnitRatio2());
                    ProductUnitRelation pur = new ProductUnitRelation(p, new ProductUnit(p.getUnit2()),
                            StringUtils.isNotBlank(p.getUnit2_salePrice1()) ? new BigDecimal(p.getUnit2_salePrice1()) : null,
                            StringUtils.isNotBlank(p.getUnit2_salePrice2()) ? new BigDecimal(p.getUnit2_salePrice2()) : null,
                            StringUtils.isNotBlank(p.getUnit2_salePrice3()) ? new BigDecimal(p.getUnit2_salePrice3()) : null,
                            StringUtils.isNotBlank(p.getUnit2_salePrice4()) ? new BigDecimal(p.getUnit2_salePrice4()) : null,
                            d.intValue());
                    productUnitRelations.add(pur);
                }
                if (StringUtils.isNotBlank(p.getUnit3())) {
                    Double d = Double.parseDouble(p.getBaseUnitRatio3());
                    ProductUnitRelation pur = new ProductUnitRelation(p, new ProductUnit(p.getUnit3()),
                            StringUtils.isNotBlank(p.getUnit3_salePrice1()) ? new BigDecimal(p.getUnit3_salePrice1()) : null,
                            StringUtils.isNotBlank(p.getUnit3_salePrice2()) ? new BigDecimal(p.getUnit3_salePrice2()) : null,
                            StringUtils.isNotBlank(p.getUnit3_salePrice3()) ? new BigDecimal(p.getUnit3_salePrice3()) : null,
                            StringUtils.isNotBlank(p.getUnit3_salePrice4()) ? new BigDecimal(p.getUnit3_salePrice4()) : null,
                            d.intValue());
                    productUnitRelations.add(pur);
                }

                // Any relations the product had before are replaced by the new list.
                p.setProductUnitRelations(productUnitRelations);
                products.set(i, p);
            }

        }
        return products;

    }

    /**
     * 读取Excel中的商品信息
     */
    private List<Product> readProducts(FileInputStream fis) throws IOException, IllegalAccessException,
            InvocationTargetException, InvalidFormatException {
        // The stream is closed in finally, even when the file cannot be parsed.
        Workbook workBook;
        try {
            workBook = WorkbookFactory.create(fis);
        } finally {
            fis.close();
        }
        Sheet productSheet = workBook.getSheet("product");
        List<Product> products = new ArrayList<Product>();
        List<ImportColumn> transSettings = null;
        // A workbook without a "product" sheet yields an empty list.
        if (null != productSheet) {
            Iterator<Row> rowIterator = productSheet.rowIterator();
            boolean title = true;

            // 每行数据
            int rowNo = 0;
            Row row;
            while (rowIterator.hasNext()) {
                row = rowIterator.next();
                rowNo++;
                Product product = null;
                // The first row is the header and is skipped. Later cells are matched to the
                // template by index, so the sheet's column order must follow TemplateColumns; a
                // row with more cells than the template throws on transSettings.get.
                if (title) {
                    transSettings = new TemplateColumns().getProductColumns();
                    title = !title;
                    continue;
                } else {
                    product = new Product();
                }
                Map<String, CostMethod> nameMap = CostMethod.getNameMap();
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    Cell cell = row.getCell(i);
                    ImportColumn transformSetting = transSettings.get(i);
                    String propertyName = transformSetting.getPropertyName();
                    Object cellValue = ExcelUtil.readCellValue(cell, null);
                    if (CostMethod.class == transformSetting.getPropertyType()) {
                        setCostMethod(product, nameMap, propertyName, cellValue);
                    } else if ("productTypeName".equals(propertyName)) {
                        HqlQuery objectQuery = new HqlQuery();
                        objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));
                        // A type name with no match drops the whole row: product becomes null, and
                        // the remaining cells are not read.
                        ProductType productType = productTypeDao.findUniqueByQuery(objectQuery);
                        if (productType == null) {
                            product = null;
                            break;
                        } else {
                            product.setProductType(productType);
                        }
                    } else if ("safeStock".equals(propertyName)) {

                        // A blank safe stock becomes 0, not null.
                        if (null != cellValue && !"".equals(cellValue)) {
                            product.setSafeStock(new BigDecimal(cellValue.toString()));
                        } else {
                            product.setSafeStock(new BigDecimal("0"));
                        }
                    } else {
                        // BeanUtils converts the cell value to the property's type.
                        BeanUtils.setProperty(product, propertyName, cellValue);
                    }
                }
                if (null != product) {
                    // Rows without a data state get the default state.
                    if (null == product.getDataState()) {
                        product.setState(DataStateManager.DEFAULTSTATE);
                    }

                    // Only ASCII spaces are removed, and only from the name, marque, specification
                    // and the four unit names. The name must be present, since it is dereferenced.
                    product.setName(product.getName().replace(" ", ""));
                    if (StringUtils.isNotBlank(product.getMarque())) {
                        product.setMarque(product.getMarque().replace(" ", ""));
                    }
                    if (StringUtils.isNotBlank(product.getSpecification())) {
                        product.setSpecification(product.getSpecification().replace(" ", ""));
                    }
                    if (StringUtils.isNotBlank(product.getUnit())) {
                        product.setUnit(product.getUnit().replace(" ", ""));
                    }
                    if (StringUtils.isNotBlank(product.getUnit1())) {
                        product.setUnit1(product.getUnit1().replace(" ", ""));
                    }
                    if (StringUtils.isNotBlank(product.getUnit2())) {
                        product.setUnit2(product.getUnit2().replace(" ", ""));
                    }
                    if (StringUtils.isNotBlank(product.getUnit3())) {
                        product.setUnit3(product.getUnit3().replace(" ", ""));
                    }

                    products.add(product);
                    logger.debug(product.toString());
                }
            }
        }
        return products;
    }

    private void setCostMethod(Product product, Map<String, CostMethod> nameMap, String propertyName, Object cellValue)
            throws IllegalAccessException, InvocationTargetException {
        // The cell value is cast to String. It must be one of the CostMethod method names; a blank
        // or unknown name throws and ends the whole read.
        String strValue = (String) cellValue;
        CostMethod costMethod = nameMap.get(strValue);
        if (null != costMethod) {
            BeanUtils.setProperty(product, propertyName, costMethod);
        } else {
            throw new MessageException("pss.exception.empty", "pss.product.costmethod");
        }
    }

    @Override
    public Workbook exportProductTemplate(Boolean editProductType, String xlsVersion) throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        // With a null product list, createWorkbook writes only the header, the dropdowns and the
        // type sheet.
        Workbook workBook = this.createWorkbook(editProductType, null, xlsVersion);
        return workBook;
    }

    @Override
    public Pager<Product> findPageByType(Long productTypeId) {
        productTypeDao.findChildIds(productTypeId, true);
        return null;
    }

    @Override
    public List<Map> listProductStats() {
        // Each map holds the product, its default relation and unit name, its current stock and a
        // purchase number.
        List<Product> allList = productDao.findEnabled();
        List<Map> minList = new ArrayList<Map>();
        for (Product product : allList) {
            // Stock is summed with null as the first argument.
            BigDecimal nowStock = productStockDetailDao.sumStockQuantity(null, product);
            product.getMinStock();
            BigDecimal safeStock = product.getSafeStock();
            Map<String, Object> productMap = new HashMap<String, Object>();
            ProductUnitRelation dbpur = this.productUnitRelationDao.findDefaultByProductId(product.getId());
            if (dbpur != null) {
                productMap.put("productUnit", dbpur.getProductUnit().getName());
            }
            productMap.put("productUnitRelation", dbpur);
            productMap.put("product", product);
            productMap.put("nowStock", nowStock);
            // Without a safe stock, purchaseNum holds a message string instead of a number, so
            // callers must handle both types.
            if (safeStock == null) {
                productMap.put("purchaseNum", "该产品没有设置安全数量");
            } else {
                // Example: a safe stock of 50 and a stock of 32 give 18; stock above the safe
                // level gives a negative number.
                BigDecimal purchaseNum = safeStock.subtract(nowStock);
                productMap.put("purchaseNum", purchaseNum);
            }

            minList.add(productMap);
        }
        return minList;
    }


    @Override
    public List<Map> listProductSummaries() {
        // Same stock sum as listProductStats, but over findAllActive products, with only the
        // product and its stock in each map.
        List<Product> allList = productDao.findAllActive();
        List<Map> maxList = new ArrayList<Map>();
        for (Product product : allList) {

            BigDecimal nowStock = productStockDetailDao.sumStockQuantity(null, product);
            product.getMaxStock();


            Map<String, Object> productMap = new HashMap<String, Object>();
            productMap.put("product", product);
            productMap.put("nowStock", nowStock);

            maxList.add(productMap);
        }
        return maxList;
    }

    @Override
    public Long countProducts() {
        return productDao.countAll();
    }

    @Override
    public Long countActiveProducts() {
        return productDao.countEnabled();
    }

    @Override
    public BigDecimal calculateAmount(Product product, String unitStr, BigDecimal quantity) {
        // Converts a quantity in the given unit to base units by multiplying by the relation's
        // ratio. An unknown unit code throws.
        ProductUnit productUnit = productUnitDao.findByCode(unitStr);
        if (null == productUnit) {
            throw new MessageException("pss.exception.notexist", unitStr);
        }
        ProductUnitRelation productUnitRelation = productUnitRelationDao.findByUnitAndProduct(productUnit, product);
        // A unit that is not linked to this product returns the quantity unchanged.
        if (null != productUnitRelation) {
            // Example: 3 of a unit with ratio 12 gives 36.
            int ratio = productUnitRelation.getBaseUnitRatio();
            quantity = quantity.multiply(BigDecimal.valueOf(ratio));
        }
        return quantity;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Map getStockMap(String keyCode, Warehouse warehouse) {
        // Tries three lookups in order and records which one hit under "type": a barcode on a unit
        // relation ("1"), a serial number with status 1 in the given warehouse ("2"), then the
        // product code ("3"). Returns null when none matches. The "product" entry is a display
        // copy in every branch.
        Map<String, Object> result = new HashMap<String, Object>();
        Product p = null;
        List<ProductUnitRelation> dbPurs = productUnitRelationDao.findByProductCode(keyCode);
        if (dbPurs.size() > 0) {
            result.clear();
            for (int i = 0; i < dbPurs.size(); i++) {
                ProductUnitRelation pur = dbPurs.get(i);
                // Every relation found belongs to the returned product, and p ends up as the last
                // one's product. The back-reference is cleared so that the product and its
                // relation list do not point at each other in the result. The answer is built from
                // display copies, so a lookup inside a save (checkDuplicate) leaves the stored
                // product and relations, and the product being saved, as they are.
                p = pur.getProduct().toDisp(false);
                pur = pur.toDisp(false);
                pur.setProduct(null);
                dbPurs.set(i, pur);
            }
            p.setProductUnitRelations(dbPurs);
            result.put("product", p);
            result.put("productUnitRelation", dbPurs);
            result.put("type", "1");
            return result;
        } else {//根据序列号

            // Only the first serial number found is used.
            List<ProductSeriesNumber> dbPsns = productSeriesNumberDao.findByProductWarehouseStatus(null, warehouse, new Integer[]{1}, keyCode);
            if (dbPsns.size() > 0) {
                result.clear();

                p = dbPsns.get(0).getProduct().toDisp(false);
                // In this branch and the next, the relation list is the DAO's own, not display
                // copies, and the relations keep their product references.
                dbPurs = productUnitRelationDao.findByUnitId(p.getId());
                // Here an empty list leaves the copy's relations as toDisp set them; the third
                // branch always sets the list.
                if (dbPurs.size() > 0) {
                    p.setProductUnitRelations(dbPurs);
                }

                result.put("product", p);
                result.put("productUnitRelation", dbPurs);
                result.put("type", "2");
                return result;
            } else {//根据商品编号
                Product dbPs = productDao.findByCode(keyCode);
                if (dbPs != null) {
                    result.clear();
                    p = dbPs.toDisp(false);
                    dbPurs = productUnitRelationDao.findByUnitId(p.getId());
                    p.setProductUnitRelations(dbPurs);
                    result.put("product", p);
                    result.put("productUnitRelation", dbPurs);
                    result.put("type", "3");
                    return result;
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    public Product findProductByName(String number) {
        // Delegates to productDao.findByCode, the same lookup as the last step of getStockMap.
        return productDao.findByCode(number);
    }

    /**
     * 读取数据，验证必填列
     */
    @Override
    public List<String> readProductCodes(File file) throws
            IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, InvalidFormatException {
        // Validates in two passes. The first checks every non-nullable template column in every
        // data row; an empty returned list means the file passed.
        List<String> errorMsgs = new ArrayList<String>();
        Workbook workBook = ExcelUtil.readWorkbook(file);
        Sheet productSheet = workBook.getSheet("product");
        List<ImportColumn> transSettings = null;
        if (null != productSheet) {
            Iterator<Row> rowIterator = productSheet.rowIterator();
            boolean title = true;

            // 每行数据
            int rowNo = 0;
            Row row;
            while (rowIterator.hasNext()) {
                row = rowIterator.next();
                rowNo++;
                Product product = null;
                if (title) {
                    transSettings = new TemplateColumns().getProductColumns();
                    title = !title;
                    continue;
                } else {
                    product = new Product();
                }
                Map<String, CostMethod> nameMap = CostMethod.getNameMap();
                // Every template column is checked, including cells beyond the row's last filled
                // cell.
                for (int i = 0; i < transSettings.size(); i++) {
                    int rowIndex = row.getRowNum();
                    Cell cell = row.getCell(i);
                    ImportColumn transformSetting = transSettings.get(i);
                    String propertyName = transformSetting.getPropertyName();
                    Object cellValue = ExcelUtil.readCellValue(cell, null);

                    // Row numbers count the header as row 1, so the first data row is reported as
                    // row 2.
                    if (null == cellValue//直接为空的值
                            && transformSetting.getNullAble() == false
                            && i == 0) {
                        errorMsgs.add("第" + String.valueOf(rowNo) + "行<" + transformSetting.getDispName() + ">数据项不能为空");
                    } else if (null == cellValue
                            && transformSetting.getNullAble() == false) {
                        errorMsgs.add("第" + String.valueOf(rowNo) + "行<" + transformSetting.getDispName() + ">数据项不能为空");
                    }
                }
            }
        }
        // The file is read again through readProducts and checked by validateProducts only when no
        // required cell is missing. readProducts can still throw at this stage, for example on an
        // unknown cost method name.
        if (errorMsgs.size() <= 0) {
            List<Product> products = readProducts(new FileInputStream(file));
            validateProducts(products, errorMsgs);
        }
        return errorMsgs;
    }

    @Override
    public Long countByType(Long productTypeId) {
        return productDao.countByType(productTypeId);
    }

    @Override
    public void updatePrice(String unitStr, BigDecimal quantity) {
        // Throws when the unit code is unknown. It also throws when the unit does not allow
        // decimals and StringUtil.isInteger rejects the quantity's text. Otherwise it returns
        // without writing anything.
        ProductUnit unit = productUnitDao.findByCode(unitStr);
        if (unit == null) {
            throw new MessageException("pss.exception.notexist", unitStr);
        }
        if (!unit.isAllowDecimal() && !StringUtil.isInteger(quantity.toString())) {
            throw new MessageException("pss.exception.notsupport", unitStr + "不支持小数！");
        }
    }

    /**
     * 更新商品明细
     */
    public void saveProductUnits(Product t) {
        // Does nothing for a null or empty relation list.
        if (null != t.getProductUnitRelations()
                && t.getProductUnitRelations().size() > 0) {

            List<ProductUnitRelation> productUnitRelationList = t.getProductUnitRelations();

            for (int i = 0; i < productUnitRelationList.size(); i++) {
                ProductUnitRelation productUnitRelation = productUnitRelationList.get(i);
                // Each unit is looked up by its name used as a code. A missing unit is saved and
                // then read back, so the relation points at the stored row.
                ProductUnit productUnit = productUnitDao.findByCode(productUnitRelation.getProductUnit().getName());

                if (null == productUnit) {
                    productUnitDao.save(new ProductUnit(
                            productUnitRelation.getProductUnit().getName()));
                    productUnit = productUnitDao.findByCode(productUnitRelation.getProductUnit().getName());
                }
                productUnitRelation.setProductUnit(productUnit);
                // The relation's product gets t's id. This must therefore run after t has an id,
                // as it does in afterSave and afterUpdate. Each relation's product must be
                // non-null.
                productUnitRelation.getProduct().setId(t.getId());
                productUnitRelationDao.save(productUnitRelation);

            }

        }
    }

    @Override
    public Long insert(Product t) {
        // checkLogic runs first, so the code is assigned and duplicates are rejected before
        // anything is written.
        checkLogic(t);
        String py = t.getPy();
        String[] pys = new String[]{};
        // A comma-separated py keeps only its first part; for example, "ab,cd" becomes "ab". A
        // single value is left as it is.
        if (null != py && !"".equals(py)) {
            pys = py.split(",");
            if (pys.length > 1) {
                t.setPy(pys[0]);
            }
        }
        super.insert(t);

        // Returns the id that the inherited insert assigned.
        return t.getId();
    }

    private void validateProducts(List<Product> products, List<String> errorMsgs) {
        // Adds one message per problem found and never throws on a bad value. The name and the
        // base unit are dereferenced, so both must be present.
        for (Product product : products) {

            // The pattern is compiled again for each product, and a single match anywhere in the
            // name is enough to add an error.
            String regex = "[`~!@#$%^&*+=|{}':;',//[//].<>/?~！@#￥%……&*——+]";
            Pattern p = Pattern.compile(regex);
            String name = product.getName();
            Matcher m = p.matcher(name);
            if (m.find()) {
                errorMsgs.add("产品名称 ：" + product.getName() + "，有特殊字符");
            }
            // Spaces are removed again here, so the unit comparisons below ignore them.
            product.setUnit(product.getUnit().replace(" ", ""));


            if (StringUtils.isNotBlank(product.getSalePrice1()) && !StringUtil.isNumber(product.getSalePrice1())) {
                errorMsgs.add("产品：" + product.getName() + "，单价1必须为数字");
            }

            if (StringUtils.isNotBlank(product.getSalePrice2()) && !StringUtil.isNumber(product.getSalePrice2())) {
                errorMsgs.add("产品：" + product.getName() + "，单价2必须为数字");
            }

            if (StringUtils.isNotBlank(product.getSalePrice3()) && !StringUtil.isNumber(product.getSalePrice3())) {
                errorMsgs.add("产品：" + product.getName() + "，单价3必须为数字");
            }

            if (StringUtils.isNotBlank(product.getSalePrice4()) && !StringUtil.isNumber(product.getSalePrice4())) {
                errorMsgs.add("产品：" + product.getName() + "，基本单位-参考进货价必须为数字");
            }

            if (StringUtils.isNotBlank(product.getUnit1())) {
                product.setUnit1(product.getUnit1().replace(" ", ""));
                // A secondary unit equal to the base unit is refused; the comparison is
                // case-sensitive.
                if (product.getUnit().equals(product.getUnit1())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位1不能与基本单位相同");
                }
                if (StringUtils.isBlank(product.getBaseUnitRatio1())) {
                    errorMsgs.add("产品：" + product.getName() + "，填写了副单位1，副单位比例不能为空");
                } else if (!StringUtil.isNumber(product.getBaseUnitRatio1())) {
                    errorMsgs.add("产品：" + product.getName() + "，填写了副单位1，副单位比例必须为整数");
                } else {
                    // The ratio's integer part must be above 1. For example, "1.5" truncates to 1
                    // and is refused, while "2.9" becomes 2 and passes, matching the truncation in
                    // fillUnitRelations.
                    if (StringUtil.isNumber(product.getBaseUnitRatio1())) {
                        Double d = Double.parseDouble(product.getBaseUnitRatio1());
                        if (d.intValue() <= 1) {
                            errorMsgs.add("产品：" + product.getName() + "，填写了副单位1，副单位比例不能为1");
                        }
                    }
                }

                if (StringUtils.isNotBlank(product.getUnit1_salePrice1()) && !StringUtil.isNumber(product.getUnit1_salePrice1())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位1-单价1必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit1_salePrice2()) && !StringUtil.isNumber(product.getUnit1_salePrice2())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位1-单价2必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit1_salePrice3()) && !StringUtil.isNumber(product.getUnit1_salePrice3())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位1-单价3必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit1_salePrice4()) && !StringUtil.isNumber(product.getUnit1_salePrice4())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位1-参考进货价必须为数字");
                }

            } else {
                // With unit1 blank, its ratio and prices are cleared on the product object, so
                // leftover values in those cells are not checked.
                product.setBaseUnitRatio1(null);
                product.setUnit1_salePrice1(null);
                product.setUnit1_salePrice2(null);
                product.setUnit1_salePrice3(null);
                product.setUnit1_salePrice4(null);
            }

            if (StringUtils.isNotBlank(product.getUnit2())) {
                product.setUnit2(product.getUnit2().replace(" ", ""));
                if (product.getUnit().equals(product.getUnit2())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位2不能与基本单位相同");
                }
                // Each secondary unit is compared with the base unit and with every earlier
                // secondary unit, so all four names must differ.
                if (StringUtils.isNotBlank(product.getUnit1()) && product.getUnit1().equals(product.getUnit2())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位2不能与副单位1相同");
                }
                if (StringUtils.isBlank(product.getBaseUnitRatio2())) {
                    errorMsgs.add("产品：" + product.getName() + "，填写了副单位2，副单位比例不能为空");
                } else if (!StringUtil.isNumber(product.getBaseUnitRatio2())) {
                    errorMsgs.add("产品：" + product.getName() + "，填写了副单位2，副单位比例必须为整数");
                } else {
                    if (StringUtil.isNumber(product.getBaseUnitRatio2())) {
                        Double d = Double.parseDouble(product.getBaseUnitRatio2());
                        if (d.intValue() <= 1) {
                            errorMsgs.add("产品：" + product.getName() + "，填写了副单位2，副单位比例不能为1");
                        }
                    }
                }

                if (StringUtils.isNotBlank(product.getUnit2_salePrice1()) && !StringUtil.isNumber(product.getUnit2_salePrice1())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位2-单价1必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit2_salePrice2()) && !StringUtil.isNumber(product.getUnit2_salePrice2())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位2-单价2必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit2_salePrice3()) && !StringUtil.isNumber(product.getUnit2_salePrice3())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位2-单价3必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit2_salePrice4()) && !StringUtil.isNumber(product.getUnit2_salePrice4())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位2-参考进货价必须为数字");
                }
            } else {
                product.setBaseUnitRatio2(null);
                product.setUnit2_salePrice1(null);
                product.setUnit2_salePrice2(null);
                product.setUnit2_salePrice3(null);
                product.setUnit2_salePrice4(null);
            }
            // unit3 gets the same checks as unit2, plus a comparison with unit2.
            if (StringUtils.isNotBlank(product.getUnit3())) {
                product.setUnit3(product.getUnit3().replace(" ", ""));
                if (product.getUnit().equals(product.getUnit3())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位3不能与基本单位相同");
                }
                if (StringUtils.isNotBlank(product.getUnit1()) && product.getUnit1().equals(product.getUnit3())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位3不能与副单位1相同");
                }
                if (StringUtils.isNotBlank(product.getUnit2()) && product.getUnit2().equals(product.getUnit3())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位3不能与副单位2相同");
                }
                if (StringUtils.isBlank(product.getBaseUnitRatio3())) {
                    errorMsgs.add("产品：" + product.getName() + "，填写了副单位3，副单位比例不能为空");
                } else if (!StringUtil.isNumber(product.getBaseUnitRatio3())) {
                    errorMsgs.add("产品：" + product.getName() + "，填写了副单位3，副单位比例必须为整数");
                } else {
                    if (StringUtil.isNumber(product.getBaseUnitRatio3())) {
                        Double d = Double.parseDouble(product.getBaseUnitRatio3());
                        if (d.intValue() <= 1) {
                            errorMsgs.add("产品：" + product.getName() + "，填写了副单位3，副单位比例不能为1");
                        }
                    }
                }

                if (StringUtils.isNotBlank(product.getUnit3_salePrice1()) && !StringUtil.isNumber(product.getUnit3_salePrice1())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位3-单价1必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit3_salePrice2()) && !StringUtil.isNumber(product.getUnit3_salePrice2())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位3-单价2必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit3_salePrice3()) && !StringUtil.isNumber(product.getUnit3_salePrice3())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位3-单价3必须为数字");
                }

                if (StringUtils.isNotBlank(product.getUnit3_salePrice4()) && !StringUtil.isNumber(product.getUnit3_salePrice4())) {
                    errorMsgs.add("产品：" + product.getName() + "，副单位3-参考进货价必须为数字");
                }
            } else {
                product.setBaseUnitRatio3(null);
                product.setUnit3_salePrice1(null);
                product.setUnit3_salePrice2(null);
                product.setUnit3_salePrice3(null);
                product.setUnit3_salePrice4(null);
            }


        }
    }


}
