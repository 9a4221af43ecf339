/*
 * Struts action for payable expense bills (AccountOutMaster) on top of AccountCommonAction, backed
 * by AccountOutService through getService. refundForShortcut builds and inserts a bill in one
 * request from a master id, a fund account id and the logged-in employee, gated by a session
 * permission string. It follows the same steps as the incoming-bill shortcut. findunfinishedbill
 * runs one query against three inherited purchase-related services.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.bill.AccountOutMaster;
import cn.jalvelin.cd.service.bill.AccountOutService;
import cn.jalvelin.cd.service.bill.ProductPurchaseService;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 应付款费用单
 */
@Controller("accountOutAction")
@Scope("prototype")
public class AccountOutAction extends AccountCommonAction<AccountOutMaster> {

    private static final long serialVersionUID = 1L;

    private AccountOutService accountOutService;


    @Override
    @Resource
    public void setProductPurchaseService(ProductPurchaseService productPurchaseService) {
        this.productPurchaseService = productPurchaseService;
    }

    @Resource
    public void setAccountOutService(AccountOutService accountOutService) {
        this.accountOutService = accountOutService;
    }

    public AccountOutAction() {
        data = new AccountOutMaster();
    }

    public String findunfinishedbill() {
        // The objectQuery built here is passed to all three services in turn. The method returns
        // "none" without setting actionJsonResult.
        buildObjectQuery();
        productPurchaseService.queryList(objectQuery);
        productPurchaseReturnService.queryList(objectQuery);
        productOrderBillPurchaseService.queryList(objectQuery);
        return "none";
    }

    public String getItem() {
        actionJsonResult = new ActionJsonResult((Object) accountOutService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<AccountOutMaster> getService() {
        return accountOutService;
    }

    /**
     * 快捷方式退款保存
     *
     * @return
     */
    public String refundForShortcut() {
        //检查权限
        Boolean permiss = true;
        // The session value is turned into a string, so a missing "userResource" becomes "null"
        // and the request is refused. A refusal only adds an action error.
        if (String.valueOf(getSession().get("userResource")).contains("accountOut_save")) {
            permiss = false;
        }
        if (permiss) {
            addActionError("没有权限");
            return "jsonList";
        }
        //取参数
        String productCommonMasterId = getRequest().getParameter("masterId");
        // Empty or missing ids become 0, and non-numeric ids throw NumberFormatException. Example:
        // fundAccountId "7" gives 7.
        Long masterId = StringUtil.isNotEmpty(productCommonMasterId) ? Long.parseLong(productCommonMasterId) : 0;
        String fundAccountId = getRequest().getParameter("fundAccountId");
        Long accountId = StringUtil.isNotEmpty(fundAccountId) ? Long.parseLong(fundAccountId) : 0;
        // The method falls through to a false result when nobody is logged in or findAccountOut
        // returns null. A bill that was built is inserted and reported as success.
        if (getLoginUser() != null) {
            Employee employee = employeeService.findByUser(getLoginUser());
            //生成data
            data = accountOutService.findAccountOut(masterId, accountId, employee.getId());
            if (data != null) {
                //保存数据
                accountOutService.insert(data);
                actionJsonResult = new ActionJsonResult(true, "");
                return "jsonList";
            }
        }
        actionJsonResult = new ActionJsonResult(false, "");
        return "jsonList";
    }

}
