/*
 * Serves the statistics report requests of a Struts action. Request parameters arrive through the
 * setters, which parse comma-separated id lists into Long arrays and turn date shortcuts into a
 * start and end day. Each find method then passes those filters to the report service and either
 * wraps the rows in an ActionJsonResult for a JSON result or streams them as an Excel workbook.
 * Warehouse and fund account filters are narrowed by the login user's scope, read from the
 * servlet-context setting map; a null array means no restriction. The instance is
 * prototype-scoped, so its fields hold one request's parameters and results.
 */
package cn.jalvelin.cd.web.report;

import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.ContactsService;
import cn.jalvelin.cd.d.service.EmployeeDao;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.d.service.VipCardDao;
import cn.jalvelin.cd.service.bill.ReportService;
import cn.jalvelin.cd.d.service2.AccountingPeriodService;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.ExcelExporter;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.vo.ArapSummary;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.Detail;
import cn.jalvelin.cd.vo.FundAccountSummary;
import cn.jalvelin.cd.vo.GrossProfitDetail;
import cn.jalvelin.cd.vo.GrossProfitSummary;
import cn.jalvelin.cd.vo.ReportArapDetailModel;
import cn.jalvelin.cd.vo.ReportArapSummaryModel;
import cn.jalvelin.cd.vo.ReportDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitModel;
import cn.jalvelin.cd.vo.Summary;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.BaseAction;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 统计报表.
 *
 */
@Controller("statisticsAction")
@Scope("prototype")
public class StatisticsAction extends BaseAction {

    private static final long serialVersionUID = 1L;
    private ReportService statisticsService;
    private ContactsService contactsService;
    private EmployeeDao employeeService;
    private BusinessUnitsDao businessUnitsService;
    private ProductDao productService;
    private VipCardDao vipCardService;
    private AccountingPeriodService periodService;

    @Resource
    public void setPeriodService(AccountingPeriodService periodService) {
        this.periodService = periodService;
    }

    @Resource
    public void setVipCardService(VipCardDao vipCardService) {
        this.vipCardService = vipCardService;
    }

    @Resource
    public void setStatisticsService(ReportService statisticsService) {
        this.statisticsService = statisticsService;
    }

    @Resource
    public void setContactsService(ContactsService contactsService) {
        this.contactsService = contactsService;
    }

    @Resource
    public void setEmployeeService(EmployeeDao employeeService) {
        this.employeeService = employeeService;
    }

    @Resource
    public void setBusinessUnitsService(BusinessUnitsDao businessUnitsService) {
        this.businessUnitsService = businessUnitsService;
    }

    @Resource
    public void setProductService(ProductDao productService) {
        this.productService = productService;
    }
    /**
     * Raw request filters. The String ids hold comma-separated lists such as "1,2,3", and their
     * setters also fill the matching Long array fields, so both forms describe the same request.
     */
    private String masterName;
    /**
     * Filled by setWarehouseId already narrowed to the user's warehouse scope; a null array means
     * no warehouse filter.
     */
    private Long[] warehouses;
    private Long[] employees;
    private Long[] businessUnits;
    private Long[] products;
    private String warehouseId;
    private String employeeId;
    private String businessUnitsId;
    private String productId; // 商品id
    private Long fundAccountId; // 账户id
    private String businessType; // 单据类型
    /**
     * A date is stored only when it is non-null, either from a request parameter or from
     * setReportTime via setDateRange. When one stays null, exportToXlsx1 prints an empty side in
     * the sheet name.
     */
    private Date startBillTime; // 开始日期
    private Date endBillTime; // 结束日期
    private String export;
    /**
     * Set to true only by setExport("true"); the grouped find methods then write a workbook and
     * return null instead of a JSON result.
     */
    private Boolean exportFlag = false; //是否导出
    /**
     * Keyword values that keyWord is compared with, to choose the export class and the grouping
     * text of the title.
     */
    private String productKeyword = "product";
    String warehouseKeyword = "warehouse";
    String employeeKeyword = "employee";
    String businessUnitKeyword = "businessUnit";
    /**
     * Export format as given to setXlsVersion; it is also used as the file extension, and
     * exportToXlsx1 falls back to "xls" when it stays null.
     */
    String xlsVersion;
    /**
     * Simple class names under cn.jalvelin.cd.vo that exportToXlsx1 turns into a full class name
     * for ExcelUtil; the Product variants are chosen when rows are grouped by product.
     */
    String grossProfitModelClass = "ReportGrossProfitModel";
    String grossProfitProductModelClass = "ReportGrossProfitProductModel";
    String reportModelClass = "ReportModel";
    String reportProductModelClass = "ReportProductModel";
    String reportDetailModelClass = "ReportDetailModel";
    String grossProfitDetailModelClass = "ReportGrossProfitDetailModel";
    String arapDetailModelClass = "ReportArapDetailModel";
    /**
     * Grouping key passed to the summary queries and compared with the keyword fields above.
     */
    private String keyWord;

