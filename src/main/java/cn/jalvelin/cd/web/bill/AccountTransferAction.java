/*
 * Struts action for fund-account transfer bills: the master names one outgoing fund account, and
 * each detail row names a receiving account and an amount. validateSave checks the header fields
 * and rounds amount and cost. calculateTotal then drops zero rows, numbers the rest and requires
 * their sum to equal amount minus cost. viewData loads a bill by code; for users limited to
 * certain accounts by getFuntAccountId, it keeps only the rows going into those accounts and
 * recomputes the shown amount. That limit depends on the "queryScope" system setting and the
 * user's comma-separated account list.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.bill.AccountTransferDetail;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.service.bill.AccountTransferService;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 资金账户转账单
 */
@Controller("accountTransferAction")
@Scope("prototype")
public class AccountTransferAction extends BillAction<AccountTransferMaster> {

    private static final long serialVersionUID = 1L;

    private AccountTransferService accountTransferService;

    @Resource
    public void setAccountTransferService(AccountTransferService accountTransferService) {
        this.accountTransferService = accountTransferService;
    }

    public AccountTransferAction() {
        data = new AccountTransferMaster();
    }

    @Override
    public String listall() {
        // Returns the masters from getAll directly, without the toDisp conversion used by the
        // incoming-bill list.
        actionJsonResult = new ActionJsonResult(accountTransferService.getAll());
        return "jsonAll";
    }

    @Override
    public void validateSave() {
        if (data.getCost() != null && data.getCost().compareTo(BigDecimal.valueOf(0)) == -1) {
            addActionError("手续费不能小于0");
        }
        if (data.getBillDate() == null || (data.getBillDate() != null && data.getBillDate().equals(""))) {
            addActionError("单据日期数据为空");
        }
        // An id of -1 is treated the same as a missing fund account.
        if (data.getFundAccount() == null || data.getFundAccount().getId() == null || data.getFundAccount().getId() == -1)
            addEmptyFieldError("pss.fundaccount");
        if (data.getEmployee() == null || data.getEmployee().getId() == null)
            addEmptyFieldError("pss.employee");
        int amountScale = getAmountScale();
        int roundingMode = getRoundingMode();
        // Amount and cost are rounded before the positivity check and before calculateTotal
        // compares the detail sum with amount minus cost.
        data.setAmount(NumberUtils.decimalOrZero(data.getAmount()).setScale(amountScale, roundingMode));
        data.setCost(NumberUtils.decimalOrZero(data.getCost()).setScale(amountScale, roundingMode));
        if (data.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
            addNotPositiveError("pss.amount");
        }
        calculateTotal(data);
    }

    /**
     * Changes the master's detail list in place: zero rows are removed, and the remaining rows get
     * orders and a reference back to the master.
     */
    private BigDecimal calculateTotal(AccountTransferMaster master) {
        List<AccountTransferDetail> details = master.getDetails();
        BigDecimal total = BigDecimal.ZERO;
        if (details != null) {
            for (Iterator<AccountTransferDetail> iterator = details.iterator(); iterator.hasNext(); ) {
                AccountTransferDetail detail = iterator.next();
                // detail.getInAccount() is used without a null check, so each detail must carry a
                // receiving account. A receiving account equal to the outgoing one is reported,
                // but the row is kept.
                if (master.getFundAccount() != null && master.getFundAccount().getId() != null
                        && master.getFundAccount().getId().equals(detail.getInAccount().getId())) {
                    addActionError(getText("pss.exception.same",
                            new String[]{getText("pss.fundaccount.in"), getText("pss.fundaccount.out")}));
                }
                // A null inAmount is stored as 0 on the detail. Removing through the iterator
                // avoids ConcurrentModificationException while the loop runs.
                detail.setInAmount(NumberUtils.decimalOrZero(detail.getInAmount()));
                BigDecimal currentPay = detail.getInAmount();
                if (currentPay == null || currentPay.compareTo(BigDecimal.ZERO) == 0)
                    iterator.remove();
            }
            if (details.size() > 0) {
                int order = 0;
                int amountScale = getAmountScale();
                int roundingMode = getRoundingMode();
                for (AccountTransferDetail detail : details) {
                    detail.setOrders(order++);
                    detail.setMaster(master);
                    // Each amount is rounded before it is added, so the total uses the same scale
                    // as the header amount.
                    total = total.add(NumberUtils.decimalOrZero(detail.getInAmount()).setScale(amountScale, roundingMode));
                }
                BigDecimal cost = master.getCost();
                // cost is already non-null after validateSave. Example: amount 1000 and cost 10
                // need detail amounts that sum to 990, such as 600 and 390; 600 and 400 raise the
                // mismatch error.
                if (total.compareTo(master.getAmount().subtract(cost)) != 0) {
                    addActionError(getText("pss.exception.noteq",
                            new String[]{getText("pss.detail"), getText("pss.amount")}));
                }
            } else {
                addEmptyDetailError();
            }
        } else {
            addEmptyDetailError();
        }
        return total;
    }

