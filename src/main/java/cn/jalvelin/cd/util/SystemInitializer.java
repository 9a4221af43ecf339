/*
 * Loads system settings and publishes them, with a few other values, as servlet context
 * attributes. Services arrive through the @Resource setters. start calls listEnabledSettings and
 * then init, which fetches the settings map, adds the current accounting period's end date and
 * stores the results. The SystemSettingMap attribute written here is the one OnlineUserListener
 * reads for repeatLogin.
 */
package cn.jalvelin.cd.util;

import cn.jalvelin.cd.d.service2.ActionResourceService;
import cn.jalvelin.cd.d.service2.AccountingPeriodService;
import cn.jalvelin.cd.d.service2.MaintenanceService;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.d.service2.TimerJobService;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletContext;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

@Controller
public class SystemInitializer {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private PssSettingService pssSettingService;

    private TimerJobService timerJobService;

    private AccountingPeriodService accountingPeriodService;

    private ActionResourceService actionResourceService;

    private MaintenanceService systemService;

    @Resource
    public void setSystemService(MaintenanceService systemService) {
        this.systemService = systemService;
    }

    @Resource
    public void setAccountingPeriodService(AccountingPeriodService accountingPeriodService) {
        this.accountingPeriodService = accountingPeriodService;
    }

    @Resource
    public void setActionResourceService(ActionResourceService actionResourceService) {
        this.actionResourceService = actionResourceService;
    }

    @Resource
    public void setPssSettingService(PssSettingService pssSettingService) {
        this.pssSettingService = pssSettingService;
    }

    @Resource
    public void setTimerJobService(TimerJobService timerJobService) {
        this.timerJobService = timerJobService;
    }

    public void init(ServletContext servletContext) throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        Map<String, String> settingMap = pssSettingService.getSettingMap();
        // A null or empty map triggers one systemService.clearCache call with an empty string and
        // a second read. Any exception there is logged and not rethrown, so init continues with
        // whatever map it holds.
        if (MapUtils.isEmpty(settingMap)) {
            try {
                systemService.clearCache("");
                settingMap = pssSettingService.getSettingMap();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage(), e);
            }
        }

        // 获取当前会计期间并加载其到属性
        AccountingPeriod validPeriod = accountingPeriodService.getCurrentPeriod();
        if (null != validPeriod) {
            // defaultStartDate is set to the current period's end as formatted by
            // DateUtil2.formatDate, and is left as it was when no current period exists. The put
            // changes the map object returned by the service.
            settingMap.put("defaultStartDate", DateUtil2.formatDate(validPeriod.getEnd()));
        }

        String defaultSkin = settingMap.get("defaultSkin");

        // 将SystemSettingMap放入application
        servletContext.setAttribute("SystemSettingMap", settingMap);
        servletContext.setAttribute("contextpath", servletContext.getContextPath());
        // skin holds the defaultSkin setting, which is null when that key is missing. The servlet
        // API treats a null value as removing the attribute.
        servletContext.setAttribute("skin", defaultSkin);
        servletContext.setAttribute("operations", actionResourceService.getResourceUrls());
    }

    public void start(ServletContext servletContext) throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        // The return value of listEnabledSettings is discarded; the call just runs before init.
        pssSettingService.listEnabledSettings();
        init(servletContext);

    }

    private void cleanup() {
    }
}
