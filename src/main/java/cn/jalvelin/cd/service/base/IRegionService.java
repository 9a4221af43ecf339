/*
 * Declares the Region tree service: a do__2<Region> getter, code generation, name lookup, and XLSX
 * export, template and import.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.service.IBaseTreeService;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface IRegionService extends IBaseTreeService<Region> {
    /**
     * Implicitly public static final.
     */
    static String REGION = "region";

    do__2<Region> getBaseDao();
    //分类编码
    String generateItem(Region region);

    Region findByName(String name);

    //导出
    XSSFWorkbook exportRegions() throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    XSSFWorkbook getImportTemplate() throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * Unlike the File-based imports in sibling services, this one takes an already opened
     * FileInputStream and returns a list of Integer values.
     */
    List<Integer> importFromXlsx(FileInputStream file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;
}
