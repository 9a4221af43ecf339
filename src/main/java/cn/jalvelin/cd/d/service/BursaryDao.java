package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.ExtendedDao;
import cn.jalvelin.cd.domain.base.Bursary;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

/**
 * Data access for Bursary, with the duplicate, reference and status checks of ExtendedDao.
 */
public interface BursaryDao extends ExtendedDao<Bursary> {

    /** 键名 */
    public static final String BURSARY_KEY = "bursary";

    /**
     * 根据名称查找相对应的账户(与GenericDao中findByName方法冲突)
     * @param bursaryName
     */
    public Bursary findByName2(String bursaryName);

    /**
     * 其他收入(6051)下的科目, 不含6051本身.
     */
    public List<Bursary> getOtherIncomeItems();

    /**
     * 其他支出(6402)下的科目, 不含6402本身.
     */
    public List<Bursary> getOtherExpenseItems();

    /**
     * Saving an other-income or other-expense item are the writes declared here, each in its own
     * transaction.
     */
    @Transactional
    public void saveOtherIncome(Bursary bursary);

    @Transactional
    public void saveOtherExpense(Bursary bursary);

    /**
     * 现金(1001)与银行存款(1002)及其下级科目.
     */
    public List<Bursary> getCashAndBankAccounts();

    /**
     * Returns the code for the given bursary.
     */
    public String getBursaryCode(Bursary bursary);

    /**
     * 导入费用账户
     *
     * @param excelFile 包含费用账户信息的Excel文档
     * @return 与导入相关的统计数据
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     */
    @Transactional
    public Map<String, Object> importBursary(FileInputStream excelFile)
            throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 导出费用账户模板
     *
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public Workbook exportTemplate(String grouphql)
            throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 导出费用账户数据
     *
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public Workbook exportData(String grouphql)
            throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;
}