    /**
     * Default Struts entry point; NONE means no result view is rendered.
     */
    public String execute() throws Exception {
        return NONE;
    }

    /**
     * 汇总表.
     *
     */
    public String findSummary() {
        // Filters are re-parsed from the raw id strings. parseIds gives null for a blank
        // parameter, and null reaches the service as no filter.
        Long[] warehouses = parseIds(warehouseId);
        Long[] employees = parseIds(employeeId);
        Long[] businessUnits = parseIds(businessUnitsId);
        Long[] products = parseIds(productId);
        // Warehouse scope: with both lists present only ids found in both survive, with only the
        // scope the scope replaces the request, and with no scope the request stands. For example,
        // a request of 1,2,3 and a scope of 2,3,4 yields 2 and 3.
        Long[] getware = getWarehouseId();
        if (null != getware && null != warehouses) { //仓库权限不为空
            warehouses = StringUtil.intersect(warehouses, getware);
        } else if (null != getware && null == warehouses) {
            warehouses = getware;
        }
        List<Summary> summarys = statisticsService.summaryReport(masterName,
                warehouses, employees, businessUnits, products, businessType,
                startBillTime, endBillTime, keyWord);
        // Each row goes through toDisp(false) before the list is wrapped.
        for (Summary summary : summarys) {
            summary = summary.toDisp(false);
        }
        // jsonAll is the result name under which actionJsonResult is serialized.
        actionJsonResult = new ActionJsonResult(summarys);
        return "jsonAll";
    }

    /**
     * 明细表.
     *
     */
    public String findDetail() {
        // Same parsing and warehouse scoping as findSummary, but the detail query takes no
        // keyword.
        Long[] warehouses = parseIds(warehouseId);
        Long[] employees = parseIds(employeeId);
        Long[] businessUnits = parseIds(businessUnitsId);
        Long[] products = parseIds(productId);
        Long[] getware = getWarehouseId();
        if (null != getware && null != warehouses) { //仓库权限不为空
            warehouses = StringUtil.intersect(warehouses, getware);
        } else if (null != getware && null == warehouses) {
            warehouses = getware;
        }

        List<Detail> details = statisticsService.detailReport(masterName,
                warehouses, employees, businessUnits, products, businessType,
                startBillTime, endBillTime);
        actionJsonResult = new ActionJsonResult(details);
        return "jsonAll";
    }
    // 毛利汇总报表
    public String findGrossProfitSummary1() {
        // Gross profit summary over the same scoped filters; unlike findGrossProfitSummary it
        // reads the raw id strings rather than the array fields.
        Long[] warehouses = parseIds(warehouseId);
        Long[] employees = parseIds(employeeId);
        Long[] businessUnits = parseIds(businessUnitsId);
        Long[] products = parseIds(productId);
        //仓库权限
        Long[] getware = getWarehouseId();
        if (null != getware && null != warehouses) { //仓库权限不为空
            warehouses = StringUtil.intersect(warehouses, getware);
        } else if (null != getware && null == warehouses) {
            warehouses = getware;
        }
        List<GrossProfitSummary> summarys = statisticsService
                .grossProfitSummaryReport(warehouses, employees, businessUnits,
                        products, startBillTime, endBillTime, keyWord);
        actionJsonResult = new ActionJsonResult(summarys);
        return "jsonAll";
    }

    // 解析类似 "1,2,3,4,5" 的字符串为数组
    protected Long[] parseIds(String idString) {
        return StringUtils.isNotBlank(idString) ? IdArrayUtils.toLongArray(idString.split(","))
                : null;
    }
    // 毛利明细表
    public String findGrossProfitDetail1() {
        // Row-level gross profit over the scoped filters; no keyword grouping applies.
        Long[] warehouses = parseIds(warehouseId);
        Long[] employees = parseIds(employeeId);
        Long[] businessUnits = parseIds(businessUnitsId);
        Long[] products = parseIds(productId);
        //仓库权限
        Long[] getware = getWarehouseId();
        if (null != getware && null != warehouses) { //仓库权限不为空
            warehouses = StringUtil.intersect(warehouses, getware);
        } else if (null != getware && null == warehouses) {
            warehouses = getware;
        }
        List<GrossProfitDetail> details = statisticsService.grossProfitDetailReport(warehouses, employees, businessUnits,
                        products, startBillTime, endBillTime);
        actionJsonResult = new ActionJsonResult(details);
        return "jsonAll";
    }

