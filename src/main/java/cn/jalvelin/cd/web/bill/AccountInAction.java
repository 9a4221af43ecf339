/*
 * Spring-managed, prototype-scoped Struts action for incoming account bills (AccountInMaster).
 * Storage and lookups go to the injected AccountInService, which getService hands to the inherited
 * generic handlers. Each public action method fills actionJsonResult and returns a result name,
 * "jsonAll" or "jsonList". collectionForShortcut checks a session permission string, builds a bill
 * from request ids and the logged-in employee, and inserts it in one request. The other methods
 * only run queries.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.FundAccountDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.bill.AccountInMaster;
import cn.jalvelin.cd.service.bill.AccountInService;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * The Class AccountInAction.
 */
@Controller("accountInAction")
@Scope("prototype")
public class AccountInAction extends AccountCommonAction<AccountInMaster> {

    private static final long serialVersionUID = 1L;

    private AccountInService accountInService;

    @Resource
    public void setAccountInService(AccountInService accountInService) {
        this.accountInService = accountInService;
    }

    @Override
    @Resource
    public void setFundAccountService(FundAccountDao fundAccountService) {
        this.fundAccountService = fundAccountService;
    }

    public AccountInAction() {
        // Gives data a non-null, empty master before any action method runs.
        data = new AccountInMaster();
    }

    @Override
    public String listall() {
        List<AccountInMaster> allMasters = this.accountInService.getAll();

        List<AccountInMaster> allPMs = new ArrayList<AccountInMaster>();

        // Each master is converted with toDisp(false). If a conversion throws, it is logged and
        // reported as an action error, that master is left out, and the loop carries on. The list
        // can therefore hold fewer entries than getAll returned.
        for (AccountInMaster master : allMasters) {
            try {
                allPMs.add((AccountInMaster) master.toDisp(false));

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                addActionError(getText("pss.exception.cannotperform"));
            }
        }
        actionJsonResult = new ActionJsonResult(allPMs);
        return "jsonAll";
    }

    public String getItem() throws IOException {
        actionJsonResult = new ActionJsonResult((Object) accountInService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<AccountInMaster> getService() {
        return accountInService;
    }


    /**
     * 快捷方式收款保存
     *
     * @return
     */
    public String collectionForShortcut() {
        //检查权限
        Boolean permiss = true;
        // The permission check is a substring test on the session's "userResource" value turned
        // into a string. If the value is absent, String.valueOf yields "null", which lacks the
        // key, so the request is refused.
        if (String.valueOf(getSession().get("userResource")).contains("accountIn_save")) {
            permiss = false;
        }
        // On refusal only an action error is added, and the method returns before reading any
        // request parameter.
        if (permiss) {
            addActionError("没有权限");
            return "jsonList";
        }
        //取参数
        String productCommonMasterId = getRequest().getParameter("masterId");
        // A missing or empty parameter becomes 0, with the int literal widened to long and boxed.
        // A non-numeric value makes Long.parseLong throw NumberFormatException. Example: "" gives
        // 0 and "42" gives 42.
        Long masterId = StringUtil.isNotEmpty(productCommonMasterId) ? Long.parseLong(productCommonMasterId) : 0;
        String fundAccountId = getRequest().getParameter("fundAccountId");
        Long accountId = StringUtil.isNotEmpty(fundAccountId) ? Long.parseLong(fundAccountId) : 0;
        // With no logged-in user, the method falls through to a false result.
        if (getLoginUser() != null) {
            Employee employee = employeeService.findByUser(getLoginUser());
            //生成data
            data = accountInService.findAccountIn(masterId, accountId, employee.getId());
            // Only a bill the service could build is inserted, and success is reported with an
            // empty message. A null from findAccountIn also ends in the false result.
            if (data != null) {
                //保存数据
                accountInService.insert(data);
                actionJsonResult = new ActionJsonResult(true, "");
                return "jsonList";
            }
        }
        actionJsonResult = new ActionJsonResult(false, "");
        return "jsonList";
    }

    @Override
    public String listallunfinishedarap() {
        // buildObjectQuery must run first so that objectQuery and its root group exist before the
        // extra group is appended.
        buildObjectQuery();
        QueryGroup queryGroup = new QueryGroup();
        QueryRule rule = new QueryRule();
        rule.setField("productServiceMasterId");
        // Adds a one-rule group on productServiceMasterId with operation FieldOperation.n, on top
        // of whatever filters buildObjectQuery produced.
        rule.setRealOp(FieldOperation.n);
        queryGroup.getRules().add(rule);
        this.objectQuery.getQueryGroup().getGroups().add(queryGroup);
        actionJsonResult = new ActionJsonResult(accountInService.queryBillInfos(objectQuery));
        return "jsonList";
    }

    /**
     * 按往来单位查询未完成的单据
     *
     * @return
     */
    public String unfinishedCommonMaster() {
        String businessUnitIdStr = getRequest().getParameter("businessUnitId");
        // A missing or empty businessUnitId defaults to 0. A non-numeric value throws
        // NumberFormatException from the Long constructor.
        Long businessUnitId = 0L;
        if (StringUtil.isNotEmpty(businessUnitIdStr)) {
            businessUnitId = new Long(businessUnitIdStr);
        }
        actionJsonResult = new ActionJsonResult(accountInService.findUnfinishedCommonMasters(businessUnitId));
        return "jsonList";
    }
}
