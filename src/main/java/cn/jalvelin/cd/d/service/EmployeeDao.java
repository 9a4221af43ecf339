/*
 * Employee data access beyond the generic operations. It adds lookups by department name, status,
 * linked user and id array, and reads employee names and codes from an Excel file. It declares a
 * transactional import that returns a map of statistics, and exports of data or template workbooks
 * that take a query string. The three key constants are string names offered to callers.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.User;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

public interface EmployeeDao extends GenericDao<Employee> {

    /** 键名 */
    public static final String EMPLOYEE_KEY = "employee";
    /**
     * Companion key names for the employee's department and linked user, alongside EMPLOYEE_KEY.
     */
    public static final String EMPLOYEE_DEPARTMENT_KEY = "employeeDepartment";
    public static final String EMPLOYEE_USER_KEY = "employeeUser";

    public List<Employee> findByDepartmentName(String departmentName);

    /**
     * Unlike the other finders, this returns rows as String-keyed maps rather than Employee
     * entities. The int argument selects the status.
     */
    List<Map<String, Object>> findByStatus(int active);

    /** 根据用户对象查询与之对应的员工
     * @param user */
    Employee findByUser(User user);

    /** 从Excel中读取员工名称 */
    public List<String> readEmployeeNames(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /** 从Excel中读取员工编号 */
    public List<String> readEmployeeCodes(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /**
     * 导入员工
     *
     * @param excelFile 包含员工信息的Excel文档
     * @return 与导入相关的统计数据
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvalidFormatException
     */
    @Transactional
    public Map<String, Object> importEmployees(File excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /**
     * 导出员工
     *
     * @param employeeIds 要导出的员工的编号
     */
    public Workbook exportEmployees(Long[] employeeIds, Boolean isData, String grouphql) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 导出员工模板
     *
     * @param grouphql 查询语句
     * @return 构造的工作簿
     */
    public Workbook exportEmployeeTemplate(Boolean isData, String grouphql) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /** 根据员工ID数组查找员工集合 */
    public List<Employee> findByIdList(Long[] id);

}
