/*
 * Declares the Warehouse service on top of IBaseService: keyword and region queries, XLSX checks
 * and import from a File, and export and template methods that take a Boolean type flag.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.service.IBaseService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface IWarehouseService extends IBaseService<Warehouse> {

    /**
     * Implicitly public static final string constants.
     */
    static String WAREHOUSE = "warehouse";
    static String WAREHOUSE_REGION = "warehouseRegion";

    //下级分类的查询
    List findChild(String keyword, StringBuffer keywords);

    List<Warehouse> find(String keyword);

    List<Warehouse> findByRegion(Region region);

    List<String> checkXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * The import returns a Map<String, Object>, the same shape used by the product, employee and
     * business unit imports.
     */
    Map<String, Object> importFromXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    XSSFWorkbook exportWarehouses(Boolean type) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    XSSFWorkbook getImportTemplate(Boolean type) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;
}
