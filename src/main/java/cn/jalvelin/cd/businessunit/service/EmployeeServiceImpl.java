/*
 * Manages employee records and their optional login users, and moves employees and departments
 * between the database and spreadsheet workbooks. Adding or editing an employee first checks for
 * duplicate employees and clashing login names, encrypts the password of a new login and saves
 * that login before the employee, and sets state 0 once the leave date has passed. Import reads
 * the "employee" and "employeeDepartment" sheets row by row, matching cells by position to the
 * column lists from TemplateColumns and resolving users, departments and parents by name. Each row
 * then updates the record found by its item value or is inserted. Export builds the reverse, and
 * the readEmployee... methods only check a file and return error messages.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.DepartmentDao;
import cn.jalvelin.cd.a.dao.EmployeeDao;
import cn.jalvelin.cd.dao3.UserDao;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.io.File;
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
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

@Service("employeeService")
public class EmployeeServiceImpl extends AbstractCrudService<Employee> implements cn.jalvelin.cd.d.service.EmployeeDao {

    /**
     * Employee data access; also returned as this service's GenericDao and used by department
     * import to resolve managers by id.
     */
    private EmployeeDao employeeDao;

    /**
     * Used to count login names, load stored logins and save new ones linked to employees.
     */
    private UserDao userDao;

    /**
     * Used to resolve departments and parents by name during import and to list or save
     * departments.
     */
    private DepartmentDao departmentDao;

    /**
     * The three DAOs are injected by Spring through these setters and must be set before any
     * service method runs.
     */
    @Resource
    public void setUserDao(UserDao userDao) {
        this.userDao = userDao;
    }

    @Resource
    public void setEmployeeDao(EmployeeDao employeeDao) {
        this.employeeDao = employeeDao;
    }

    /**
     * Supplies employeeDao as the GenericDao for this CRUD service.
     */
    @Override
    public GenericDao<Employee> getCardOptions() {

        return employeeDao;
    }

    @Resource
    public void setDepartmentDao(DepartmentDao departmentDao) {
        this.departmentDao = departmentDao;
    }

    /**
     * Adding is refused when another user already has the new login's name (insert has already
     * stored the new login, so it counts itself once). The login is checked before the employee,
     * so a clash in both reports the user.
     */
    @Override
    protected void checkLogic(Employee t) {

        User user = t.getUser();
        if (user != null) {
            Long existUser = userDao.countByName(user);
            // A login with no id may have no namesake at all, so a count of 1 throws; a login with
            // an id may have one, itself, so only a count of 2 or more throws.
            if (existUser > (user.getId() == null ? 0L : 1L)) {
                throw new MessageException("pss.exception.exist", "pss.user");
            }
        }
        // Any duplicate the DAO counts refuses the employee; which fields make a duplicate is
        // decided by countDuplicate.
        Long existRecord = employeeDao.countDuplicate(t);
        if (existRecord > 0) {
            throw new MessageException("pss.exception.exist", "pss.employee");
        }
        // The inherited checks run only after both duplicate checks have passed.
        super.checkLogic(t);
    }

    /**
     * Checks an edited employee before update and throws MessageException on a duplicate employee
     * or a login name owned by another user; it returns the same object unchanged.
     */
    protected Employee validateUpdate(Employee t) {

        Long existRecord = employeeDao.countDuplicate(t);
        Employee dbRecord = employeeDao.findById(t.getId());
        boolean departmentNotEqualsDB = false;
        if (t.getDepartment() != null && dbRecord.getDepartment() != null) {
            if (!t.getDepartment().getId().equals(dbRecord.getDepartment().getId())) {
                departmentNotEqualsDB = true;
            }
        }
        // The employee duplicate check runs before the login checks, so a clash in both reports
        // the employee.
        if (existRecord > 0) {
            throw new MessageException("pss.exception.exist", "pss.employee");
        }
        User user = t.getUser();
        if (user != null) {
            Long existUser = userDao.countByName(user);
            // One match is acceptable only when it is this login itself: with an id, the stored
            // name is compared, so renaming user 7 from "li" to "wang" while another "wang" exists
            // gives a count of 1, a stored name "li" that differs, and an exception.
            if (existUser == 1) {
                if (user.getId() == null) {//客户端添加的情况，id为null,所以肯定是已经存在了
                    throw new MessageException("pss.exception.exist", "pss.user");
                } else {
                    User dbUser = userDao.findById(user.getId());
                    if (!user.getName().equals(dbUser.getName())) {
                        throw new MessageException("pss.exception.exist", "pss.user");
                    }
                }
            } else if (existUser > 1) {
                throw new MessageException("pss.exception.exist", "pss.user");
            }
        }
        return t;
    }

    @Override
    public void update(Employee t) {

        // Validation runs before anything is copied, so a refused update leaves the stored record
        // untouched.
        validateUpdate(t);
        Employee dbRecord = getById(t.getId());
        // The login is merged separately below, so "user" is passed to the copy apart from the
        // other properties.
        BeanCopyUtil.copyProperties(t, dbRecord, "user");

        User dbUser = dbRecord.getUser();
        User tuser = t.getUser();
        // Three cases follow: an existing login gets the submitted fields, an existing login with
        // none submitted follows the employee's state, and a missing login is created from the
        // submitted one.
        if (dbUser != null) {// 该人员本来有user
            if (tuser != null) {// 更新的时候也有值
                dbUser.setExpireDate(tuser.getExpireDate());
                dbUser.setName(tuser.getName());
                dbUser.setState(tuser.getState());
                dbUser.setRoles(tuser.getRoles());
                dbUser.setState(tuser.getState());
                dbUser.setAccStr(tuser.getAccStr());
                dbUser.setWareStr(tuser.getWareStr());
                dbUser.setDepStr(tuser.getDepStr());

                // The password is taken from the stored user with the submitted id, never from the
                // submitted value, so editing an employee cannot change a login's password.
                if (tuser.getId() != null) {// 已有密码的不更新
                    User pUser = userDao.findById(tuser.getId());
                    dbUser.setPassword(pUser.getPassword());
                }
            } else {
                // 更新人员的状态
                dbUser.setState(t.getState());
            }
        } else {
            // A login added during editing is new, so its password is encrypted and it is saved
            // before being linked to the employee.
            if (tuser != null) {
                User user = tuser;
                tuser.setPassword(PasswordUtils.encrypt(tuser.getPassword()));
                userDao.save(user);
                dbRecord.setUser(user);
            }
        }
        // A leave date earlier than now sets the employee's state to 0; a leave date equal to now
        // or later leaves the copied state.
        if (t.getLeaveDate() != null) {
            Date data = t.getLeaveDate();
            Date now = getCurrentTimestamp();
            long l1 = now.getTime();
            long l2 = data.getTime();
            if (l1 > l2) {
                dbRecord.setState(0);
            }
        }
        // The merged record, not the submitted object, is what gets written.
        employeeDao.update(dbRecord);
    }

    @Override
    public Long insert(Employee t) {

        User user = t.getUser();
        // A leave date already past marks the new employee with state 0 before the base insert.
        if (t.getLeaveDate() != null) {
            Date data = t.getLeaveDate();
            Date now = getCurrentTimestamp();
            long l1 = now.getTime();
            long l2 = data.getTime();
            if (l1 > l2) {
                t.setState(0);

            }
        }
        // The login is saved before super.insert so the employee is stored with a link to a saved
        // user; its password is encrypted exactly once here.
        if (user != null) {
            user.setPassword(PasswordUtils.encrypt(user.getPassword()));
            if (t.getLeaveDate() != null) {
                Date data = t.getLeaveDate();
                Date now = getCurrentTimestamp();
                long l1 = now.getTime();
                long l2 = data.getTime();
                // The login follows the employee: a past leave date gives it state 0 too.
                if (l1 > l2) {
                    user.setState(0);

                }
            }

            userDao.save(user);
        }

        return super.insert(t);
    }

    /**
     * Delegates to employeeDao.findByName with the given text.
     */
    @Override
    public List<Employee> findByDepartmentName(String values) {

        return employeeDao.findByName(values);
    }

    @Override
    public Employee findByUser(User loginUser) {

        return employeeDao.findByUser(loginUser);
    }

    /**
     * Only the "employee" sheet is saved here; department rows in the same file are not imported
     * by this call.
     */
    @Override
    public Map<String, Object> importEmployees(File file)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, InvalidFormatException {

        Workbook workBook = ExcelUtil.readWorkbook(file);
        return saveEmployees(workBook);
    }

    /**
     * After the base hook, the linked login's state is set to the employee's state, so both stay
     * in step.
     */
    @Override
    protected void afterSave(Employee t) {

        super.afterSave(t);
        // 更新user的状态
        if (t.getUser() != null) {
            // The user is reloaded by id and the state is set on the returned instance; no save
            // call follows here.
            User user = userDao.findById(t.getUser().getId());
            user.setState(t.getState());
        }
    }

    /**
     * Turns the "employee" sheet into unsaved Employee objects; a workbook without that sheet
     * gives an empty list.
     */
    private List<Employee> readEmployeeSheet(Workbook workBook)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {

        Sheet employeeSheet = workBook.getSheet("employee");
        List<Employee> employees = new ArrayList<Employee>();
        List<ImportColumn> transSettings = null;
        if (null != employeeSheet) {
            Iterator<Row> rowIterator = employeeSheet.rowIterator();
            boolean title = true;
            int rowNo = 0;
            while (rowIterator.hasNext()) {
                Row row = (Row) rowIterator.next();
                rowNo++;
                Employee employee = null;
                Department department = null;
                // The first row is the header and only loads the column settings; cells are then
                // matched to settings by position, not by header text.
                if (title) {
                    TemplateColumns templateColumns = new TemplateColumns();
                    transSettings = templateColumns.getEmployeeColumns();
                    title = !title;
                    continue;
                }
                employee = new Employee();
                // Reading stops at the shorter of the row and the settings, so a row with 12 cells
                // and 10 columns reads only the first 10.
                for (int i = 0; i < row.getLastCellNum() && i < transSettings.size(); i++) {
                    Cell cell = row.getCell(i);
                    ImportColumn transformSetting = transSettings.get(i);
                    String propertyName = transformSetting.getPropertyName();
                    Object cellValue = ExcelUtil.readCellValue(cell, null);
                    Class<?> propertyType = transformSetting.getPropertyType();
                    cellValue = ExcelUtil.convertValue(cellValue, propertyType);

                    // The user column holds a login name; a blank cell or an unknown name leaves
                    // the employee without a user and raises no error.
                    if ("user".equals(propertyName)) {
                        if (null != cellValue && !"".equals(cellValue.toString())) {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));
                            User user = userDao.findUniqueByQuery(objectQuery);
                            if (user != null) {
                                employee.setUser(user);
                            }
                        }
                    } else if ("department".equals(propertyName)) {
                        // The department column holds a department name, resolved the same way; an
                        // unknown name leaves the department unset.
                        if (null != cellValue && !"".equals(cellValue.toString())) {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));
                            department = departmentDao.findUniqueByQuery(objectQuery);
                            if (department != null) {
                                employee.setDepartment(department);
                            }
                        }
                    } else {
                        // Other columns are set by property name, so the converted value must fit
                        // that property's type or PropertyUtils throws.
                        PropertyUtils.setProperty(employee, propertyName, cellValue);
                    }
                }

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

    /** 批量保存员工档案，先检查一下数据库里有没有存在原先档案，如果存在就只更新。否则就新增记录 */
    public Map<String, Object> saveEmployees(Workbook workBook)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {

        Map<String, Object> count = new HashMap<>();
        Integer updateCount = 0;
        Integer saveCount = 0;

        // Every row is read before any is saved, so a conversion error in a later row stops the
        // import before anything is written.
        List<Employee> employees = readEmployeeSheet(workBook);
        List<String> pys = new ArrayList<String>();
        List<String> empName = new ArrayList<String>();
        List<ImportColumn> employeeSettings = new TemplateColumns().getEmployeeColumns();
        for (Employee employee : employees) {
            // The stored record is found by the row's item value; a row with no match is inserted
            // as a new employee.
            Employee dbRecord = employeeDao.findUniqueByName(employee.getItem());
            if (null != dbRecord) {
                // 更新对应字段
                for (ImportColumn transformSetting : employeeSettings) {
                    String propertyName = transformSetting.getPropertyName();
                    // Plain columns are copied as read, nulls included, so an empty cell clears
                    // the stored value.
                    if (true != transformSetting.getAsso()) {
                        PropertyUtils.setProperty(dbRecord, propertyName, PropertyUtils.getProperty(employee, propertyName));
                    } else {
                        // Linked columns replace the stored department or user only when the row
                        // resolved one, so a blank or unknown name keeps the existing link.
                        if (null != employee.getDepartment()) {
                            if (null == dbRecord.getDepartment() || !dbRecord.getDepartment().equals(employee.getDepartment())) {
                                dbRecord.setDepartment(employee.getDepartment());
                            }
                        }
                        if (null != employee.getUser()) {
                            if (null == dbRecord.getUser() || !dbRecord.getUser().equals(employee.getUser())) {
                                dbRecord.setUser(employee.getUser());
                            }
                        }
                    }
                }
                // update() applies the normal validation, password handling and leave-date state
                // rule to imported rows, and a MessageException there ends the whole import.
                update(dbRecord);
                updateCount++;
            } else {
                insert(employee);
                saveCount++;
            }
            // A hire date later than the leave date is only reported: with hire 2 March and leave
            // 1 March the row is still saved and its name is added to empName.
            if (null != employee.getHireDate() && null != employee.getLeaveDate()) {
                if (employee.getHireDate().getTime() > employee.getLeaveDate().getTime()) {
                    empName.add(employee.getName());
                }
            }
            // Names that PinyinUtil cannot convert are collected for the caller; the row is still
            // saved.
            if (!PinyinUtil.canConvert(employee.getName())) {
                pys.add(employee.getName());
            }
        }
        // The caller gets four entries: names with hire after leave, names without pinyin, and the
        // insert and update counts.
        count.put("empName", empName);// 入职晚于离职的员工
        count.put("pyStr", pys);
        count.put("saveCount", saveCount);
        count.put("updateCount", updateCount);
        return count;
    }

    /**
     * Saves the department sheet, updating departments found by item and inserting the rest, and
     * returns the number of rows handled, both kinds together.
     */
    public Integer saveDepartments(Workbook workBook)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {

        Integer count = 0;
        List<Department> departments = readDepartmentSheet(workBook);

        List<ImportColumn> transSettings = new TemplateColumns().getDepartmentColumns();
        for (Department department : departments) {
            Department dbRecord = departmentDao.findByItem(department.getItem());
            if (null != dbRecord) {
                for (ImportColumn transformSetting : transSettings) {
                    String propertyName = transformSetting.getPropertyName();
                    // Plain columns overwrite the stored values, including with nulls from empty
                    // cells.
                    if (true != transformSetting.getAsso()) {
                        PropertyUtils.setProperty(dbRecord, propertyName, PropertyUtils.getProperty(department, propertyName));
                    } else {
                        // A parent or manager replaces the stored one only when the row resolved
                        // one.
                        if (null != department.getParent()) {
                            if (!department.getParent().equals(dbRecord.getParent())) {
                                dbRecord.setParent(department.getParent());
                            }
                        }
                        if (null != department.getManagerId() && department.getManagerId() != dbRecord.getManagerId()) {
                            dbRecord.setManagerId(department.getManagerId());
                        }
                    }
                }
                departmentDao.update(dbRecord);
            } else {
                // The pinyin field is computed from the name only for new departments; updates
                // keep the stored value.
                department.setPy(PinyinUtil.toPinyin(department.getName()));
                departmentDao.save(department);
            }
            count++;
        }
        return count;
    }

    /**
     * Turns the "employeeDepartment" sheet into unsaved Department objects; a workbook without
     * that sheet gives an empty list.
     */
    private List<Department> readDepartmentSheet(Workbook workBook)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {

        Sheet departmentSheet = workBook.getSheet("employeeDepartment");
        List<Department> departmentList = new ArrayList<Department>();
        List<ImportColumn> transSettings = null;
        if (null != departmentSheet) {
            Iterator<Row> rowIterator = departmentSheet.rowIterator();
            boolean title = true;
            int rowNo = 0;
            while (rowIterator.hasNext()) {
                Row row = (Row) rowIterator.next();
                rowNo++;
                Department department = null;
                if (title) {
                    TemplateColumns templateColumns = new TemplateColumns();
                    transSettings = templateColumns.getDepartmentColumns();
                    title = !title;
                    continue;
                }
                department = new Department();
                // Cells are read up to the row's last cell, so a row must not have cells beyond
                // the department column settings.
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    Cell cell = row.getCell(i);
                    ImportColumn transformSetting = transSettings.get(i);
                    String propertyName = transformSetting.getPropertyName();
                    Object cellValue = ExcelUtil.readCellValue(cell, null);
                    Class<?> propertyType = transformSetting.getPropertyType();
                    cellValue = ExcelUtil.convertValue(cellValue, propertyType);

                    // Parents are looked up among stored departments only, so a parent listed
                    // further down the same sheet is not found, as nothing is saved while reading.
                    if ("parent".equals(propertyName)) {
                        if (null != cellValue && !"".equals(cellValue.toString())) {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));
                            Department d = departmentDao.findUniqueByQuery(objectQuery);
                            if (d != null) {
                                department.setParent(d);
                            }
                        }
                    } else if ("managerID".equals(propertyName)) {
                        if (null != cellValue && !"".equals(cellValue.toString())) {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules().add(new QueryRule("id", FieldOperation.eq, cellValue));
                            Employee e = employeeDao.findUniqueByQuery(objectQuery);
                            if (e != null) {
                                department.setManagerId(e.getId());
                            }
                        }
                    } else if (!"manager".equals(propertyName)) {
                        PropertyUtils.setProperty(department, propertyName, cellValue);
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
     * The department sheet is created before the employee sheet is filled because the dropdown
     * formula refers to it by name.
     */
    private Workbook buildWorkbook(List<Employee> employees, Boolean editDepartment, String xlsVersion,
                                   Boolean isTemplate)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        Workbook workBook = ExcelUtil.createWorkbook(xlsVersion);
        Sheet employeeSheet = workBook.createSheet("employee");
        Sheet departmentSheet = fillDepartmentSheet(workBook, isTemplate);
        // The check is written as true != editDepartment, so a null flag also hides the department
        // sheet.
        if (true != editDepartment) {
            int sheetIndex = workBook.getSheetIndex(departmentSheet);
            // 2：完全隐藏部门工作表
            workBook.setSheetHidden(sheetIndex, 2);
        }
        List<ImportColumn> employeeSettings = (new TemplateColumns()).getEmployeeColumns();
        ExcelUtil.writeHeader(employeeSheet, employeeSettings);
        fillEmployeeSheet(workBook, employeeSettings, employees, xlsVersion);
        // The employee sheet is made active so the workbook opens on it even though the department
        // sheet was created first.
        workBook.setActiveSheet(workBook.getSheetIndex(employeeSheet));

        return workBook;
    }

    /**
     * Writes one row per employee below the header written by buildWorkbook, and adds a department
     * dropdown to the department column.
     */
    private Sheet fillEmployeeSheet(Workbook workBook, List<ImportColumn> employeeSettings, List<Employee> employees,
                                    String xlsVersion)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        Sheet employeeSheet = workBook.getSheet("employee");
        Sheet departmentSheet = workBook.getSheet("employeeDepartment");
        int rowCount = 0;
        rowCount = (null != employees && employees.size() > 0) ? employees.size() : 1;

        int transSize = employeeSettings.size();
        DataValidationHelper helper = employeeSheet.getDataValidationHelper();
        // 创建名称 设置 下拉列表 要来源的数据和名称
        for (int j = 0; j < transSize; j++) {
            // The named range starts at A2 and its height is COUNTA of column B minus the header:
            // a header plus 5 departments gives 6 and a range of A2:A6, so every department row
            // needs a value in column B.
            if ("department".equals(employeeSettings.get(j).getPropertyName())) {
                Name type = workBook.createName();
                String name = "department";
                type.setNameName(name);
                type.setRefersToFormula(
                        "OFFSET(" + departmentSheet.getSheetName() + "!$A$2,0,0,COUNTA(" + departmentSheet.getSheetName() + "!$B:$B)-1)");
                ExcelUtil.addDropDownValidation(employeeSheet, helper, xlsVersion, name, j);
            }
        }
        // With no employees, only the header and the dropdown are written.
        if (null != employees && employees.size() > 0) {
            int rowNumber = 1;
            for (Employee employee : employees) {
                Row row = employeeSheet.createRow(rowNumber++);
                Department department = null;
                for (int i = 0; i < transSize; i++) {
                    ImportColumn transformSetting = employeeSettings.get(i);
                    Cell cell = row.createCell(i);
                    Class<?> propertyType = transformSetting.getPropertyType();
                    // The cell type comes from the property type, but plain columns are then
                    // written as the string form returned by BeanUtils.
                    if (String.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                    } else if (Boolean.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
                    } else if (Integer.class == propertyType || Float.class == propertyType || Long.class == propertyType
                            || Double.class == propertyType || BigInteger.class == propertyType || BigDecimal.class == propertyType
                            || Date.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_NUMERIC);
                    }
                    if (!transformSetting.getAsso()) {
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
     * Creates and fills the "employeeDepartment" sheet; when isTemplate is true no departments are
     * loaded and only the header is written.
     */
    private Sheet fillDepartmentSheet(Workbook workBook, Boolean isTemplate)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        Sheet departmentSheet = workBook.createSheet("employeeDepartment");
        List<Department> departments = null;
        if (!isTemplate) {
            departments = departmentDao.getAll();

        }
        List<ImportColumn> departmentSettings = (new TemplateColumns()).getDepartmentColumns();
        ExcelUtil.writeHeader(departmentSheet, departmentSettings);
        int rowCount = 0;
        rowCount = (null != departments && departments.size() >= 0) ? departments.size() : 1;

        int transSize = departmentSettings.size();
        if (null != departments && departments.size() > 0) {
            int rowNumber = 1;
            for (Department department : departments) {
                Row row = departmentSheet.createRow(rowNumber++);
                for (int i = 0; i < transSize; i++) {
                    ImportColumn transformSetting = departmentSettings.get(i);
                    Cell cell = row.createCell(i);
                    Class<?> propertyType = transformSetting.getPropertyType();
                    if (String.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                    } else if (Boolean.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
                    } else if (Integer.class == propertyType || Float.class == propertyType || Long.class == propertyType
                            || Double.class == propertyType || BigInteger.class == propertyType || BigDecimal.class == propertyType
                            || Date.class == propertyType) {
                        cell.setCellType(Cell.CELL_TYPE_NUMERIC);
                    }
                    // Plain columns are written as strings; parent, manager id and manager name
                    // are written only when present, the id as a number.
                    if (!transformSetting.getAsso()) {
                        String propValue = BeanUtils.getProperty(department, transformSetting.getPropertyName());
                        cell.setCellValue(propValue);
                    } else if ("parent".equals(transformSetting.getPropertyName())) {
                        if (null != department.getParent()) {
                            cell.setCellValue(department.getParent().getName());
                        }
                    } else if ("managerId".equals(transformSetting.getPropertyName())) {
                        if (null != department.getManagerId()) {
                            cell.setCellValue(department.getManagerId().longValue());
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

    /**
     * When depIds is given, only the employees employeeDao.findByIdList returns for those ids are
     * exported; null exports all employees.
     */
    @Override
    public Workbook exportEmployees(Long[] depIds, Boolean editDepartment, String xlsVersion)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        List<Employee> employees = new ArrayList<Employee>();
        if (null != depIds) {
            employees = employeeDao.findByIdList(depIds);
        } else {
            employees = employeeDao.getAll();
        }
        Workbook workBook = buildWorkbook(employees, editDepartment, xlsVersion, false);
        return workBook;
    }

    /**
     * Passes no employees, so the employee sheet holds only the header and the department
     * dropdown.
     */
    @Override
    public Workbook exportEmployeeTemplate(Boolean editDepartment, String xlsVersion)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {

        Workbook workBook = buildWorkbook(null, editDepartment, xlsVersion, false);
        return workBook;
    }

    /**
     * Delegates to employeeDao.findByIdList with the given ids.
     */
    @Override
    public List<Employee> findByIdList(Long[] depIds) {

        return employeeDao.findByIdList(depIds);
    }

    /**
     * Lists employees whose next birthday is at most dayNum days away, as maps for display, using
     * the lunar birthday when birthChn is true.
     */
    @Override
    public List<Map<String, Object>> findByStatus(int dayNum) {

        List<Map<String, Object>> birthList = new ArrayList<>();
        List<Employee> allList = employeeDao.getAll();
        for (Employee e : allList) {
            Date birthDay = e.getBirthday();
            if (birthDay != null) {
                long[] dayAndAge = null;
                if (e.getBirthChn() != null && e.getBirthChn()) {
                    // The result is read as [days until the birthday, age]; the current time is
                    // taken from the DAO for each employee.
                    dayAndAge = DateUtil2.getLunarAgeAndDays(e.getBirthdayLunar(), employeeDao.currentTimestamp());
                } else {
                    dayAndAge = DateUtil2.getAgeAndDays(birthDay, employeeDao.currentTimestamp());
                }
                // With dayNum 7, a birthday 3 days away is listed with numberForDays 3, one 0 days
                // away is listed as "今天", and one 8 days away is skipped.
                if (dayAndAge[0] <= dayNum) {
                    Map<String, Object> contactsMap = new HashMap<>();
                    contactsMap.put("id", e.getId());
                    contactsMap.put("name", e.getName());
                    if (dayAndAge[0] == 0) {
                        contactsMap.put("numberForDays", "今天");
                    } else {
                        contactsMap.put("numberForDays", dayAndAge[0]);
                    }
                    // A missing mobile number is shown as "无".
                    if (e.getMobilePhone() != null) {
                        contactsMap.put("phoneNubmer", e.getMobilePhone());
                    } else {
                        contactsMap.put("phoneNubmer", "无");
                    }
                    // birthDay is included only when birthChn is set; a null birthChn is shown as
                    // false.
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
                    // The age is given only when birthYear is true; when it is false the age is an
                    // empty string, and when it is null neither key is added.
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
     * Checks the "employee" sheet of a file without saving anything and returns one message per
     * problem found; an empty list means no problem was found.
     */
    @Override
    public List<String> readEmployeeCodes(File file)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, InvalidFormatException {

        List<String> errorMsgs = new ArrayList<>();
        Workbook workBook = ExcelUtil.readWorkbook(file);
        Sheet employeeSheet = workBook.getSheet("employee");
        List<Employee> employees = new ArrayList<>();
        List<ImportColumn> transSettings = null;
        if (null != employeeSheet) {
            Iterator<Row> rowIterator = employeeSheet.rowIterator();
            boolean title = true;
            int rowNo = 0;
            while (rowIterator.hasNext()) {

                Date hireDate = null;
                Row row = (Row) rowIterator.next();
                // rowNo counts the rows the iterator returns, header included, so the first data
                // row is reported as row 2.
                rowNo++;
                Employee employee = null;
                Department department = null;
                if (title) {
                    TemplateColumns templateColumns = new TemplateColumns();
                    transSettings = templateColumns.getEmployeeColumns();
                    title = !title;
                    continue;
                }
                employee = new Employee();
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    Cell cell = row.getCell(i);
                    ImportColumn transformSetting = transSettings.get(i);
                    String propertyName = transformSetting.getPropertyName();
                    Object cellValue = ExcelUtil.readCellValue(cell, null);
                    Class<?> propertyType = transformSetting.getPropertyType();
                    cellValue = ExcelUtil.convertValue(cellValue, propertyType);
                    // A cell that converts to null in a column that does not allow null is
                    // reported by the column's display name.
                    if (null == cellValue && false == transformSetting.getNullAble()) {
                        errorMsgs.add("employee工作表，第" + String.valueOf(rowNo) + "行，"
                                + transformSetting.getDispName() + "错误");
                    }
                    // hireDate is reset for each row and is set only when this column comes before
                    // the leave date column in the settings.
                    if ("hireDate".equals(propertyName)) {
                        if (null != cellValue && cellValue instanceof Date) {
                            hireDate = (Date) cellValue;

                        }
                    }
                    if ("leaveDate".equals(propertyName)) {
                        if (null != cellValue && cellValue instanceof Date) {
                            Date leaveDate = (Date) cellValue;
                            // A hire date of 5 May with a leave date of 1 May in the same row is
                            // reported on the leave date column.
                            if (null != hireDate && hireDate.getTime() > leaveDate.getTime()) {
                                errorMsgs.add("employee工作表，第" + String.valueOf(rowNo) + "行，"
                                        + transformSetting.getDispName() + "错误:离职日期必须大于入职日期");
                            }
                        }
                    }
                    // A login name that is given but matches no stored user is reported; a blank
                    // cell is allowed.
                    if ("user".equals(propertyName)) {
                        if (null != cellValue && !"".equals(cellValue.toString())) {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));
                            User user = userDao.findUniqueByQuery(objectQuery);
                            if (user == null) {
                                errorMsgs.add("employee工作表，第" + String.valueOf(rowNo) + "行，"
                                        + transformSetting.getDispName() + "错误");
                            }
                        }
                    } else if ("department".equals(propertyName)) {
                        if (null != cellValue && !"".equals(cellValue.toString())) {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));
                        }
                    }

                }
            }
        }
        return errorMsgs;
    }

    /**
     * Checks the "employeeDepartment" sheet of a file without saving anything and returns one
     * message per problem found.
     */
    @Override
    public List<String> readEmployeeNames(File file)
            throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, InvalidFormatException {

        List<String> errorMsgs = new ArrayList<>();
        Workbook workBook = ExcelUtil.readWorkbook(file);
        Sheet departmentSheet = workBook.getSheet("employeeDepartment");
        List<Department> employees = new ArrayList<Department>();
        List<ImportColumn> transSettings = null;
        if (null != departmentSheet) {
            Iterator<Row> rowIterator = departmentSheet.rowIterator();
            boolean title = true;
            int rowNo = 0;
            while (rowIterator.hasNext()) {

                Row row = (Row) rowIterator.next();
                rowNo++;
                Department department = null;
                if (title) {
                    TemplateColumns templateColumns = new TemplateColumns();
                    transSettings = templateColumns.getDepartmentColumns();
                    title = !title;
                    continue;
                }
                department = new Department();
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    Cell cell = row.getCell(i);
                    ImportColumn transformSetting = transSettings.get(i);
                    String propertyName = transformSetting.getPropertyName();
                    Object cellValue = ExcelUtil.readCellValue(cell, null);
                    Class<?> propertyType = transformSetting.getPropertyType();
                    cellValue = ExcelUtil.convertValue(cellValue, propertyType);
                    // As for employees, a null value in a column that does not allow null is
                    // reported with its row number, the header counting as row 1.
                    if (null == cellValue && false == transformSetting.getNullAble()) {
                        errorMsgs.add("employeeDepartment工作表，第" + String.valueOf(rowNo) + "行，"
                                + transformSetting.getDispName() + "错误");
                    }

                    // A parent name must match a department already stored, not one listed
                    // elsewhere in the same sheet.
                    if ("parent".equals(propertyName)) {
                        if (null != cellValue && !"".equals(cellValue.toString())) {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));
                            Department d = departmentDao.findUniqueByQuery(objectQuery);
                            if (d == null) {
                                errorMsgs.add("employeeDepartment工作表，第" + String.valueOf(rowNo) + "行，"
                                        + transformSetting.getDispName() + "错误");
                            }
                        }
                    } else if ("managerID".equals(propertyName)) {
                        // A manager value must be the id of a stored employee; a blank cell is
                        // allowed.
                        if (null != cellValue && !"".equals(cellValue.toString())) {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules().add(new QueryRule("id", FieldOperation.eq, cellValue));
                            Employee e = employeeDao.findUniqueByQuery(objectQuery);
                            if (e == null) {
                                errorMsgs.add("employeeDepartment工作表，第" + String.valueOf(rowNo) + "行，"
                                        + transformSetting.getDispName() + "错误");
                            }
                        }
                    }

                }
            }
        }
        return errorMsgs;
    }

}
