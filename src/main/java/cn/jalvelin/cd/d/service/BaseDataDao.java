/*
 * Declares the data-access contract for BaseData on top of GenericDao<BaseData>. It has list
 * lookups for several kinds of base data, Excel export of either a blank template or the stored
 * data as an Apache POI Workbook, and an import that reads an Excel FileInputStream and returns a
 * map of statistics. Export and import signatures pass reflection and format exceptions straight
 * to the caller. The import carries Spring's @Transactional, which takes effect when the
 * implementation is called through a Spring transaction proxy.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.BaseData;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementers also inherit every GenericDao<BaseData> operation. The two key strings are
 * interface fields, so they are implicitly public, static and final even without those modifiers.
 */
public interface BaseDataDao extends GenericDao<BaseData> {

    // 基础资料名称
    public static final String BASE_DATA_KEY = "baseData";
    // 基础资料类型名称
    public static final String BASE_DATA_TYPE_KEY = "baseDatatype";

    /**
     * 类型编号为ApplicationModel的基础资料
     */
    public List<BaseData> getApplicationModels();

    /**
     * 类型编号为Operation的基础资料
     */
    public List<BaseData> getOperations();

    /**
     * 供应商类型(类型编号supplierType)
     */
    public List<BaseData> getSupplierTypes();

    // 供应商级别(类型编号supplierLevel)
    public List<BaseData> getSupplierLevels();

    /**
     * 客户类型(类型编号customerType)
     */
    public List<BaseData> getCustomerTypes();

    /**
     * 客户级别(类型编号customerLevel)
     */
    public List<BaseData> getCustomerLevels();

    /**
     * 发票类型(类型编号invoiceType)
     */
    public List<BaseData> getInvoiceTypes();

    /**
     * 导出基础资料模板
     *
     * @param exportTableName 导出的表名
     * @return 导出的excel工作簿
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public Workbook exportTemplate(String exportTableName)
            throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 导出基础资料数据
     *
     * @param exportTableName
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    Workbook exportData(String exportTableName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 导入基础资料
     *
     * @param excelFile 包含基础资料信息的Excel文档
     * @return 与导入相关的统计数据
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvalidFormatException
     */
    @Transactional
    public Map<String, Object> importBaseData(FileInputStream excelFile)
            throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            InvalidFormatException;

}