    /**
     * 往来汇总表.
     *
     */
    public String findARAPSummary() {
        // A null unit list is passed, so no business unit filter is sent and only the date range
        // bounds the query.
        List<ArapSummary> arapSummarys = statisticsService.arapSummaryByUnits(
                (List) null, startBillTime, endBillTime);
        // Each row's business unit is replaced by its display form before serialization.
        for (ArapSummary summary : arapSummarys) {
            summary.setBusinessUnit(summary.getBusinessUnit().toDisp(false));
        }
        actionJsonResult = new ActionJsonResult(arapSummarys);
        return "jsonList";
    }

    /**
     * 往来明细表.
     *
     */
    public String findARAPDetail() {
        // Exactly one business unit is required because the query takes a single id; none or
        // several return a failure result without querying.
        if (businessUnits == null || businessUnits.length != 1) {
            actionJsonResult = new ActionJsonResult(false, "必须输入一个往来单位");
            return "jsonList";
        }
        List<BillBaseInfo> billInfos = statisticsService.queryBillsByEmployee(
                businessUnits[0], startBillTime, endBillTime);
        actionJsonResult = new ActionJsonResult(billInfos);
        return "jsonList";
    }

    /**
     * 资金账户汇总表.
     *
     */
    public String findAccountSummary() {
        // Fund accounts are limited to the user's account scope; a null scope sends no account
        // filter.
        Long[] accIds = getFuntAccountId();
        List<FundAccountSummary> summarys = statisticsService.fundAccountSummary(accIds, startBillTime, endBillTime);
        actionJsonResult = new ActionJsonResult(summarys);
        return "jsonList";
    }

    /**
     * 预警信息.
     *
     */
    public String findWarningInformation() {
        // System settings live in a servlet-context map under SystemSettingMap; this method reads
        // three notification thresholds from it.
        ServletContext servletContext = ServletActionContext.getServletContext();
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute(
                "SystemSettingMap");
        Object birthdayPushNotification = settingMap.get("birthdayPushNotification");
        Object creditLinePushNotification = settingMap.get(
                "creditLinePushNotification");
        // 系统设置 会员卡预警
        Object overdueVipCardNotification = settingMap.get("overdueVipCardNotification");
        Map<String, Object> warningMap = new HashMap<String, Object>();
        // 会员卡过期警告
        if (null != overdueVipCardNotification && StringUtil.isNumeric(overdueVipCardNotification.toString())) {
            warningMap.put("overdueVipCardCount", new Long(vipCardService.countByStatus(
                    Integer.parseInt(overdueVipCardNotification.toString())).intValue()));
        } else {
            warningMap.put("overdueVipCardCount", new Long(vipCardService.countByStatus(10).intValue()));
        }
        // 生日预警为空返回提示
        if (birthdayPushNotification != null) {
            warningMap.put("contactCount", contactsService.getBirthdayReminders(
                    Integer.parseInt(birthdayPushNotification.toString())).size());
            warningMap.put("employeeCount", employeeService.findByStatus(
                    Integer.parseInt(birthdayPushNotification.toString())).size());
        } else {
            warningMap.put("contactCount", getText("pss.exception.empty",
                    new String[]{getText("pss.exception.systemdata")}));
            warningMap.put("employeeCount", getText("pss.exception.empty",
                    new String[]{getText("pss.exception.systemdata")}));
        }
        //信用额度为空返回提示
        if (creditLinePushNotification != null) {
            warningMap.put("businessUnitCount", new Long(businessUnitsService.countOverCreditLine(
                    Double.parseDouble(creditLinePushNotification.toString())).longValue()).intValue());
        } else {
            warningMap.put("businessUnitCount", getText("pss.exception.empty",
                    new String[]{getText("pss.exception.systemdata")}));
        }

        // Product counts are filled in whatever the settings are.
        warningMap.put("maxProductCount", new Long(productService.countActiveProducts().intValue()));
        warningMap.put("minProductCount", new Long(productService.countProducts().intValue()));

        // The single map is wrapped in a one-element list so the jsonList result receives a list.
        List<Map> warningList = new ArrayList<Map>();
        warningList.add(warningMap);
        actionJsonResult = new ActionJsonResult(warningList);
        return "jsonList";
    }

    /**
     * 资金账户明细表.
     *
     */
    public String findAccountDetail() {
        // Bills for one fund account between the dates; the account id is passed as received,
        // including null.
        List<BillBaseInfo> billInfos = statisticsService.queryBillsByCustomer(fundAccountId, startBillTime, endBillTime);
        actionJsonResult = new ActionJsonResult(billInfos);
        return "jsonList";
    }

