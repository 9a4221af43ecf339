package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

/**
 * Data access for BusinessUnits. The four keys are the string names that callers use. The "At"
 * variants limit recording and deducting to amounts up to maxEndDate, and all four amount writes
 * are transactional.
 */
public interface BusinessUnitsDao extends GenericDao<BusinessUnits> {

    //业务单位名称
    public static final String BUSINESS_UNITS_KEY = "businessUnits";
    //业务单位地区
    public static final String BUSINESS_UNITS_REGION_KEY = "businessUnitsRegion";
    //业务单位联系人
    public static final String BUSINESS_UNITS_CONTACTORS_KEY = "businessUnitsContactors";
    //业务单位 类型
    public static final String BUSINESS_UNITS_TYPE_KEY = "businessUnitsType";


    /**
     * 累加指定日期之前的金额
     *
     * @param id
     * @param amount
     * @param maxEndDate
     */
    @Transactional
    public void recordAmountAt(Long id, BigDecimal amount, Date maxEndDate);

    /**
     * 累加金额
     *
     * @param id
     * @param amount
     */
    @Transactional
    public void recordAmount(Long id, BigDecimal amount);

    /**
     * 扣减指定日期之前的金额
     *
     * @param id
     * @param amount
     * @param maxEndDate
     */
    @Transactional
    public void deductAmountAt(Long id, BigDecimal amount, Date maxEndDate);

    /**
     * 扣减业务单位的金额
     *
     * @param payables
     * @param id
     */
    @Transactional
    public void deductAmount(Long id, BigDecimal payables);

    /**
     * Business units matching the given radius. countByRadius below counts the same selection, so
     * both must change together if the criteria change.
     */
    public List<BusinessUnits> findByRadius(double radius);

    /**
     * Count counterpart of findByRadius for the same radius argument.
     */
    public Long countByRadius(double radius);

    /** 根据自定义条件导出客户信息 */
    public org.apache.poi.ss.usermodel.Workbook exportBusinessUnits(Boolean isSupplier, Boolean isUsecondhand, String grouphql) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 导入业务单位
     *
     * @param excelFile 包含业务单位信息的Excel文档
     * @return 与导入相关的统计数据
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvalidFormatException
     */
    @Transactional
    public Map<String, Object> importBusinessUnits(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /** 根据自定义条件导出客户信息模板 */
    public org.apache.poi.ss.usermodel.Workbook exportBusinessUnitsTemplate(Boolean isSupplier, Boolean isUsecondhand, String grouphql) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /** 从Excel中读取业务单位名称信息 */
    public List<String> readBusinessUnitNames(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /** 从Excel中读取业务单位地区信息 */
    public List<String> readBusinessUnitRegions(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

}
