/*
 * Provides the employee service: it checks that employees and their login users are unique on
 * create and update, saves and updates an employee together with its linked User, lists upcoming
 * birthdays, and moves employees and departments in and out of xlsx workbooks through Apache POI.
 * Import loads the whole workbook, processes the "employeeDepartment" sheet before the "employee"
 * sheet, and for each row either copies the values onto the stored record it matches or saves a
 * new record. Export builds both sheets and ties the employee department column to a named range
 * over the department sheet. In every sheet, column i maps to element i of a settings list that
 * gives a property name and type.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.case_;
import cn.jalvelin.cd.do_.do_.char_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.int_.break_;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.service.base.IEmployeeService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.byte__2;
import cn.jalvelin.cd.util.const_;
import cn.jalvelin.cd.util.if_;
import cn.jalvelin.cd.util.int_.do_;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;
import cn.jalvelin.cd.util.try_.int_;
import cn.jalvelin.cd.util.try__2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

/**
 * 员工实现类
 */
@Service("employeeService")
public class EmployeeServiceImpl extends BaseServiceImpl<Employee> implements IEmployeeService {

    /**
     * Returned by getBaseDao, so the operations inherited from BaseServiceImpl run against this
     * DAO; it also counts duplicate employees, finds stored records by item and reads all
     * employees for export and birthdays.
     */
    private char_ employeeDao;
    /**
     * Counts duplicate users in the create and update checks, saves new users, and finds users by
     * name when sheets are imported or checked.
     */
    private break_ userDao;
    /**
     * Finds departments by item or name during import and checks, and provides every department
     * for the exported department sheet.
     */
    private case_ departmentDao;

    @Resource
    public void setUserDao(break_ userDao) {
        this.userDao = userDao;
    }

    @Resource
    public void setEmployeeDao(char_ employeeDao) {
        this.employeeDao = employeeDao;
    }

    //将员工dao的实现赋给基类的dao
    @Override
    public do__2<Employee> getBaseDao() {
        return employeeDao;
    }

    @Resource
    public void setDepartmentDao(case_ departmentDao) {
        this.departmentDao = departmentDao;
    }

    /**
     * 添加 检查添加时必须新用户名
     */
    @Override
    protected Boolean for__2(Employee t) {
        // Create-time check. A linked user that userDao.if__3 counts more than zero times is
        // rejected with message key "pss.exception.exist" and argument "pss.user", before the
        // employee itself is checked.
        User user = t.getUser();
        if (user != null) {
            Long existUser = userDao.if__3(user);
            if (existUser > 0) {
                throw new do_("pss.exception.exist", new String[]{"pss.user"});
            }
        }
        // The employee is rejected when employeeDao.if__3 counts any matching record. Only after
        // both checks pass does the base-class check run, and its result is returned.
        Long existRecord = employeeDao.if__3(t);
        if (existRecord > 0) {
            throw new do_("pss.exception.exist", new String[]{"pss.employee"});
        }

        return super.for__2(t);
    }

    /**
     * 修改检查时，用户名不能被修改
     */
    @Override
    protected Boolean if__3(Employee t) {
        // Update-time check. The employee count comes before the user checks, so a duplicate
        // employee is reported even when the user is also a duplicate.
        Long existRecord = employeeDao.if__3(t);
        Employee dbRecord = employeeDao.getById(t.getId());

        boolean departmentNotEqualsDB = false;
        if (t.getDepartment() != null && dbRecord.getDepartment() != null) {
            if (!t.getDepartment().getId().equals(dbRecord.getDepartment().getId())) {
                departmentNotEqualsDB = true;
            }
        }

        // Any matching employee count fails the update, even a count of one.
        if (existRecord > 0) {
            throw new do_("pss.exception.exist", new String[]{"pss.employee"});
        }

        User user = t.getUser();
        if (user != null) {
            Long existUser = userDao.if__3(user);
            // A single matching user passes only when it is this same account. Example: user id 7
            // is named "li" and its name is unchanged, so the count is 1, the id is present and
            // the names are equal, and the check passes. If the user is renamed to an existing
            // "wang", the count is still 1, but the stored name for id 7 is "li", so the check
            // throws.
            if (existUser == 1) {
                if (user.getId() == null) //user.getId()=null说明是新加的,是已存在的,抛错
                {
                    throw new do_("pss.exception.exist", new String[]{"pss.user"});
                }

                // 若查询出一行,但它的名称与数据表中不一样,说明此用户名是新加的,也是已存在的,抛错
                User dbUser = userDao.getById(user.getId());
                if (!user.getName().equals(dbUser.getName())) {
                    throw new do_("pss.exception.exist", new String[]{"pss.user"});
                }
            } else if (existUser > 1) {
                throw new do_("pss.exception.exist", new String[]{"pss.user"});
            }
        }

        // The base-class check runs last, and its Boolean is the result of this method.
        return super.if__3(t);
    }