    /**
     * 统计报表导出excel.
     *
     */
    public String exportToXlsx() throws UnsupportedEncodingException {
        // Export parameters are read straight from the request rather than through setters.
        String sheetName = getRequest().getParameter("sheetName");
        String className = getRequest().getParameter("className");
        // The title's characters are taken as ISO-8859-1 bytes and decoded as UTF-8, which
        // restores UTF-8 text that the container decoded as ISO-8859-1.
        String title = new String(getRequest().getParameter("title").getBytes(
                "ISO-8859-1"), "UTF-8").trim();
        String xlsVersion = getRequest().getParameter("xlsVersion");
        Long[] warehouses = parseIds(warehouseId);
        Long[] employees = parseIds(employeeId);
        Long[] businessUnits = parseIds(businessUnitsId);
        Long[] products = parseIds(productId);
        Long[] getware = getWarehouseId();
        // The account scope is computed up front, although only the FundAccountSummary branch uses
        // it.
        Long[] accIds = getFuntAccountId();
        if (null != getware && null != warehouses) { //仓库权限不为空
            warehouses = StringUtil.intersect(warehouses, getware);
        } else if (null != getware && null == warehouses) {
            warehouses = getware;
        }
        // Amount scale and rounding mode from the base action are handed to ExcelUtil along with
        // the rows.
        Integer amountScale = getAmountScale();
        Integer roundingMode = getRoundingMode();
        // Stays null when className matches none of the names below; the export call still runs
        // with it.
        List list = null;
        // Without a className nothing is queried or written, and NONE is returned.
        if (null != className) {
            // Each className selects the matching service query. The same name, prefixed with
            // cn.jalvelin.cd.vo., names the row class for ExcelUtil, so a new report type needs
            // both a branch here and a vo class of that name.
            if (className.equals("Summary")) {
                list = statisticsService.summaryReport(masterName, warehouses,
                        employees, businessUnits, products,
                        businessType, startBillTime, endBillTime, keyWord);
            }
            if (className.equals("Detail")) {
                list = statisticsService.detailReport(masterName, warehouses,
                        employees, businessUnits, products,
                        businessType, startBillTime, endBillTime);
            }
            if (className.equals("GrossProfitSummary")) {
                list = statisticsService.grossProfitSummaryReport(
                        warehouses, employees, businessUnits, products,
                        startBillTime, endBillTime, keyWord);
            }
            if (className.equals("GrossProfitDetail")) {
                list = statisticsService.grossProfitDetailReport(
                        warehouses, employees, businessUnits, products,
                        startBillTime, endBillTime);
            }
            if (className.equals("BillBaseInfo")) {
                list = statisticsService.queryBillsByCustomer(fundAccountId, startBillTime, endBillTime);
            }
            if (className.equals("ArapSummary")) {
                list = statisticsService.arapSummaryByUnits(
                        (List) null, startBillTime, endBillTime);
            }
            if (className.equals("FundAccountSummary")) {
                list = statisticsService.fundAccountSummary(accIds, startBillTime, endBillTime);
            }
            // Any failure while building or writing the workbook is printed and sent as a failure
            // JSON written directly to the response, with result jsonAll.
            try {
                Workbook workBook = ExcelUtil.exportByClassNameWithSummary(list,
                        sheetName, "cn.jalvelin.cd.vo." + className, title, xlsVersion,
                        roundingMode, amountScale);
                // The file name is the title plus the version as extension; the lowercased
                // User-Agent is passed to ExcelExporter with it.
                ExcelExporter.writeWorkbook(getResponse(), title + "." + xlsVersion,
                        workBook, getRequest().getHeader("User-Agent").toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
                writejson(new ActionJsonResult(false, e.getMessage()));
                return "jsonAll";
            }
        }

        // NONE is returned both after a written file and when no className was given.
        return NONE;
    }

    /*
     *  往来明细导出
     */
    public String exportArapDetailToXlsx() {
        // Here the title is used as received, with no charset re-decoding.
        String sheetName = getRequest().getParameter("sheetName");
        String title = getRequest().getParameter("title");
        String xlsVersion = getRequest().getParameter("xlsVersion");
        Integer amountScale = getAmountScale();
        Integer roundingMode = getRoundingMode();
        // businessUnits comes from setBusinessUnitsId; exactly one unit is required, as in
        // findARAPDetail.
        if (businessUnits == null || businessUnits.length != 1) {
            actionJsonResult = new ActionJsonResult(false, "必须输入一个往来单位");
            return "jsonAll";
        }
        List<BillBaseInfo> list = statisticsService.queryBillsByEmployee(
                businessUnits[0],
                startBillTime, endBillTime
        );
        try {
            // Bills use their own ExcelUtil layout rather than the class-name-driven one.
            Workbook workBook = ExcelUtil.exportBillBaseInfos(list, sheetName, title, xlsVersion, roundingMode,
                    amountScale);
            ExcelExporter.writeWorkbook(getResponse(), title + "." + xlsVersion,
                    workBook, getRequest().getHeader("User-Agent").toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
            writejson(new ActionJsonResult(false, e.getMessage()));
            return "jsonAll";
        }
        // NONE after a successful write, so Struts renders nothing after the streamed file.
        return NONE;
    }

    /**
     * Answers whether the logged-in employee may grant the requested discount, which is given in
     * percent.
     */
    public String checkEmployeeByDiscount() {
        String discountSTR = getRequest().getParameter("discount");
        // A missing or non-numeric discount parameter makes the BigDecimal constructor throw.
        BigDecimal discount = new BigDecimal(discountSTR);
        User user = getLoginUser();
        Employee employee = employeeService.findByUser(user);
        Boolean isDiscount = true;
        // An employee without a discount limit is treated as 1, that is 100 percent; the value is
        // set on the loaded employee object.
        if (null == employee.getDiscount()) {
            employee.setDiscount(BigDecimal.ONE);
        }

        // The limit is scaled to percent and compared, and the answer is false only when the limit
        // exceeds the request. For example, a limit of 0.85 gives 85, so a request of 80 is
        // refused while 85 or 90 is allowed; with no limit, any request below 100 is refused.
        if (employee.getDiscount().multiply(new BigDecimal(100)).compareTo(
                discount) == 1) {
            isDiscount = false;
        }
        actionJsonResult = new ActionJsonResult(isDiscount);
        return "jsonAll";
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    /**
     * Keeps the raw string for the JSON find methods and stores the parsed, scope-narrowed array
     * for the grouped report methods.
     */
    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
        setWarehouses(scopeWarehouses(parseIds(warehouseId)));
    }

    // 按仓库权限过滤仓库
    private Long[] scopeWarehouses(Long[] requested) {
        Long[] getware = getWarehouseId();
        if (null != getware && null != requested) { //仓库权限不为空
            return StringUtil.intersect(requested, getware);
        } else if (null != getware) {
            return getware;
        }
        return requested;
    }

    public void setWarehouses(Long[] warehouses) {
        this.warehouses = warehouses;
    }

    /**
     * The employee, business unit and product setters keep the string and store the parsed array
     * without any scoping.
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
        setEmployees(parseIds(employeeId));
    }

    public void setEmployees(Long[] employees) {
        this.employees = employees;
    }

    public void setBusinessUnitsId(String businessUnitsId) {
        this.businessUnitsId = businessUnitsId;
        setBusinessUnits(parseIds(businessUnitsId));
    }

    public void setBusinessUnits(Long[] businessUnits) {
        this.businessUnits = businessUnits;
    }

    public void setProductId(String productId) {
        this.productId = productId;
        setProducts(parseIds(productId));
    }

    public void setProducts(Long[] products) {
        this.products = products;
    }

    public void setFundAccountId(Long fundAccountId) {
        this.fundAccountId = fundAccountId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * A null date leaves the earlier value, so a null parameter does not clear dates already set
     * by setDateRange.
     */
    public void setStartBillTime(Date startBillTime) {
        if (startBillTime != null && !startBillTime.equals("")) {
            this.startBillTime = startBillTime;
        }
    }

    public void setEndBillTime(Date endBillTime) {
        if (endBillTime != null && !endBillTime.equals("")) {
            this.endBillTime = endBillTime;
        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * The accepted value is tested as a substring of the comma list, so any part of it passes.
     * setReportTime then sets dates only for today, yesterday, month, lastmonth or thisPeriod;
     * other values change nothing.
     */
    public void setDateRange(String dateRange) {
        if (!(dateRange.equals("")) // 不为空
                && "today,yesterday,month,lastmonth,thisPeriod".contains(dateRange)) {
            setReportTime(dateRange);
        } else { //否则 为空
            dateRange = null;
        }
    }

    /**
     * This is also a substring test, against "xls,xlsx". A rejected value adds an action error but
     * is still stored.
     */
    public void setXlsVersion(String xlsVersion) {
        if (xlsVersion.equals("")
                || "xls,xlsx".contains(xlsVersion) == false) {
            addActionError("版本号输入错误");
        }
        this.xlsVersion = xlsVersion;
    }

    /**
     * Only the exact string "true" turns exporting on; other values leave the flag as it was.
     */
    public void setExport(String export) {
        this.export = export;
        if (export != null && export.equals("true")) {
            exportFlag = true;
        }
    }

    //过滤仓库为基本信息 范围权限
    public Long[] getWarehouseId() {
        // The scope applies only when the queryScope setting reads true, and a user with a role
        // named administrator is not restricted.
        ServletContext servletContext = ServletActionContext.getServletContext();
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute(
                "SystemSettingMap");
        Object o = settingMap.get("queryScope");
        if ((null != o) && Boolean.parseBoolean(o.toString())) { // 查询范围 为true 先决条件
            Boolean isAdmin = false;
            Boolean findAll = false;
            Set<Role> setRole = getLoginUser().getRoles();
            for (Role role : setRole) { // 判断角色 是不是管理员
                if (role.getName().equals("administrator")) {
                    isAdmin = true;
                }
            }
            if (!isAdmin) { //不是管理员 选择权限
                // The user's warehouse string is split on commas into ids at the same positions. A
                // non-numeric entry leaves a null slot, and any entry of 0 means all warehouses,
                // so null is returned. For example, "2,5" gives [2, 5] and "0,5" gives null.
                String[] strings = getLoginUser().getWareStr().split(",");
                Long[] warehouseIds = new Long[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    if (StringUtil.isNumeric(strings[i])) {
                        Long wareID = Long.parseLong(strings[i]);
                        warehouseIds[i] = wareID;
                        if (0 == wareID.longValue()) { //选择全部 直接过滤
                            findAll = true;
                        }
                    }
                }
                if (!findAll) { //选择全部 直接过滤
                    return warehouseIds;
                }
            }
        }
        return null; //返回null 即查询全部
    }

    //过滤账户为基本信息 范围权限
    public Long[] getFuntAccountId() {
        // Same scope rule as getWarehouseId, applied to the user's account string; the variable
        // wareID here holds an account id.
        ServletContext servletContext = ServletActionContext.getServletContext();
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute(
                "SystemSettingMap");
        Object o = settingMap.get("queryScope");
        if ((null != o) && Boolean.parseBoolean(o.toString())) { // 查询范围 为true 先决条件
            Boolean isAdmin = false;
            Boolean findAll = false;
            Set<Role> setRole = getLoginUser().getRoles();
            for (Role role : setRole) { // 判断角色 是不是管理员
                if (role.getName().equals("administrator")) {
                    isAdmin = true;
                }
            }
            if (!isAdmin) { //不是管理员 选择权限
                // An account string of "3,7" yields [3, 7], while one containing 0 yields null,
                // meaning all accounts.
                String[] strings = getLoginUser().getAccStr().split(",");
                Long[] fundAccountIds = new Long[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    if (StringUtil.isNumeric(strings[i])) {
                        Long wareID = Long.parseLong(strings[i]);
                        fundAccountIds[i] = wareID;
                        if (0 == wareID.longValue()) { //选择全部 直接过滤
                            findAll = true;
                        }
                    }
                }
                if (!findAll) { //选择全部 直接过滤
                    return fundAccountIds;
                }
            }
        }
        return null; //返回null 即查询全部
    }

    public void setReportTime(String dateCode) {
        // Each branch formats and re-parses through yyyy-MM-dd to drop the time of day, so the
        // bounds fall on midnight in the default time zone. Unknown codes change nothing.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (dateCode.equals("today")) {//当天
                setStartBillTime(dataformat.parse(dataformat.format(c.getTime())));
                setEndBillTime(dataformat.parse(dataformat.format(c.getTime())));
            } else if (dateCode.equals("yesterday")) {
                c.add(Calendar.DATE, -1); // 昨天时间
                setStartBillTime(dataformat.parse(dataformat.format(c.getTime())));
                setEndBillTime(dataformat.parse(dataformat.format(c.getTime())));
            } else if (dateCode.equals("month")) { //日期的 月份  从1到当前时间
                // The end is today; only after it is set does moving the calendar to day 1 give
                // the start, so the order of these calls matters.
                setEndBillTime(dataformat.parse(dataformat.format(c.getTime())));
                c.set(Calendar.DAY_OF_MONTH, 1);
                setStartBillTime(dataformat.parse(dataformat.format(c.getTime())));
            } else if (dateCode.equals("lastmonth")) {
                c.set(Calendar.DAY_OF_MONTH, 1); // 当前月 第一天；
                c.add(Calendar.DAY_OF_MONTH, -1); // 上月最后一天;
                // With the calendar on the previous month's last day this becomes the end; setting
                // day 1 then gives that month's first day as the start.
                setEndBillTime(dataformat.parse(dataformat.format(c.getTime())));
                c.set(Calendar.DAY_OF_MONTH, 1);
                setStartBillTime(dataformat.parse(dataformat.format(c.getTime())));
            } else if (dateCode.equals("thisPeriod")) {
                // The start is the current accounting period's start, and the end is today.
                AccountingPeriod period = periodService.getCurrentPeriod();
                setStartBillTime(period.getStart());
                setEndBillTime(dataformat.parse(dataformat.format(c.getTime())));
            }
        } catch (ParseException e) {
            // A parse failure becomes an action error, and dates already set stay.
            addActionError("日期转换错误");
        }
    }
    // 毛利汇总

    public String findGrossProfitSummary() throws UnsupportedEncodingException {
        // Rows are grouped by keyWord; the warehouse array is passed through scopeWarehouses again
        // before the query.
        List<ReportGrossProfitModel> summary = statisticsService.grossProfitByItemReport(scopeWarehouses(warehouses), employees, businessUnits, products,
                startBillTime, endBillTime, keyWord);
        // With export on, the rows are written as a workbook titled with the grouping, for example
        // 毛利统计---按商品分组 for keyWord product. null is returned so no result is rendered.
        if (exportFlag) {
            String className = grossProfitModelClass;
            if (productKeyword.equals(keyWord)) {
                className = grossProfitProductModelClass;
            }
            exportToXlsx1(summary, "毛利" + addTitle(), className);
            return null;
        }
        actionJsonResult = new ActionJsonResult(summary);
        return "jsonAll";
    }

    // 毛利明细
    public String findGrossProfitDetail() throws UnsupportedEncodingException {
        List<ReportGrossProfitDetailModel> summaryList = statisticsService.grossProfitDetailByItem(scopeWarehouses(warehouses), employees, businessUnits,
                products, startBillTime, endBillTime);
        if (exportFlag) {
            // Only for export, each row's numeric businessType code is replaced by its label
            // through describeBusinessType; JSON callers receive the raw codes.
            for (int i = 0; i < summaryList.size(); i++) {
                ReportGrossProfitDetailModel summary = summaryList.get(i);
                summary.setBusinessType(describeBusinessType(summary.getBusinessType()));
                summaryList.set(i, summary);
            }
            exportToXlsx1(summaryList, "毛利明细", grossProfitDetailModelClass);
            return null;
        }
        actionJsonResult = new ActionJsonResult(summaryList);
        return "jsonAll";
    }

    public String findPurchaseSummary() throws UnsupportedEncodingException {
        // Purchase summary; the product keyword switches to the product model class, as in
        // findGrossProfitSummary.
        List summary = statisticsService.arapSummaryByCustomer(scopeWarehouses(warehouses), employees, businessUnits, products, startBillTime, endBillTime, keyWord);
        if (exportFlag) {
            String className = reportModelClass;
            if (productKeyword.equals(keyWord)) {
                className = reportProductModelClass;
            }
            exportToXlsx1(summary, "采购" + addTitle(), className);
            return null;
        }
        actionJsonResult = new ActionJsonResult(summary);
        return "jsonAll";
    }

    public String findPurchaseDetail() throws UnsupportedEncodingException {
        List<ReportDetailModel> summaryList = statisticsService.detailReportByWarehouse(scopeWarehouses(warehouses), employees, businessUnits, products, startBillTime,
                endBillTime);
        if (exportFlag) {
            // Purchase detail rows get the same label rewrite on export as findGrossProfitDetail.
            for (int i = 0; i < summaryList.size(); i++) {
                ReportDetailModel summary = summaryList.get(i);
                summary.setBusinessType(describeBusinessType(summary.getBusinessType()));
                summaryList.set(i, summary);
            }
            exportToXlsx1(summaryList, "采购明细", reportDetailModelClass);
            return null;
        }
        actionJsonResult = new ActionJsonResult(summaryList);
        return "jsonAll";
    }

    public String findDeliverySummary() throws UnsupportedEncodingException {
        // Sales summary, shaped like findPurchaseSummary but with its own service query and a 销售
        // title prefix.
        List summary = statisticsService.arapSummaryBySupplier(scopeWarehouses(warehouses), employees, businessUnits, products, startBillTime, endBillTime, keyWord);
        if (exportFlag) {
            String className = reportModelClass;
            if (productKeyword.equals(keyWord)) {
                className = reportProductModelClass;
            }
            exportToXlsx1(summary, "销售" + addTitle(), className);
            return null;
        }
        actionJsonResult = new ActionJsonResult(summary);
        return "jsonAll";
    }
    // 销售明细

    public String findDeliveryDetail() throws UnsupportedEncodingException {
        List<ReportDetailModel> summaryList = statisticsService.detailReportByProduct(scopeWarehouses(warehouses), employees, businessUnits, products, startBillTime,
                endBillTime);
        if (exportFlag) {
            // Sales detail rows get the same export handling as the purchase detail.
            for (int i = 0; i < summaryList.size(); i++) {
                ReportDetailModel summary = summaryList.get(i);
                summary.setBusinessType(describeBusinessType(summary.getBusinessType()));
                summaryList.set(i, summary);
            }
            exportToXlsx1(summaryList, "销售明细", reportDetailModelClass);
            return null;
        }
        actionJsonResult = new ActionJsonResult(summaryList);
        return "jsonAll";
    }

    public String findArSummary() throws UnsupportedEncodingException {
        // Receivable summary filtered by the business unit array, with no warehouse scope. The row
        // class name is given literally rather than from a field.
        List<ReportArapSummaryModel> summary = statisticsService.arapSummaryReport(businessUnits, startBillTime, endBillTime);
        if (exportFlag) {
            exportToXlsx1(summary, "应收汇总表", "ReportArapSummaryModel");
            return null;
        }
        actionJsonResult = new ActionJsonResult(summary);
        return "jsonAll";
    }

    public String findArDetail() throws UnsupportedEncodingException {
        // Unlike findARAPDetail, any non-null array passes, so several units are allowed; a blank
        // id parameter leaves the array null, and the method stops here.
        if (businessUnits == null) {
            addActionError("必须输入一个往来单位");
            actionJsonResult = new ActionJsonResult(false, "必须输入一个往来单位");
            return "jsonAll";
        }
        List<ReportArapDetailModel> detail = statisticsService.arapDetailReport(businessUnits, startBillTime, endBillTime);
        if (exportFlag) {
            exportToXlsx1(detail, "应收明细表", arapDetailModelClass);
            return null;
        }
        actionJsonResult = new ActionJsonResult(detail);
        return "jsonAll";
    }

    public String findApSummary() throws UnsupportedEncodingException {
        // Payable summary, with the same shape as findArSummary.
        List<ReportArapSummaryModel> summary = statisticsService.arapSummaryByPeriod(businessUnits, startBillTime, endBillTime);
        if (exportFlag) {
            exportToXlsx1(summary, "应付汇总表", "ReportArapSummaryModel");
            return null;
        }
        actionJsonResult = new ActionJsonResult(summary);
        return "jsonAll";
    }

    public String findApDetail() throws UnsupportedEncodingException {

        // Same non-null check as findArDetail.
        if (businessUnits == null) {
            addActionError("必须输入一个往来单位");
            actionJsonResult = new ActionJsonResult(false, "必须输入一个往来单位");
            return "jsonAll";
        }
        List<ReportArapDetailModel> detail = statisticsService.arapDetailByPeriod(businessUnits, startBillTime, endBillTime);
        if (exportFlag) {
            exportToXlsx1(detail, "应付明细表", arapDetailModelClass);
            return null;
        }
        actionJsonResult = new ActionJsonResult(detail);
        return "jsonAll";
    }

    public void exportToXlsx1(List list, String title, String className) throws UnsupportedEncodingException {
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd");
        // The sheet name is start至end in yyyy-MM-dd; a null bound leaves its side empty, so a
        // range with only an end date gives a name that starts with 至.
        String sheetName = (startBillTime == null ? "" : dataformat.format(startBillTime)) + "至"
                + (endBillTime == null ? "" : dataformat.format(endBillTime));
        // Defaulting the field itself keeps the fallback for the rest of this request.
        xlsVersion = xlsVersion == null ? "xls" : xlsVersion;
        Integer amountScale = getAmountScale();
        Integer roundingMode = getRoundingMode();
        try {
            Workbook workBook = ExcelUtil.exportByClassName(list, sheetName, "cn.jalvelin.cd.vo." + className, title,
                    xlsVersion, roundingMode, amountScale); // 导出
            ExcelExporter.writeWorkbook(getResponse(), title + "." + xlsVersion,
                    workBook, getRequest().getHeader("User-Agent").toLowerCase());
        } catch (Exception e) {
            // Failures are written as a JSON failure, but the method returns normally; callers
            // return null either way.
            e.printStackTrace();
            writejson(new ActionJsonResult(false, e.getMessage()));
        }
    }

    // 导出表名称 
    public String addTitle() {
        // Builds the grouping label from keyWord: employee gives 统计---按经手人分组, and an unmatched or
        // null keyWord gives 统计---按分组.
        String title = "统计---按";
        if (productKeyword.equals(keyWord)) {
            title += "商品";
        } else if (employeeKeyword.equals(keyWord)) {
            title += "经手人";
        } else if (warehouseKeyword.equals(keyWord)) {
            title += "仓库";
        } else if (businessUnitKeyword.equals(keyWord)) {
            title += "往来单位";
        }
        title += "分组";
        return title;
    }

    private String describeBusinessType(String businessType) {
        // Maps a bill type code to its label. null stays null, an unlisted code becomes an empty
        // string, and a non-numeric string makes Integer.parseInt throw NumberFormatException; 131
        // and 132 share a label, as do 141 and 142.
        if (businessType == null) {
            return null;
        }
        int type = Integer.parseInt(businessType);
        switch (type) {
            case 1:
                return "采购进货";
            case 2:
                return "销售出货";
            case 5:
                return "盘盈";
            case 6:
                return "盘亏";
            case 11:
                return "采购退货";
            case 12:
                return "销售退货";
            case 20:
                return "组装拆卸";
            case 131:
                return "同价调拨";
            case 132:
                return "同价调拨";
            case 141:
                return "异价调拨";
            case 142:
                return "异价调拨";
            default:
                return "";
        }

    }
}
