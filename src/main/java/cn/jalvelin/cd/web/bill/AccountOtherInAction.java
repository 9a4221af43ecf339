/*
 * Struts action for other-income bills. It reuses AccountOtherCommonAction's validation and scoped
 * listing, and supplies AccountOtherInService as the storage behind getService.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;
import cn.jalvelin.cd.service.bill.AccountOtherInService;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 其他收入Action
 */
@Controller("accountOtherInAction")
@Scope("prototype")
public class AccountOtherInAction extends AccountOtherCommonAction<AccountOtherInMaster> {

    private AccountOtherInService accountOtherInService;

    @Resource
    public void setAccountOtherInService(AccountOtherInService accountOtherInService) {
        this.accountOtherInService = accountOtherInService;
    }

    public AccountOtherInAction() {
        data = new AccountOtherInMaster();
    }

    /**
     * Wraps whatever generateItem yields as one JSON payload. The cast to Object selects the
     * single-object ActionJsonResult constructor.
     */
    public String getItem() throws IOException {
        actionJsonResult = new ActionJsonResult((Object) accountOtherInService.generateItem());
        return "jsonList";
    }

    @Override
    public String viewData() {
        // Looks the bill up by code, using the id field, and converts it with toDisp(true). If
        // getByCode returns null, this line throws NullPointerException.
        actionJsonResult = new ActionJsonResult(accountOtherInService.getByCode(id).toDisp(true));
        return "jsonList";
    }

    @Override
    protected GenericDao<AccountOtherInMaster> getService() {
        return accountOtherInService;
    }

}
