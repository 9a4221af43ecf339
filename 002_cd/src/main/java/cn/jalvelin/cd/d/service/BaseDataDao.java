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

public interface BaseDataDao extends GenericDao<BaseData> {

    // 基础资料名称
    public static final String BASE_DATA_KEY = "baseData";
    // 基础资料类型名称
    public static final String BASE_DATA_TYPE_KEY = "baseDatatype";

    /**
     * 查询所有进行导出的基础资料
     */
    public List<BaseData> findAllForExport();

    /**
     * 查询所有进行导入的基础资料
     */
    public List<BaseData> findAllForImport();

    /**
     * 筛选启用的基础资料
     */
    public List<BaseData> findAllActive();

    // 查询所有的基础资料并进行属性排序
    public List<BaseData> findAllSorted();

    /**
     * 按状态查询基础资料
     */
    public List<BaseData> findAllByStatus();

    /**
     * 分组查询基础资料
     */
    public List<BaseData> findAllGrouped();

    /**
     * 查询所有可用的基础资料
     */
    public List<BaseData> findAllEnabled();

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
