/*
 * Declares the Product service on top of IBaseService: type-based child queries, keyword search,
 * code generation from a ProductType, paging through Pager, XLSX template, import, export and
 * checks, and min/max queries.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.Pager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface IProductService extends IBaseService<Product> {

    /**
     * Implicitly public static final string constants.
     */
    static String PRODUCT = "product";
    static String PRODUCT_TYPE = "productType";

    //查询出商品分类对照表里的数据
    List<Product> findChild(String productTypeId, StringBuffer names);

    //查询 商品编码
    Product findCode();

    //按关键字查询商品
    List<Product> find(String keyword);

    Long getCountInProductTypeId(Long id);

    //生产商品编码
    String generateItem(ProductType productType);

    XSSFWorkbook getImportTemplate(Boolean contain) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    XSSFWorkbook exportProducts(Boolean contain) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    Map<String, Object> importFromXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    List<String> checkXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    //分页显示商品
    Pager<Product> findPager(Long productTypeId);

    /**
     * The min and max queries each return a raw Map list plus a separate Long count, so callers
     * read map values without compile-time type checks.
     */
    List<Map> minProduct();

    List<Map> maxProduct();

    Long minProductCount();

    Long maxProductCount();

}
