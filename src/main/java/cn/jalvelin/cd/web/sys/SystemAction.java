/*
 * Runs system maintenance from the web: init clears caches and restarts the system initializer,
 * repair runs the maintenance chosen by the period and base flags, and closePeriod closes the
 * opening period. After each one, sysConfigEnvActionHelper.start is called with the servlet
 * context to reload settings. init and repair then drop the session's login user and send the
 * client to the login result.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.AccountingPeriodService;
import cn.jalvelin.cd.d.service2.MaintenanceService;
import cn.jalvelin.cd.util.SystemInitializer;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import javax.annotation.Resource;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 系统维护Action
 */
@Controller("systemAction")
@Scope("prototype")
public class SystemAction extends JQGridAction<Object> {
    /**
     * Request flags choosing repair work; both default to false, which selects index rebuilding.
     */
    private Boolean period = false;
    private Boolean base = false;
    private static final long serialVersionUID = 1L;
    private MaintenanceService systemService;
    private AccountingPeriodService accountingPeriodService;
    private SystemInitializer sysConfigEnvActionHelper;

    @Resource
    public void setSysConfigEnvActionHelper(SystemInitializer sysConfigEnvActionHelper) {
        this.sysConfigEnvActionHelper = sysConfigEnvActionHelper;
    }

    @Resource
    public void setSystemService(MaintenanceService systemService) {
        this.systemService = systemService;
    }

    public String init() {
        String initOptions = getRequest().getParameter("initOptions");
        try {
            // initOptions is passed to clearCache as received and is null when the parameter is
            // absent.
            systemService.clearCache(initOptions);

            sysConfigEnvActionHelper.start(ServletActionContext.getServletContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logout();
    }

    public String repair() {
        try {
            // With neither flag set the indexes are rebuilt; otherwise each set flag runs its own
            // step, period purging expired data and base backing up with a null argument.
            if (!period && !base) {
                systemService.rebuildIndexes();
            } else {
                if (period) {
                    systemService.purgeExpiredData();
                }
                if (base) {
                    systemService.backupData(null);
                }
            }
            // 修复后重新加载系统配置
            sysConfigEnvActionHelper.start(ServletActionContext.getServletContext());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage(), e);
        }
        return logout();
    }

    private String logout() {
        // Removing loginUser from the session ends the login; "login" is the result name that init
        // and repair return.
        getSession().remove("loginUser");
        return "login";
    }

    public void setPeriod(Boolean period) {
        this.period = period;
    }

    public void setBase(Boolean base) {
        this.base = base;
    }

    /**
     * 结束期初, 启用系统: the opening balances are posted and bills may be saved from today on
     * (AccountingPeriodService.closePeriod); the settings are reloaded. false once it is opened.
     */
    public String closePeriod() throws Exception {
        actionJsonResult = new ActionJsonResult(accountingPeriodService.closePeriod());
        sysConfigEnvActionHelper.start(ServletActionContext.getServletContext());
        return "jsonList";
    }

    @Resource
    public void setAccountingPeriodService(AccountingPeriodService accountingPeriodService) {
        this.accountingPeriodService = accountingPeriodService;
    }

    @Override
    protected GenericDao<Object> getService() {
        return (GenericDao<Object>) systemService;
    }
}