    /**
     * 更新员工，同时同步其关联的用户
     */
    public void update(Employee t) {
        // The checks run before anything is loaded or written, so a duplicate throws and leaves
        // the stored employee and user as they were.
        if__3(t);
        Employee dbRecord = getById(t.getId());
        // The incoming and stored employees are passed to if_.do__3 along with the name "user".
        // The user link is then handled by hand below, working on the stored record.
        if_.do__3(t, dbRecord, new String[]{"user"});

        User dbUser = dbRecord.getUser();
        User tuser = t.getUser();
        // Three cases. With a stored user and an incoming user, expiry date, name, state and roles
        // are copied onto the stored user. With a stored user and no incoming user, the user takes
        // the employee's state. With no stored user but an incoming one, the incoming user gets
        // its password transformed (null becomes "" first), is saved and is linked.
        if (dbUser != null) {
            if (tuser != null) {
                dbUser.setExpireDate(tuser.getExpireDate());
                dbUser.setName(tuser.getName());
                dbUser.setState(tuser.getState());
                dbUser.setRoles(tuser.getRoles());
                dbUser.setState(tuser.getState());
            } else {
                dbUser.setState(t.getState());
            }
            // The leave date is cleared whenever the employee already has a linked user, whichever
            // branch ran above.
            dbRecord.setLeaveDate(null);
        } else if (tuser != null) {
            User user = tuser;
            tuser.setPassword(byte__2.instanceof_(tuser.getPassword() != null ? tuser.getPassword() : ""));
            userDao.save(user);
            dbRecord.setUser(user);
        }
        // The stored record, not t, is what is written. No separate userDao update is made for
        // dbUser.
        employeeDao.update(dbRecord);
    }

    /**
     * 保存员工，同时保存其关联的用户
     */
    @Override
    public Long save(Employee t) {
        User user = t.getUser();
        // A leave date sets the employee state to 0 here, and the linked user's state below, so a
        // departed employee is stored together with its login state.
        if (t.getLeaveDate() != null) {
            t.setState(0);
        }
        if (user != null) {
            // The password is replaced with the result of byte__2.instanceof_ before the user is
            // stored. The user is saved before the employee so that the employee refers to a user
            // that already exists.
            user.setPassword(byte__2.instanceof_(user.getPassword()));
            if (t.getLeaveDate() != null) {
                user.setState(0);
            }
            userDao.save(user);
        }
        // The employee is saved through the base class, which returns the Long from that save.
        return super.save(t);
    }

    @Override
    public List<Employee> findEmpByNamePy(String values) {
        // Delegates the search by the given value to employeeDao.case__2.
        return employeeDao.case__2(values);
    }

    @Override
    public Employee findByUser(User loginUser) {
        // Looks up the employee linked to the given login user through employeeDao.do__3.
        return employeeDao.do__3(loginUser);
    }

    @Override
    public Map<String, Object> importFromXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // XSSFWorkbook reads the whole stream into memory, so the file is closed as soon as the
        // workbook is built, even if parsing throws.
        FileInputStream fis = new FileInputStream(file);
        XSSFWorkbook workBook;
        try {
            workBook = new XSSFWorkbook(fis);
        } finally {
            fis.close();
        }

