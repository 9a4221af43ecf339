/*
 * Struts action for other-expense bills built on AccountOtherCommonAction. It is backed by
 * AccountOtherOutService through getService, and the inherited save preparation is turned off.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;
import cn.jalvelin.cd.service.bill.AccountOtherOutService;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 其他支出Action
 */
@Controller("accountOtherOutAction")
@Scope("prototype")
public class AccountOtherOutAction extends AccountOtherCommonAction<AccountOtherOutMaster> {

    private static final long serialVersionUID = 1L;

    private AccountOtherOutService accountOtherOutService;

    @Resource
    public void setAccountOtherOutService(AccountOtherOutService accountOtherOutService) {
        this.accountOtherOutService = accountOtherOutService;
    }

    public AccountOtherOutAction() {
        data = new AccountOtherOutMaster();
    }

    /**
     * Because this override is empty, none of the parent's prepareSave work runs for this action.
     * The validateSave inherited from AccountOtherCommonAction is not overridden here.
     */
    @Override
    public void prepareSave() {
        // 跳过父类的保存预处理
    }


    /**
     * Same single-object JSON wrapping as the other bill actions' getItem, fed by
     * AccountOtherOutService.generateItem.
     */
    public String getItem() throws IOException {
        actionJsonResult = new ActionJsonResult((Object) accountOtherOutService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<AccountOtherOutMaster> getService() {
        return accountOtherOutService;
    }

}
