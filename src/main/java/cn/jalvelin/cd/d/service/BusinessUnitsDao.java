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
 * Data access for BusinessUnits. The four keys are the string names that callers use. The variants
 * with a bill date also record it as the last purchase or delivery date, and all four amount writes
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
     * 累加应付款(负数为减少), 并记下最后进货日期
     *
     * @param id
     * @param amount
     * @param billDate
     */
    @Transactional
    public void addPayable(Long id, BigDecimal amount, Date billDate);

    /**
     * 累加应付款
     *
     * @param id
     * @param amount
     */
    @Transactional
    public void addPayable(Long id, BigDecimal amount);

    /**
     * 累加应收款(负数为减少), 并记下最后出货日期
     *
     * @param id
     * @param amount
     * @param billDate
     */
    @Transactional
    public void addReceivable(Long id, BigDecimal amount, Date billDate);

    /**
     * 累加应收款
     *
     * @param id
     * @param amount
     */
    @Transactional
    public void addReceivable(Long id, BigDecimal amount);

    /**
     * Business units whose receivable exceeds ratio times their credit line. countOverCreditLine
     * below counts the same selection, so both must change together if the criteria change.
     */
    public List<BusinessUnits> findOverCreditLine(double ratio);

    /**
     * Count counterpart of findOverCreditLine for the same ratio argument.
     */
    public Long countOverCreditLine(double ratio);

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
    public org.apache.poi.ss.usermodel.Workbook exportBusinessUnitsTemplate(Boolean isSupplier, Boolean isUsecondhand, String grouphql) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /** 校验Excel中的业务单位工作表, 返回错误信息 */
    public List<String> validateBusinessUnitsSheet(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /** 校验Excel中的联系人工作表, 返回错误信息 */
    public List<String> validateContactsSheet(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

}