    public String getItem() throws IOException {
        actionJsonResult = new ActionJsonResult((Object) accountTransferService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<AccountTransferMaster> getService() {
        return accountTransferService;
    }

    @Override
    public String viewData() {
        // null means no restriction. Otherwise the array holds the allowed account ids and may
        // contain null slots.
        Long[] accountIds = getFuntAccountId();
        data = getService().getByCode(id);
        if (null != accountIds) {
            List<AccountTransferDetail> detailLists = new ArrayList<AccountTransferDetail>();
            detailLists.addAll(data.getDetails());
            // Bills with a single detail are shown unchanged even for restricted users; the filter
            // runs only when there are two or more rows.
            if (detailLists.size() > 1) {
                BigDecimal amount = new BigDecimal(0);
                // The loaded entity's detail list is cleared and refilled from the copy, so the
                // entity itself changes before conversion.
                data.getDetails().clear();
                for (AccountTransferDetail accountTransferDetail : detailLists) {
                    Boolean isThis = false;
                    Long inAccId = accountTransferDetail.getInAccount().getId();
                    for (Long accid : accountIds) {
                        // The null check skips the slots left by empty entries in the account
                        // string.
                        if (accid != null && accid.compareTo(inAccId) == 0) {
                            isThis = true;
                        }
                    }
                    if (isThis) {
                        amount = amount.add(accountTransferDetail.getInAmount());
                        data.getDetails().add(accountTransferDetail);
                    }
                }
                // Example: details into account 3 (500) and account 7 (200), with allowed ids [3],
                // leave one row and an amount of 500.
                data.setAmount(amount);
            }

        }

        actionJsonResult = new ActionJsonResult(data.toDisp(true));
        return "jsonList";
    }

    // 获取登录用户所拥有的账户权限
    public Long[] getFuntAccountId() {
        // Returns null when the "queryScope" setting is not "true", when the user has the
        // "administrator" role, or when the account list contains 0. Otherwise it returns the
        // parsed ids in list order. Example: "3,,5" gives [3, null, 5].
        ServletContext servletContext = ServletActionContext.getServletContext();
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute("SystemSettingMap");
        Object queryScope = settingMap.get("queryScope");
        if (null != queryScope && Boolean.parseBoolean(queryScope.toString())) {
            Boolean isAdmin = false;
            Boolean findAll = false;
            Set<Role> setRole = getLoginUser().getRoles();
            for (Role role : setRole) {
                if (role.getName().equals("administrator")) {
                    isAdmin = true;
                }
            }
            if (!isAdmin) {
                //查询权限所设置的账户
                String[] strings = getLoginUser().getAccStr().split(",");
                Long[] fundAccountIds = new Long[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    if (StringUtil.isNotEmpty(strings[i])) {
                        // Long.parseLong throws NumberFormatException for a non-numeric entry.
                        Long accountId = Long.parseLong(strings[i]);
                        fundAccountIds[i] = accountId;
                        if (0 == accountId) {
                            //说明可以查找全部
                            findAll = true;
                        }
                    }
                }
                if (!findAll) {
                    return fundAccountIds;
                }
            }
        }
        return null;
    }
}
