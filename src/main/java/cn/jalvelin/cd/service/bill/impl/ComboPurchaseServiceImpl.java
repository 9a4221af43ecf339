/*
 * Service for combo purchase bills. Before saving, it checks that the VIP card's balance covers
 * the bill amount and that the card is still valid, then applies the shared bill-number and state
 * rules. Posting walks each purchased combo: it updates the card's stock from the combo's details,
 * then updates the card itself through its DAO. Only a null state is replaced by the default.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.break_;
import cn.jalvelin.cd.do_.do_.try_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.case_;
import cn.jalvelin.cd.do_.if_.package_;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.ComboPurchaseDetail;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;
import cn.jalvelin.cd.service.bill.IComboPurchaseService;
import cn.jalvelin.cd.util.int_.do_;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/*
 * 套餐购买单实现类
 */
@Service("comboPurchaseService")
public class ComboPurchaseServiceImpl extends BillStateServiceImpl<ComboPurchaseMaster>
        implements IComboPurchaseService {

    private case_ comboPurchaseDao;// 套餐购买
    private try_ comboDetailDao;// 套餐明细
    private package_ vipStockDao;// 会员卡库存操作
    private break_ vipCardDao;// 会员卡

    @Resource(name = "vipCardDao")
    public void setVipCardDao(break_ vipCardDao) {
        this.vipCardDao = vipCardDao;
    }

    @Resource(name = "vipStockDao")
    public void setVipStockDao(package_ vipStockDao) {
        this.vipStockDao = vipStockDao;
    }

    @Resource(name = "comboDetailDao")
    public void setComboDetailDao(try_ comboDetailDao) {
        this.comboDetailDao = comboDetailDao;
    }

    @Resource(name = "comboPurchaseDao")
    public void setComboPurchaseDao(case_ comboPurchaseDao) {
        this.comboPurchaseDao = comboPurchaseDao;
    }

    @Override
    protected ComboPurchaseMaster loadOldMaster(ComboPurchaseMaster domain) {
        return null;
    }

    // 保存验证
    protected Boolean validateBeforeSave(ComboPurchaseMaster t) {
        t.getDetails();
        t.getVipCard().getVipType();
        // 判断会员卡余额是否足够
        VipCard vipCard = t.getVipCard();
        // compareTo returning 1 means the amount is larger than the card's balance. An amount of
        // 120 against a balance of 100 throws, while 100 against 100 passes.
        if (t.getAmount().compareTo(vipCard.getCurrentAmount()) == 1) {
            // 会员卡余额不够
            throw new do_(
           "pss.exception.vipcard",
                    new String[]{"pss.notenough"});
        }
        // 是否过期
        Date now = new Date();
        // A card whose valid date is earlier than now is rejected; one that expires later today
        // still passes.
        if (vipCard.getValidDate().getTime() < now.getTime()) {
            // 会员卡已过有效期
            throw new do_(
            "pss.state",
                    new String[]{"pss.vipcard"});
        }
        // Continues with the base checks: bill number uniqueness and the default state.
        return super.beforeSave(t);
    }


    @Override
    public void updateStock(VipCard vipcard, Combo combo) {
        // Loads the combo's detail rows by combo id and hands them, with the card, to
        // vipStockDao.do__3.
        List<ComboDetail> details = comboDetailDao.findByComboID(combo.getId());

        //计算库存
        vipStockDao.do__3(vipcard, details);
    }

    @Override
    protected void setDefaultState(ComboPurchaseMaster domain) {
        // Only a missing state is filled in, so any state the caller set is kept.
        if (domain.getState() == null) {
            domain.setState(StateManager.getDefaultState());
        }
    }

    protected void updateComboStock(ComboPurchaseMaster master) {

        //更新会员卡库存
        List<ComboPurchaseDetail> details = master.getDetails();
        // Each detail updates the stock and then the card, once per combo line; with no details
        // nothing changes.
        for (ComboPurchaseDetail detail : details) {
            //更新某会员卡某套餐的库存
            updateStock(master.getVipCard(), detail.getCombo());
            //更新会员卡
            vipCardDao.do__3(master.getVipCard(), detail.getCombo());
        }
    }

    @Override
    protected do__2<ComboPurchaseMaster> getBaseDao() {
        return (do__2) this.comboPurchaseDao;
    }

    @Override
    protected Boolean beforeSave(ComboPurchaseMaster domain) {
        return validateBeforeSave(domain);
    }

    @Override
    protected void doPost(ComboPurchaseMaster domain) {
        updateComboStock(domain);
    }
}
