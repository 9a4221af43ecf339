/*
 * Shared validation and listing for "other" income and expense bills, whose master carries an
 * amount, a paid sum, a discount, a fund account and detail rows. validateSave checks the header
 * fields and rounds amount, paid and discount to the configured amount scale. It then calls
 * calculateTotal, which prunes empty detail rows, numbers the rest, links them to the master and
 * checks their sum against the amount. prepareListjson limits list queries to the fund accounts
 * the logged-in user may see when the "queryScope" system setting is on. Problems are collected as
 * action errors, not thrown.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.domain.bill.AccountOtherCommonDetail;
import cn.jalvelin.cd.domain.bill.AccountOtherCommonMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

public abstract class AccountOtherCommonAction<T extends AccountOtherCommonMaster> extends BillAction<T> {

    @Override
    public void validateSave() {
        super.validateSave();
        //校验日期 账户
        if (data.getFundAccount() == null)
            addEmptyFieldError("pss.fundaccount");
        // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly greater. A missing
        // amount counts as 0 here, so any positive discount then fails.
        if (data.getDiscount() != null && data.getDiscount().compareTo(NumberUtils.decimalOrZero(data.getAmount())) == 1) {
            String errormsg = getText("优惠不能大于总金额");
            addActionError(errormsg);
        }
        if (data.getDiscount() != null && data.getDiscount().compareTo(BigDecimal.valueOf(0)) == -1) {
            String errormsg = getText("优惠不能小于零");
            addActionError(errormsg);
        }
        if (data.getBillDate() == null || (data.getBillDate() != null && data.getBillDate().equals(""))) {
            String errormsg = getText("单据日期数据为空");
            addActionError(errormsg);
        }
        // A missing discount is stored as 0, so the later checks and the saved master see a
        // number.
        if (data.getDiscount() == null || (data.getDiscount() != null && data.getDiscount().equals(""))) {
            data.setDiscount(BigDecimal.valueOf(0));
        }
        int amountScale = getAmountScale();
        int roundingMode = getRoundingMode();

        if (data.getBusinessUnit() == null || data.getBusinessUnit().getId() == null)
            addEmptyFieldError("pss.businessunit");

        //校验数据并四舍五入
        data.setAmount(NumberUtils.decimalOrZero(data.getAmount()).setScale(amountScale, roundingMode));
        // Rounding happens before calculateTotal, so detail sums are compared with the rounded
        // amount.
        data.setPaid(NumberUtils.decimalOrZero(data.getPaid()).setScale(amountScale, roundingMode));
        data.setDiscount(NumberUtils.decimalOrZero(data.getDiscount()).setScale(amountScale, roundingMode));
        calculateTotal((T) data);
        // compareTo ignores scale, so 100.0 and 100.00 match. Example: amount 100, paid 90 and
        // discount 10 pass; paid 80 with discount 10 fails.
        if (data.getAmount().compareTo(data.getPaid().add(data.getDiscount())) != 0) {
            addActionError(getText("pss.exception", new String[]{getText("pss.amount")}));
        }
        // A zero or negative amount is rejected even when it balances paid plus discount.
        if (data.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
            addNotPositiveError("pss.amount");
        }
    }

    /**
     * validateSave ignores the returned sum; only the errors raised and the changes made to the
     * detail list matter there.
     */
    BigDecimal calculateTotal(T master) {
        List<AccountOtherCommonDetail> details = master.getDetails();
        BigDecimal total = BigDecimal.ZERO;
        if (details != null) {
            int amountScale = getAmountScale();
            int roundingMode = getRoundingMode();
            for (int i = 0; i < details.size(); i++) {
                AccountOtherCommonDetail detail = details.get(i);
                // A negative pay is reported, but the row is kept and still counts toward the
                // total.
                if (detail.getPay() != null && detail.getPay().compareTo(BigDecimal.valueOf(0)) == -1) {
                    String errormsg = getText("商品金额不能小于零");
                    addActionError(errormsg);

                }
                // Rows with no bursary, or with a null or zero pay, are dropped. Decrementing i
                // after remove keeps the index on the element that shifted into the freed slot.
                if (detail.getBursary() == null || detail.getPay() == null || detail.getPay().compareTo(BigDecimal.ZERO) == 0) {
                    details.remove(i--);
                }

            }
            if (details.size() > 0) {
                int order = 0;
                for (AccountOtherCommonDetail detail : details) {
                    // Orders are renumbered from 0 after pruning, so they stay consecutive.
                    detail.setOrders(order++);
                    detail.setMaster(master);
                    total = total.add(NumberUtils.decimalOrZero(detail.getPay()));

                }
            } else {
                addEmptyDetailError();
            }
            BigDecimal discount = NumberUtils.decimalOrZero(master.getDiscount()).setScale(amountScale, roundingMode);

            // The total is compared with the amount, and the discount is not involved. Example:
            // pays of 60 and 40 match an amount of 100 whatever the discount. Coming from
            // validateSave the amount is already non-null, so the else branch is not reached on
            // that path.
            BigDecimal amount = master.getAmount().setScale(amountScale, roundingMode);
            if (amount != null) {
                if (total.compareTo(amount) != 0) {
                    addDetailTotalMismatchError();
                }
            } else {
                master.setAmount(total.subtract(discount));
            }
        } else {
            addEmptyDetailError();
        }
        return total;

    }

    @Override
    public void prepareListjson() {
        // The query is built before the scope filter below appends a group to it.
        buildObjectQuery();
        super.prepareListjson();
        ServletContext servletContext = ServletActionContext.getServletContext();
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute("SystemSettingMap");
        Object queryScope = settingMap.get("queryScope");
        // Boolean.parseBoolean is true only for "true" in any letter case; any other setting value
        // leaves the query unrestricted.
        if (null != queryScope && Boolean.parseBoolean(queryScope.toString())) {
            Boolean findAll = false;
            Boolean isAdmin = false;
            Set<Role> setRole = getLoginUser().getRoles();
            // A user holding a role named exactly "administrator" skips the filter.
            for (Role role : setRole) {
                if (role.getName().equals("administrator")) {
                    isAdmin = true;
                }
            }
            if (!isAdmin) {
                // accStr is a comma-separated list of ids. Empty entries leave null slots in
                // accountIds, and an id of 0 lifts the restriction. Example: "3,5" limits fund
                // accounts to 3 and 5, while "0,3" adds no filter.
                String[] strings = getLoginUser().getAccStr().split(",");
                Long[] accountIds = new Long[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    if (StringUtil.isNotEmpty(strings[i])) {
                        Long accountId = new Long(strings[i]);
                        accountIds[i] = accountId;
                        if (0 == accountId) {
                            //说明可以查找全部
                            findAll = true;
                        }
                    }
                }
                if (!findAll) {
                    QueryGroup queryGroup = new QueryGroup();
                    // The group is appended to the query's root group, next to any groups already
                    // there.
                    queryGroup.getRules().add(new QueryRule("fundAccount.id", FieldOperation.in, accountIds));
                    this.objectQuery.getQueryGroup().getGroups().add(queryGroup);
                }
            }
        }
    }

}
