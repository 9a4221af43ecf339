/*
 * Product data access that adds keyword and free-form searches, product code generation, type code
 * lookup, and Excel export, template export, import and code reading. It also covers stock and
 * summary statistics, counts, amount calculation for a unit, stock lookup per warehouse and a
 * price update by product code.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.Pager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

public interface ProductDao extends GenericDao<Product> {

    /** 键名 */
    public static final String PRODUCT_KEY_NAME = "product";
    /**
     * Holds "productType", the same string as ProductTypeDao.PRODUCT_TYPE_NAME_KEY.
     */
    public static final String PRODUCT_TYPE_KEY = "productType";

    /**
     * 根据关键字查询
     *
     * @param queryString
     */
    public List<Product> findProductsByKeyword(String queryString, StringBuffer grouphql);

    /**
     * 生成货品编号
     */
    public Product generateProductCode();

    /**
     * 根据前台输入的查询对象，查询符合条件的所有货品集合
     *
     * @param queryString 前台查询参数
     * @return 查询的货品集合
     */
    public List<Product> find(String queryString);

    /**
     * 根据货品类别获取类别编号
     *
     * @param productType 货品类别对象
     */
    public String getProductTypeCode(ProductType productType);

    /**
     * 导出货品信息
     *
     * @param isData
     * @param grouphql
     * @return 构造的工作簿
     */
    public Workbook exportProducts(Boolean isData, String grouphql) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * Unlike exportProducts, the template export does not declare IOException.
     */
    public Workbook exportProductTemplate(Boolean isData, String grouphql) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    @Transactional
    public Map<String, Object> importProducts(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /** 从Excel中读取货品编号 */
    public List<String> readProductCodes(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /** 查询当前类型下面的所有产品信息的记录集合 */
    public Pager<Product> findPageByType(Long typeId);

    /** 获取库存总量信息 */
    public List<Map> listProductStats();

    /** 获取货品汇总信息 */
    public List<Map> listProductSummaries();

    /** 统计Product表中的数量 */
    public Long countProducts();

    /**
     * Counterpart of countProducts that counts active products only.
     */
    public Long countActiveProducts();

    public BigDecimal calculateAmount(Product product, String productUnit, BigDecimal amount);

    /**
     * Returns a raw Map for one product code in one warehouse.
     */
    public Map getStockMap(String productCode, Warehouse warehouse);

    /**
     * Takes the same typeId as findPageByType.
     */
    public Long countByType(Long typeId);

    public void updatePrice(String productCode, BigDecimal priceCost);

    /**
     * A single-result lookup by name, unlike the list returned by findProductsByKeyword.
     */
    public Product findProductByName(String productName);

}