        // Departments are imported first so that department names in employee rows, looked up by
        // name in the store, can match departments created by this same file. The department count
        // is not part of the returned map.
        importDepartmentFromXlsx(workBook);
        return importEmployeeFromXlsx(workBook);
    }

    /**
     * 由上传的xlsx文件读取employee页的员工对象
     *
     * @param workBook XSSFWorkbook 上传的xlsx
     * @return employees List<Employee> 读取到的员工对象
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private List<Employee> readEmployeeSheet(XSSFWorkbook workBook) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // If there is no "employee" sheet, getSheet returns null and the method returns an empty
        // list.
        XSSFSheet employeeSheet = workBook.getSheet("employee");

        List<Employee> employees = new ArrayList<Employee>();
        List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
        if (null != employeeSheet) {
            Iterator<Row> rowIterator = employeeSheet.rowIterator(); // Returns a row iterator over the physically defined rows (in orer of ascending row number
            boolean title = true;// 是否标题行
            int rowNo = 0;
            while (rowIterator.hasNext()) { // 每行
                Row row = rowIterator.next();
                rowNo++;
                Employee employee = null;
                Department department = null;
                // The first row returned by the iterator is treated as the header. Its cells are
                // never read, so the meaning of each column comes from the position in the
                // settings list, not from the header text.
                if (title) { // 生成标题行映射文件
                    transSettings = new cn.jalvelin.cd.int_.if_.if_().af();
                    title = !title;// 此后title 为false,不进入此分支
                } else {
                    employee = new Employee();
                    // getLastCellNum is one past the last cell index. For example, a row with
                    // cells A to E gives 5, so i runs 0 to 4, and each column uses settings
                    // element i. getCell can return null for a blank cell, and that null goes into
                    // the conversion.
                    for (int i = 0; i < row.getLastCellNum(); i++) { // 每列
                        Cell cell = row.getCell(i); // 每单元格
                        cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i); // 本列所指的映射设置
                        String propertyName = transformSetting.getPropertyName();

                        // 生成存放该单元格数据的Object
                        Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null); // 得到单元格的值，用对象存放

                        // 将该单元格的值一般化
                        Class<?> propertyType = transformSetting.getPropertyType();
                        cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cellValue, propertyType); // 按要求转换一般化值的类型

                        // The user and department columns hold names. Each is looked up with a
                        // query on "name". A blank cell, or a name that matches nothing, leaves
                        // the link unset, and the row is still imported.
                        if ("user".equals(propertyName)) {
                            if (null != cellValue && !"".equals(cellValue.toString())) { // 单元格非空时按名称查找用户
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("name", FieldOperation.ca, cellValue));
                                User user = userDao.if__3(
                                        objectQuery);
                                if (user != null) {
                                    employee.setUser(user);
                                }
                            }
                        } else if ("department".equals(propertyName)) {
                            if (null != cellValue && !"".equals(cellValue.toString())) { // 单元格非空时按名称查找部门
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("name", FieldOperation.ca, cellValue));
                                department = departmentDao.if__3(
                                        objectQuery);
                                if (department != null) {
                                    employee.setDepartment(department);
                                }
                            }
                        } else {
                            // Every other column is written by reflection, so the setting's
                            // property name must be a real bean property of Employee, or
                            // PropertyUtils throws NoSuchMethodException.
                            PropertyUtils.setProperty(employee, propertyName, cellValue); // 为生成的员工对象设置属性值
                        }
                    }
                }
                // The header pass leaves employee null, so only data rows are collected. Rows
                // whose state is still null get DataStateManager.DEFAULTSTATE.
                if (null != employee) {
                    if (null == employee.getDataState()) {
                        employee.setState(DataStateManager.DEFAULTSTATE);
                    }
                    employees.add(employee);
                    logger.debug(employee.toString());
                }
            }
        }
        return employees;
    }

    /**
     * 根据已上传的xlsx读取的员工对象列表，判断是否更新或新增员工，同时更新pyStr，
     * 返回更新pyStr列表、新增记录条数、更新记录条数
     *
     * @param workBook XSSFWorkbook,已上传的xlsx
     * @return result Map<String, Object> , 需保存的PyStr,新增记录条数、更新记录条数
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> importEmployeeFromXlsx(XSSFWorkbook workBook) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // The map returned holds "pyStr" (the list filled by checkPyStr), "saveCount" and
        // "updateCount".
        Map<String, Object> count = new HashMap<String, Object>();
        Integer updateCount = 0;
        Integer saveCount = 0;

        List<Employee> employees = this.readEmployeeSheet(workBook);
        List<String> pys = new ArrayList<String>();
        List<cn.jalvelin.cd.int_.if_.do_> employeeSettings = new cn.jalvelin.cd.int_.if_.if_().af();
        for (Employee employee : employees) {
            // employeeDao.char__2 finds the stored employee with the same item. null means the row
            // is new and is saved, not merged.
            Employee dbRecord = employeeDao.char__2(employee.getItem());
            if (null != dbRecord) {
                // 将导入的值赋给数据库中的对应员工
                for (cn.jalvelin.cd.int_.if_.do_ transformSetting : employeeSettings) {
                    String propertyName = transformSetting.getPropertyName();
                    // For settings where X() is not true, the imported value is copied as it is,
                    // null included, so a blank cell replaces the stored value of that property.
                    if (true != transformSetting.X()) {
                        PropertyUtils.setProperty(dbRecord, propertyName, PropertyUtils.getProperty(employee, propertyName));
                    } else {
                        // For the other settings, only the department and user links are touched,
                        // and only when the import has one that differs from the stored one. A
                        // blank department or user cell therefore keeps the stored link. These two
                        // checks repeat for each such setting, with the same outcome.
                        if (null != employee.getDepartment() && (null == dbRecord.getDepartment() || !dbRecord.getDepartment().equals(employee.getDepartment()))) { // 将修改部门设为引入的部门
                            dbRecord.setDepartment(employee.getDepartment());
                        }
                        if (null != employee.getUser() && (null == dbRecord.getUser() || !(dbRecord.getUser().equals(employee.getUser())))) { // 将用户设为引入的用户
                            dbRecord.setUser(employee.getUser());
                        }
                    }

                }
                // update runs the duplicate checks of if__3. If one throws, the loop ends, and the
                // rows after it are neither saved nor counted.
                update(dbRecord);
                updateCount++;
            } else {
                save(employee);
                saveCount++;
            }

            // checkPyStr gets each imported name, whether the row was saved or updated, together
            // with the shared pys list that ends up under "pyStr".
            checkPyStr(employee.getName(), pys);
        }
        count.put("pyStr", pys);
        count.put("saveCount", saveCount);
        count.put("updateCount", updateCount);

        return count;
    }


    /**
     * 由上传的xlsx文件更新/添加部门。
     *
     * @param workBook XSSFWorkbook ,已上传的xlsx文件
     * @return count Integer 更新/添加的部门个数
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public Integer importDepartmentFromXlsx(XSSFWorkbook workBook) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Each department row adds one, whether it updated a stored record or saved a new one.
        Integer count = 0;
        List<Department> departments = this.readDepartmentSheet(workBook);

        List<cn.jalvelin.cd.int_.if_.do_> transSettings = new cn.jalvelin.cd.int_.if_.if_().ag();
        for (Department department : departments) {
            // departmentDao.byte__3 finds the stored department with the same item. A match is
            // merged; no match is saved.
            Department dbRecord = departmentDao.byte__3(department.getItem());
            if (null != dbRecord) {
                // 将导入的值赋给数据库中的对应部门
                for (cn.jalvelin.cd.int_.if_.do_ transformSetting : transSettings) {
                    String propertyName = transformSetting.getPropertyName();
                    if (true != transformSetting.X()) { // 不是表外模式字段
                        PropertyUtils.setProperty(dbRecord, propertyName, PropertyUtils.getProperty(department, propertyName));
                    } else {
                        // Parent and manager are replaced only when the import has a value that
                        // differs, so empty cells keep the stored parent and manager.
                        if (null != department.getParent() && !department.getParent().equals(dbRecord.getParent())) { // 将dbRecord修改上级部门设为原始的部门上级部门
                            dbRecord.setParent(department.getParent());

                        }
                        if (null != department.getManagerId() && department.getManagerId() != (dbRecord.getManagerId())) { // 将修改managerId设为原始的部门负责人Id
                            dbRecord.setManagerId(department.getManagerId());
                        }
                    }
                }
                departmentDao.update(dbRecord);
            } else {
                // Only new departments get py set, from const_.f applied to the name, before they
                // are saved.
                department.setPy(const_.f(department.getName()));
                departmentDao.save(department);
            }
            count++;
        }
        return count;
    }

    /**
     * 由上传的xlsx文件读取所有的部门，作为新添加或更新的部件
     *
     * @param workBook XSSFWorkbook,已上传的xlsx文件
     * @return List<Department> 读取到的部门对象
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private List<Department> readDepartmentSheet(XSSFWorkbook workBook) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // If there is no "employeeDepartment" sheet, the method returns an empty list and the
        // import counts nothing.
        XSSFSheet departmentSheet = workBook.getSheet("employeeDepartment");

        List<Department> departmentList = new ArrayList<Department>();

        List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
        if (null != departmentSheet) {
            Iterator<Row> rowIterator = departmentSheet.rowIterator(); // Returns a row iterator over the physically defined rows (in orer of ascending row number
            boolean title = true;// 是否标题行
            int rowNo = 0;
            while (rowIterator.hasNext()) { // 每行
                Row row = rowIterator.next();
                rowNo++;
                Department department = null;
                // As in the employee sheet, the header row only starts the settings list, and its
                // cell text is ignored.
                if (title) { // 生成标题行映射文件
                    transSettings = new cn.jalvelin.cd.int_.if_.if_().ag();
                    title = !title;// 此后title 为false,不进入此分支
                } else {
                    department = new Department();
                    for (int i = 0; i < row.getLastCellNum(); i++) { // 每列
                        Cell cell = row.getCell(i); // 每单元格
                        cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i); // 本列所指的映射设置
                        String propertyName = transformSetting.getPropertyName();

                        // 生成存放该单元格数据的Object
                        Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null); // 得到单元格的值，用对象存放

                        // 将该单元格的值一般化
                        Class<?> propertyType = transformSetting.getPropertyType();
                        cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cellValue, propertyType); // 按要求转换一般化值的类型

                        // Parents are looked up by name among stored departments. The whole sheet
                        // is read before any row is saved, so a parent that appears only in this
                        // file is not found, and the parent is left unset.
                        if ("parent".equals(propertyName)) {
                            if (null != cellValue && !"".equals(cellValue.toString())) { // 单元格非空时按名称查找上级部门
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("name", FieldOperation.ca, cellValue));
                                Department d = departmentDao.if__3(
                                        objectQuery);
                                if (d != null) {
                                    department.setParent(d);
                                }
                            }
                        } else if ("managerID".equals(propertyName)) {
                            if (null != cellValue && !"".equals(cellValue.toString())) { // 单元格非空时按id查找负责人
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("id", FieldOperation.ca, cellValue));
                                Employee e = employeeDao.if__3(
                                        objectQuery);
                                if (e != null) {
                                    department.setManagerId(e.getId());
                                }
                            }
                        } else if (!"manager".equals(propertyName)) { // manager列不导入
                            PropertyUtils.setProperty(department, propertyName, cellValue); // 为生成的部门对象设置属性值
                        }
                    }
                }
                if (null != department) {
                    departmentList.add(department);
                }
            }
        }
        return departmentList;
    }

    /**
     * 生成用于导出的XSSFWorkbook对象，模板模式下，只生成表头，不填充数据
     *
     * @param employees   List<Employee> ,用于导出的记录
     * @param edit        Boolean,有无编辑权限，有则显示表页"部门设置",否则隐藏
     * @param isTemplate  Boolean,是否模板
     * @return workBook XSSFWorkbook,
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private XSSFWorkbook buildExportWorkbook(List<Employee> employees, Boolean edit, Boolean isTemplate) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The employee sheet is created first, so it comes first in the workbook.
        XSSFWorkbook workBook = new XSSFWorkbook(); // 生成空的xlsx
        XSSFSheet employeeSheet = workBook.createSheet("employee");
        // 创建部门设置页
        XSSFSheet departmentSheet = this.fillDepartmentSheet(workBook, isTemplate); // 填充部门页，模板模式不填
        // Without edit rights the sheet is set very hidden, which Excel's Unhide command cannot
        // reveal. It is kept, and not removed, because the drop-down list still reads from it.
        if (true != edit) {
            workBook.setSheetHidden(workBook.getSheetIndex(departmentSheet), XSSFWorkbook.SHEET_STATE_VERY_HIDDEN);
        }

        // 创建员工页
        List<cn.jalvelin.cd.int_.if_.do_> employeeSettings = new cn.jalvelin.cd.int_.if_.if_().af();
        // The employee sheet and its settings go to do__3 first; fillEmployeeSheet then writes
        // data rows starting at row 1, leaving row 0 to this call.
        cn.jalvelin.cd.util.poi.do_.do__3(employeeSheet, employeeSettings);
        this.fillEmployeeSheet(workBook, employeeSettings, employees); // 填员工页
        // Makes the employee sheet the active one, so the workbook opens on it.
        workBook.setActiveSheet(workBook.getSheetIndex(employeeSheet)); // 设置主页

        return workBook;
    }

    /**
     * 从xlsx文件流读取employee页的员工对象
     *
     * @param fis FileInputStream ,xlsx文件流
     * @return employee List<Employee> , 读到的员工
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private List<Employee> readEmployeesFromStream(FileInputStream fis) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The stream is not closed here, so the caller must close it.
        XSSFWorkbook workBook = new XSSFWorkbook(fis);
        XSSFSheet employeeSheet = workBook.getSheet("employee");

        List<Employee> employees = new ArrayList<Employee>();
        List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
        if (null != employeeSheet) {
            Iterator<Row> rowIterator = employeeSheet.rowIterator(); // Returns a row iterator over the physically defined rows (in orer of ascending row number
            boolean title = true;// 是否标题行
            int rowNo = 0;
            while (rowIterator.hasNext()) { // 每行
                Row row = rowIterator.next();
                rowNo++;
                Employee employee = null;
                Department department = null;
                if (title) { // 生成标题行映射文件
                    transSettings = new cn.jalvelin.cd.int_.if_.if_().af();
                    title = !title;// 此后title 为false,不进入此分支
                } else {
                    employee = new Employee();
                    for (int i = 0; i < row.getLastCellNum(); i++) { // 每列
                        Cell cell = row.getCell(i); // 每单元格
                        cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i); // 本列所指的映射设置
                        String propertyName = transformSetting.getPropertyName();

                        // 生成存放该单元格数据的Object
                        Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null); // 得到单元格的值，用对象存放

                        // 将该单元格的值一般化
                        Class<?> propertyType = transformSetting.getPropertyType();
                        cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cellValue, propertyType); // 按要求转换一般化值的类型

                        if ("user".equals(propertyName)) {
                            // Unlike readEmployeeSheet, empty user cells are not checked for null,
                            // and the department column is queried even when the cell is blank. No
                            // default state is applied to rows.
                            if (!"".equals(cellValue.toString())) { // 单元格非空时按名称查找用户
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("name", FieldOperation.ca, cellValue));
                                User user = userDao.if__3(
                                        objectQuery);
                                if (user != null) {
                                    employee.setUser(user);
                                }
                            }
                        } else if ("department".equals(propertyName)) {
                            cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                            objectQuery.aP().aR().add(
                                    new int_("name", FieldOperation.ca, cellValue));
                            department = departmentDao.if__3(
                                    objectQuery);
                            if (department != null) {
                                employee.setDepartment(department);
                            }
                        } else {
                            PropertyUtils.setProperty(employee, propertyName, cellValue); // 为生成的员工对象设置属性值
                        }
                    }
                }
                // As above, the header pass leaves employee null, so only data rows are returned.
                if (null != employee) {
                    employees.add(employee);
                    logger.debug(employee.toString());
                }
            }
        }
        return employees;
    }

    /**
     * 填充员工页
     *
     * @param workBook XSSFWorkbook , 模板
     * @param employeeSettings List<>do_, 转换设置清单，由模板中的标题行，根据映射关系生成
     * @param employees List<>Employee, 需要导出的值，
     * @return employeeSheet XSSFSheet , 此页成员
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private XSSFSheet fillEmployeeSheet(XSSFWorkbook workBook, List<cn.jalvelin.cd.int_.if_.do_> employeeSettings, List<Employee> employees) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Both sheets must already exist in the workbook. buildExportWorkbook creates them before
        // calling this method.
        XSSFSheet employeeSheet = workBook.getSheet("employee");
        XSSFSheet departmentSheet = workBook.getSheet("employeeDepartment");

        int rowCount = 0;
        if (null != employees && employees.size() > 0) {
            rowCount = employees.size(); // 实有记录数
        } else {
            rowCount = 1;
        }
        int transSize = employeeSettings.size();

        // 为部门列设置下拉列表数据验证
        XSSFDataValidationHelper helper = new XSSFDataValidationHelper(employeeSheet);
        // Every setting whose property is "department" gets a list validation on its column,
        // whether or not there are rows.
        for (int j = 0; j < transSize; j++) {
            if ("department".equals(employeeSettings.get(j).getPropertyName())) {
                // 名称管理器
                Name nameRef = workBook.createName();
                String name = "department";
                nameRef.setNameName(name); //设置名称
                // The named range starts at A2 and is as tall as the non-empty cells in column B,
                // minus the header. Example: a header plus 3 departments in column B gives COUNTA
                // = 4, so the height is 3 and the list is A2:A4. It grows as departments are added
                // to the sheet.
                nameRef.setRefersToFormula("OFFSET(" + departmentSheet.getSheetName() + "!$A$2,0,0,COUNTA(" + departmentSheet.getSheetName() + "!$B:$B)-1)"); // 设置名称为动态，跟B列非空单元格个数有关，-1是为了去掉标题行

                // 设置名称管理器使用的约束条件
                XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper.createFormulaListConstraint(name);

                // 设置验证的适用范围(列)
                CellRangeAddressList regions = cn.jalvelin.cd.util.poi.do_.break__2(j);

                // 设置验证
                DataValidation dataValidation = helper.createValidation(constraint, regions);
                employeeSheet.addValidationData(dataValidation);
            }
        }

        // 向模板添加数据
        if (null != employees && employees.size() > 0) {
            // Data rows start at 1 because row 0 holds the header.
            int rowNumber = 1; //首行放标题
            for (Employee employee : employees) {
                XSSFRow row = employeeSheet.createRow(rowNumber++);
                Department department = null;
                for (int i = 0; i < transSize; i++) { // 用于填充该行的每个单元格
                    cn.jalvelin.cd.int_.if_.do_ transformSetting = employeeSettings.get(i);
                    XSSFCell cell = row.createCell(i);
                    Class<?> propertyType = transformSetting.getPropertyType(); // 本列预期单元格样式
                    // 设置预期单元格样式类型减少检查错误
                    if (String.class == propertyType) {
                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                    } else if (Boolean.class == propertyType) {
                        cell.setCellType(XSSFCell.CELL_TYPE_BOOLEAN);
                    } else if (Integer.class == propertyType || Float.class == propertyType || Long.class == propertyType || Double.class == propertyType
                            || BigInteger.class == propertyType || BigDecimal.class == propertyType || Date.class == propertyType) {
                        cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
                    }

                    // Plain properties are read through BeanUtils.getProperty, which returns them
                    // as strings. Properties where X() is true are written only for user and
                    // department, as names, and a null link leaves the cell blank.
                    if (!transformSetting.X()) {
                        String propValue = BeanUtils.getProperty(employee, transformSetting.getPropertyName());
                        cell.setCellValue(propValue);
                    } else if ("user".equals(transformSetting.getPropertyName())) {
                        User user = employee.getUser();
                        if (null != user) {
                            cell.setCellValue(user.getName());
                        }
                    } else if ("department".equals(transformSetting.getPropertyName())) {
                        department = employee.getDepartment();
                        if (null != department) {
                            cell.setCellValue(department.getName());
                        }
                    }
                }
            }
        }
        return employeeSheet;
    }


    /**
     * 填充部门页
     *
     * @param workBook XSSFWorkbook
     * @param isTemplate Boolean 是否模板
     * @return sheet XSSFSheet Excel中生成的部门页
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private XSSFSheet fillDepartmentSheet(XSSFWorkbook workBook, Boolean isTemplate) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The department sheet is created here, so each workbook should call this method only
        // once.
        XSSFSheet departmentSheet = workBook.createSheet("employeeDepartment");
        List<Department> departments = null;
        // In template mode departments stays null, so the sheet gets only what do__3 writes from
        // the settings, and no data rows.
        if (true != isTemplate) {
            departments = departmentDao.getAll();
        }
        List<cn.jalvelin.cd.int_.if_.do_> departmentSettings = new cn.jalvelin.cd.int_.if_.if_().ag();
        cn.jalvelin.cd.util.poi.do_.do__3(departmentSheet, departmentSettings);

        int rowCount = 0;
        if (null != departments && departments.size() >= 0) {
            rowCount = departments.size(); // 实有记录数
        } else {
            rowCount = 1;
        }

        // 向模板添加数据
        int transSize = departmentSettings.size();
        // Rows are written from 1 down, with one cell per setting, in the same column order that
        // readDepartmentSheet expects.
        if (null != departments && departments.size() > 0) {
            int rowNumber = 1; //首行放标题
            for (Department department : departments) {
                XSSFRow row = departmentSheet.createRow(rowNumber++);
                for (int i = 0; i < transSize; i++) { // 用于填充该行的每个单元格
                    cn.jalvelin.cd.int_.if_.do_ transformSetting = departmentSettings.get(i);
                    XSSFCell cell = row.createCell(i);
                    Class<?> propertyType = transformSetting.getPropertyType(); // 本列预期单元格样式
                    // 设置预期单元格样式类型减少检查错误
                    if (String.class == propertyType) {
                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                    } else if (Boolean.class == propertyType) {
                        cell.setCellType(XSSFCell.CELL_TYPE_BOOLEAN);
                    } else if (Integer.class == propertyType || Float.class == propertyType || Long.class == propertyType || Double.class == propertyType
                            || BigInteger.class == propertyType || BigDecimal.class == propertyType || Date.class == propertyType) {
                        cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
                    }
                    if (!transformSetting.X()) { // 非虚拟属性
                        String propValue = BeanUtils.getProperty(department, transformSetting.getPropertyName());
                        cell.setCellValue(propValue);
                    } else if ("parent".equals(transformSetting.getPropertyName())) {
                        if (null != department.getParent()) {
                            cell.setCellValue(department.getParent().getName());
                        }
                    } else if ("managerId".equals(transformSetting.getPropertyName())) {
                        if (null != department.getManagerId()) {
                            cell.setCellValue(department.getManagerId());
                        }
                    } else if ("managerName".equals(transformSetting.getPropertyName())) {
                        if (null != department.getManagerName()) {
                            cell.setCellValue(department.getManagerName());
                        }
                    }

                }
            }
        }
        return departmentSheet;
    }

    @Override
    public XSSFWorkbook exportEmployees(Boolean edit) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Exports every stored employee, and fills the department sheet with every stored
        // department.
        XSSFWorkbook workBook = buildExportWorkbook(employeeDao.getAll(), edit, false);
        return workBook;
    }

    @Override
    public XSSFWorkbook getImportTemplate(Boolean edit) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // With null employees, the employee sheet gets its settings and the department drop-down
        // but no data rows. Because the template flag is false, the department sheet is filled,
        // which gives the drop-down its values.
        XSSFWorkbook workBook = buildExportWorkbook(null, edit, false);
        return workBook;
    }

    /**
     * @method: findByBirth
     * @return: java.util.List<java.util.Map<java.lang.String,java.lang.Object>>
     * @description:返回指定天数内生日的员工及其生日日期与联系方式
     * @param dayNum
     */
    @Override
    public List<Map<String, Object>> findByBirth(int dayNum) {
        List<Map<String, Object>> birthList = new ArrayList<>();
        // Scans all employees in memory. Employees with no birthday are skipped.
        List<Employee> allList = employeeDao.getAll();
        for (Employee e : allList) {
            long[] dayAndAge;
            //避免e.getBirthday为null时，"=="的报错。
            Date birthDay = e.getBirthday();
            if (birthDay != null) {
                // A true birthChn uses the lunar birthday with try__2.do__3; otherwise the solar
                // birthday goes to try__2.else__2. Both are given the database time, not the
                // server clock, and return an array that is read as days until the birthday at
                // index 0 and age at index 1.
                if (e.getBirthChn() != null && e.getBirthChn()) {
                    dayAndAge = try__2.do__3(e.getBirthdayLunar(), employeeDao.getDBTime());
                } else {
                    dayAndAge = try__2.else__2(birthDay, employeeDao.getDBTime());
                }
                // The bound includes dayNum itself. With dayNum 7, results of 0 to 7 are listed,
                // and 0 is reported as "今天" instead of a number.
                if (dayAndAge[0] <= dayNum) {
                    Map<String, Object> contactsMap = new HashMap<>();

                    contactsMap.put("id", e.getId());
                    contactsMap.put("name", e.getName());
                    if (dayAndAge[0] == 0) {
                        contactsMap.put("numberForDays", "今天");
                    } else {
                        contactsMap.put("numberForDays", dayAndAge[0]);
                    }
                    if (e.getMobilePhone() != null) {
                        contactsMap.put("phoneNubmer", e.getMobilePhone());
                    } else {
                        contactsMap.put("phoneNubmer", "无");
                    }
                    // birthChn and birthDay are put only when birthChn is set. Otherwise birthChn
                    // is false and there is no birthDay key.
                    if (e.getBirthChn() != null) {
                        contactsMap.put("birthChn", e.getBirthChn());
                        contactsMap.put("birthDay", e.getBirthday());
                    } else {
                        contactsMap.put("birthChn", false);
                    }
                    if (e.getDepartment() != null) {
                        contactsMap.put("departmentId", e.getDepartment().getId());
                        contactsMap.put("departmentName", e.getDepartment().getName());
                    }
                    // The age is shown only when birthYear is true. When it is false, age is "".
                    // When it is null, neither birthYear nor age is put.
                    if (e.getBirthYear() != null && e.getBirthYear()) {
                        contactsMap.put("birthYear", e.getBirthYear());
                        contactsMap.put("age", dayAndAge[1]);
                    } else {
                        if (e.getBirthYear() != null) {
                            contactsMap.put("birthYear", e.getBirthYear());
                            contactsMap.put("age", "");
                        }
                    }
                    birthList.add(contactsMap);
                }
            }
        }
        return birthList;
    }

    /**
     * @method: checkEmployeeXlsx
     * @return: java.util.List<java.lang.String>
     * @description: 获取员工导入时可能出现的错误。
     * @param file
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<String> checkEmployeeXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        List<String> errorMsgs = new ArrayList<>();
        // The file is read fully and closed before checking. Nothing is written: the method only
        // collects messages.
        FileInputStream fis = new FileInputStream(file);
        XSSFWorkbook workBook;
        try {
            workBook = new XSSFWorkbook(fis);
        } finally {
            fis.close();
        }
        XSSFSheet employeeSheet = workBook.getSheet("employee");

        List<Employee> employees = new ArrayList<Employee>();
        List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
        // A workbook with no "employee" sheet returns no messages.
        if (null != employeeSheet) {
            Iterator<Row> rowIterator = employeeSheet.rowIterator(); // Returns a row iterator over the physically defined rows (in orer of ascending row number
            boolean title = true;// 是否标题行
            int rowNo = 0;
            while (rowIterator.hasNext()) { // 每行
                Row row = rowIterator.next();
                rowNo++;
                Employee employee = null;
                Department department = null;
                if (title) { // 生成标题行映射文件
                    transSettings = new cn.jalvelin.cd.int_.if_.if_().af();
                    title = !title;// 此后title 为false,不进入此分支
                } else {
                    employee = new Employee();
                    for (int i = 0; i < row.getLastCellNum(); i++) { // 每列
                        Cell cell = row.getCell(i); // 每单元格
                        cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i); // 本列所指的映射设置
                        String propertyName = transformSetting.getPropertyName();

                        // 生成存放该单元格数据的Object
                        Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null); // 得到单元格的值，用对象存放

                        // 将该单元格的值一般化
                        Class<?> propertyType = transformSetting.getPropertyType();
                        cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cellValue, propertyType); // 按要求转换一般化值的类型

                        // 非空项不能为空
                        if (null == cellValue && false == transformSetting.W()) {
                            errorMsgs.add("employee工作表，第" + rowNo + "行，" + transformSetting.getDispName() + "错误");
                        }

                        // A named user that is not found adds a message. For a department, an
                        // unknown name is not an error, matching the import, which then leaves the
                        // department link unset.
                        if ("user".equals(propertyName)) {
                            if (null != cellValue && !"".equals(cellValue.toString())) { // 单元格非空时检查用户是否存在
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("name", FieldOperation.ca, cellValue));
                                User user = userDao.if__3(objectQuery);
                                if (user == null) {
                                    errorMsgs.add("employee工作表，第" + rowNo + "行，" + transformSetting.getDispName() + "错误");
                                }
                            }
                        } else if ("department".equals(propertyName)) {
                            if (null != cellValue && !"".equals(cellValue.toString())) {
                                // 部门不存在时不报错，部门信息将为空
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("name", FieldOperation.ca, cellValue));
                            }
                        }
                    }
                }
            }
        }
        return errorMsgs;
    }

    /**
     * @method: checkDepartmentXlsx
     * @description: 获取部门导入时可能出现的错误。
     * @return: java.util.List<java.lang.String>
     * @param file
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<String> checkDepartmentXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Same flow as checkEmployeeXlsx, on the "employeeDepartment" sheet with the department
        // settings.
        List<String> errorMsgs = new ArrayList<>();

        FileInputStream fis = new FileInputStream(file);
        XSSFWorkbook workBook;
        try {
            workBook = new XSSFWorkbook(fis);
        } finally {
            fis.close();
        }
        XSSFSheet departmentSheet = workBook.getSheet("employeeDepartment");

        List<Employee> employees = new ArrayList<Employee>();
        List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
        if (null != departmentSheet) {
            Iterator<Row> rowIterator = departmentSheet.rowIterator(); // Returns a row iterator over the physically defined rows (in orer of ascending row number
            boolean title = true;// 是否标题行
            int rowNo = 0;
            while (rowIterator.hasNext()) { // 每行
                Row row = rowIterator.next();
                rowNo++;
                Department department = null;
                if (title) { // 生成标题行映射文件
                    transSettings = new cn.jalvelin.cd.int_.if_.if_().ag();
                    title = !title;// 此后title 为false,不进入此分支
                } else {
                    department = new Department();
                    for (int i = 0; i < row.getLastCellNum(); i++) { // 每列
                        Cell cell = row.getCell(i); // 每单元格
                        cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i); // 本列所指的映射设置
                        String propertyName = transformSetting.getPropertyName();

                        // 生成存放该单元格数据的Object
                        Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null); // 得到单元格的值，用对象存放

                        // 将该单元格的值一般化
                        Class<?> propertyType = transformSetting.getPropertyType();
                        cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cellValue, propertyType); // 按要求转换一般化值的类型

                        // 非空项不能为空
                        if (null == cellValue && false == transformSetting.W()) {
                            errorMsgs.add("employeeDepartment工作表，第" + rowNo + "行，" + transformSetting.getDispName() + "错误");
                        }

                        // A parent named in the cell must already be stored, which matches
                        // readDepartmentSheet, which looks parents up by name only.
                        if ("parent".equals(propertyName)) {
                            if (null != cellValue && !"".equals(cellValue.toString())) { // 单元格非空时检查上级部门是否存在
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("name", FieldOperation.ca, cellValue));
                                Department d = departmentDao.if__3(
                                        objectQuery);
                                if (d == null) {
                                    errorMsgs.add("employeeDepartment工作表，第" + rowNo + "行，" + transformSetting.getDispName() + "错误");
                                }
                            }
                        } else if ("managerID".equals(propertyName)) {
                            // A "managerID" value must match a stored employee id, or a message is
                            // added for that row.
                            if (null != cellValue && !"".equals(cellValue.toString())) { // 单元格非空时检查负责人是否存在
                                cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
                                objectQuery.aP().aR().add(
                                        new int_("id", FieldOperation.ca, cellValue));
                                Employee e = employeeDao.if__3(
                                        objectQuery);
                                if (e == null) {
                                    errorMsgs.add("employeeDepartment工作表，第" + rowNo + "行，" + transformSetting.getDispName() + "错误");
                                }
                            }
                        }
                    }
                }
            }
        }
        return errorMsgs;

    }
}
