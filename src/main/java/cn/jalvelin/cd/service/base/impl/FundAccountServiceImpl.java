/*
 * Service for fund accounts that keeps each account's opening balance for the valid accounting
 * period in a separate period account record. After a save with a positive current amount it
 * creates that record, after an update it creates or overwrites it, and before a delete it removes
 * it. The valid period always comes from the accounting period DAO. Whenever a valid period
 * exists, validateUpdate clears the amount; if the same object then reaches afterUpdate,
 * updatePeriodAccount returns early and the opening balance stays unchanged.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.FundAccountDao;
import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.do_.int_.AccountingPeriodDao;
import cn.jalvelin.cd.do_.int_.PeriodAccountDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.service.base.IFundAccountService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.int_.BusinessException;
import cn.jalvelin.cd.util.new_.ValueUtils;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("fundAccountService")
public class FundAccountServiceImpl extends BaseServiceImpl implements IFundAccountService {

    private FundAccountDao fundAccountDao;

    private AccountingPeriodDao accountingPeriodDao;

    private PeriodAccountDao periodAccountDao;

    @Resource
    public void setAccountingPeriodDao(AccountingPeriodDao accountingPeriodDao) {
        this.accountingPeriodDao = accountingPeriodDao;
    }

    @Resource
    public void setPeriodAccountDao(PeriodAccountDao periodAccountDao){this.periodAccountDao=periodAccountDao;}

    @Resource
    public void setFundAccountDao(FundAccountDao fundAccountDao) {
        this.fundAccountDao = fundAccountDao;
    }

    /**创建期初**/
    protected void createPeriodAccount(FundAccount t){
        AccountingPeriod validPeriod=accountingPeriodDao.findValidPeriod();
        // Only an amount that ValueUtils.isPositive accepts creates a record, so a null amount
        // saves the account alone.
        if(t.getCurrent()!=null && ValueUtils.isPositive(t.getCurrent())){
            PeriodAccount periodAccount=new PeriodAccount(validPeriod,t,t.getCurrent());
            // A record that already exists for the same period and account aborts with the generic
            // exists error, which carries no entity key.
            if(periodAccountDao.countDuplicate(periodAccount)>0) {
                throw new BusinessException("pss.exception.exist");
            }
            periodAccountDao.save(periodAccount);
        }
    }

    /**校验保存的账号是否存在**/
    protected Boolean validateSave(FundAccount t) {
        Long duplicate=fundAccountDao.countDuplicate(t);
        if (duplicate > 0) {
            throw new BusinessException("pss.exception.exist", new String[]{"pss.fundaccount"});
        }
        return super.beforeSave(t);
    }

    /**校验用户输入是否正确**/
    protected Boolean validateUpdate(FundAccount t) {
        Long duplicate = fundAccountDao.countDuplicate(t);
        AccountingPeriod validPeriod = accountingPeriodDao.findValidPeriod();
        // While a valid period exists, the incoming amount is dropped, so the opening balance
        // cannot change through an update. The amount survives only when no valid period is found.
        if (validPeriod != null) {
            t.setCurrent(null);
        }
        checkDuplicate(duplicate, "pss.fundaccount");
        return super.beforeUpdate(t);
    }

    /**更新期初**/
    protected void updatePeriodAccount(FundAccount t){
        // A null amount, including one cleared by validateUpdate, leaves the period record
        // untouched.
        if(t.getCurrent()==null){
            return;
        }
        AccountingPeriod accountingPeriod=accountingPeriodDao.findValidPeriod();
        PeriodAccount periodAccount=periodAccountDao.findByPeriodAndAccount(accountingPeriod,t);
        // If a record is found, its begin value is updated in place; otherwise a new one is saved.
        // Either way, an update never adds a second record when one is already found.
        if(null!=periodAccount){
            periodAccount.setBegin(t.getCurrent());
            periodAccountDao.update(periodAccount);
        }else{
            periodAccount=new PeriodAccount(accountingPeriod,t,t.getCurrent());
            periodAccountDao.save(periodAccount);
        }
    }

    /**删除期初**/
    protected void deletePeriodAccount(FundAccount t){
        AccountingPeriod accountingPeriod=accountingPeriodDao.findValidPeriod();
        PeriodAccount periodAccount=periodAccountDao.findByPeriodAndAccount(accountingPeriod,t);
        if(null!=periodAccount){
            periodAccountDao.delete(periodAccount);
        }
    }

    protected boolean isChanged(FundAccount t, FundAccount dbRecord) {
        // A change is reported only when both the name and the item differ, so changing just one
        // returns false. A null name or item on the incoming record throws a NullPointerException.
        return !t.getName().equals(dbRecord.getName())
                && !t.getItem().equals(dbRecord.getItem());
    }

    @Override
    public BaseDao<FundAccount> getBaseDao() {
        return (BaseDao) fundAccountDao;
    }

    @Override
    protected boolean isChanged(Object x0, Object x1) {
        return isChanged((FundAccount) x0, (FundAccount) x1);
    }

    @Override
    protected void afterUpdate(Object x0) {
        updatePeriodAccount((FundAccount) x0);
    }

    @Override
    protected void beforeDelete(Object x0) {
        // Runs before the account is deleted and removes only the opening balance of the valid
        // period. Records for other periods are not touched here.
        deletePeriodAccount((FundAccount) x0);
    }

    @Override
    protected Boolean beforeUpdate(Object x0) {
        return validateUpdate((FundAccount) x0);
    }

    @Override
    protected Boolean beforeSave(Object x0) {
        return validateSave((FundAccount) x0);
    }

    @Override
    protected void afterSave(Object x0) {
        createPeriodAccount((FundAccount) x0);
    }

}
