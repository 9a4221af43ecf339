/*
 * Declares the Employee service on top of IBaseService: lookups by the namePy string, birth month
 * and User, separate department and employee file checks, and XLSX import, export and template
 * methods.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.service.IBaseService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface IEmployeeService extends IBaseService<Employee> {
    /**
     * These fields are declared without static, but interface fields are implicitly public static
     * final, so they are constants like those in the other services.
     */
    String EMPLOYEE = "employee";
    String EMPLOYEE_DEPARTMENT = "employeeDepartment";
    String EMPLOYEE_USER = "employeeUser";

    //通过拼音查询用户
    List<Employee> findEmpByNamePy(String namePy);

    //查询出那个月生日的
    List<Map<String, Object>> findByBirth(int month);

    //根据用户查找
    Employee findByUser(User user);

    /**
     * Each check returns a list of strings for the given file, and department and employee checks
     * are separate calls.
     */
    List<String> checkDepartmentXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    List<String> checkEmployeeXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    Map<String, Object> importFromXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    XSSFWorkbook exportEmployees(Boolean includeDepartemnt) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    XSSFWorkbook getImportTemplate(Boolean includeDepartment) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;
}
