/*
 * Handles bills that move money. Applying a bill adds each detail's absolute current payment to
 * the bill it settles, adds the master amount to the business unit and adds the paid sum to the
 * fund account. Discarding a bill runs the same three updates with every sign flipped. The base
 * bill flow reaches this logic through applyBill, onDiscard and loadDbMaster, while subclasses
 * supply the three update hooks. sameConditions copies a query's filters onto a new HqlQuery for
 * another bill class and keeps only the rules whose first path segment is a property of that
 * class.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountCommonDetail;
import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.service.bill.AccountBillService;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractFundBillService<T extends AccountCommonMaster> extends AbstractBillService<T> implements AccountBillService<T> {

    protected FundAccountDao fundAccountDao;
    protected BusinessUnitsDao businessUnitsService;

    /**
     * Reloads the master record by its id.
     */
    protected T loadMaster(T master) {
        return getById(master.getId());
    }

    /**
     * Reverses the effect of the bill on its details, business unit and fund account.
     */
    protected void revertFunds(T master) {
        List<AccountCommonDetail> details = master.getDetails();
        for (AccountCommonDetail detail : details) {
            // abs().negate() makes each detail's reversal non-positive whatever sign currentPay
            // was stored with, so a stored 30 or -30 both revert as -30, mirroring applyFunds.
            updateDetailFunds(detail, detail.getBillType().intValue(), detail.getBillId(), detail.getCurrentPay().abs().negate());
        }
        updateBusinessUnit(master.getBusinessUnit().getId(), master.getAmount().negate());
        // The fund account is optional; a bill without one only touches its details and business
        // unit.
        if (master.getFundAccount() != null) {
            updateFundAccount(master.getFundAccount(), master.getPaid().negate());
        }
    }

    /**
     * Applies the effect of the bill on its details, business unit and fund account.
     */
    protected void applyFunds(T master) {
        List<AccountCommonDetail> details = master.getDetails();
        for (AccountCommonDetail detail : details) {
            // abs() makes each detail add a non-negative amount, so a stored -30 is applied as 30.
            updateDetailFunds(detail, detail.getBillType().intValue(), detail.getBillId(), detail.getCurrentPay().abs());
        }
        updateBusinessUnit(master.getBusinessUnit().getId(), master.getAmount());
        if (master.getFundAccount() != null) {
            updateFundAccount(master.getFundAccount(), master.getPaid());
        }
    }


    /**
     * The query's conditions that apply to another bill class (those on its own properties): an
     * HqlQuery keeps the HQL it built for the first class it ran on, so each bill DAO gets its own
     * query.
     */
    protected HqlQuery sameConditions(HqlQuery query, Class<?> billClass) {
        // The copy starts with no conditions on the target class, and a null query or one without
        // a group is returned that way.
        HqlQuery copy = new HqlQuery(billClass);
        if (query != null && query.getQueryGroup() != null) {
            copy.setQueryGroup(conditionsOf(query.getQueryGroup(), billClass));
        }
        return copy;
    }

    private QueryGroup conditionsOf(QueryGroup group, Class<?> billClass) {
        QueryGroup copy = new QueryGroup();
        copy.setOp(group.getOp());
        for (QueryRule rule : group.getRules()) {
            // Only the text before the first dot is matched, so a rule on "businessUnit.name" is
            // kept whenever billClass has a businessUnit property, whatever the nested path.
            String property = StringUtils.substringBefore(rule.getField(), ".");
            // Each rule is compared with every bean property of the class, and on a match the same
            // rule object is added, so the original and the copy share it.
            for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(billClass)) {
                if (descriptor.getName().equals(property)) {
                    copy.getRules().add(rule);
                }
            }
        }
        for (QueryGroup subGroup : group.getGroups()) {
            QueryGroup subCopy = conditionsOf(subGroup, billClass);
            // Subgroups left with no rules and no subgroups are dropped, so the copy only nests
            // groups that still carry a condition.
            if (!subCopy.getRules().isEmpty() || !subCopy.getGroups().isEmpty()) {
                copy.getGroups().add(subCopy);
            }
        }
        return copy;
    }

    /**
     * Receives the business unit id and the master amount, which is negated when the bill is
     * discarded.
     */
    protected abstract void updateBusinessUnit(Long id, BigDecimal amount);

    protected abstract void updateFundAccount(FundAccount fundAccount, BigDecimal paid);

    /**
     * Called once per detail with that detail's bill type and bill id, and an amount that is
     * non-negative on apply and non-positive on revert.
     */
    protected abstract void updateDetailFunds(AccountCommonDetail detail, int billType, Long id, BigDecimal currentPaid);

    @Resource
    public void setBusinessUnitsService(BusinessUnitsDao businessUnitsService) {
        this.businessUnitsService = businessUnitsService;
    }

    @Resource
    public void setFundAccountDao(FundAccountDao fundAccountDao) {
        this.fundAccountDao = fundAccountDao;
    }

    @Override
    protected void onDiscard(T master) {
        revertFunds(master);
    }

    @Override
    protected void applyBill(T master) {
        applyFunds(master);
    }

    @Override
    protected T loadDbMaster(T master) {
        return loadMaster(master);
    }

}
