/*
 * Declares the WarehouseAllocation service on top of IBaseService with a keyword child query and
 * XLSX export, template and import; export and template take a Boolean type flag.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.WarehouseAllocation;
import cn.jalvelin.cd.service.IBaseService;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface IWarehouseAllocationService extends IBaseService<WarehouseAllocation> {

    /**
     * Implicitly public static final; this value is all lowercase, unlike the camel-case keys in
     * the other services.
     */
    static String WAREHOUSE_ALLOCATION = "warehouseallocation";
    static String WAREHOUSE = "warehouse";

    //下级分类的查询
    List findChild(String keyword);

    XSSFWorkbook exportWarehouseAllocation(Boolean type) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    XSSFWorkbook getImportTemplate(Boolean type) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * Takes an open FileInputStream and returns a single Integer, unlike the list or map results
     * of the other imports.
     */
    Integer importFromXlsx(FileInputStream file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;
}
