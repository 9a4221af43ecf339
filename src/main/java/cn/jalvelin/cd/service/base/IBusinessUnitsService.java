/*
 * Declares the BusinessUnits service on top of IBaseService: code generation, queries taking a
 * double debt value, and XLSX template, import, export and file checks that return Apache POI
 * workbooks, maps or string lists.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.service.IBaseService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface IBusinessUnitsService extends IBaseService<BusinessUnits> {
    /**
     * Interface fields are implicitly public, static and final, so these three strings are
     * constants shared by implementers and callers.
     */
    static String BUSINESS_UNITS = "businessUnits";
    static String BUSINESS_UNITS_REGION = "businessUnitsRegion";
    static String BUSINESS_UNITS_CONTACTORS = "businessUnitsContactors";

    //生成单位编码
    String generateItem();

    //往来单位欠款
    List<BusinessUnits> findDebt(double debt);
    //往来单位欠款数量
    Long findDebtCount(double debt);
    //导入模板
    XSSFWorkbook getImportTemplate(Boolean phase, Boolean includeContacts) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;
    //导入
    Map<String, Object> importFromXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;
    //导出
    XSSFWorkbook exportBusinessUnits(Boolean phase, Boolean includeContacts) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    //往来单位的文件校验
    List<String> checkBusinessXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    //联系人的文件校验
    List<String> checkContactsXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;
}
