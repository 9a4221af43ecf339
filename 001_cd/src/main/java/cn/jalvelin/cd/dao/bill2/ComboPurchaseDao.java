/*
 * Declares data access for combo purchase master bills and adds buying a combo for a VIP card.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

import java.math.BigDecimal;

import org.springframework.transaction.annotation.Transactional;

public interface ComboPurchaseDao extends BaseService<ComboPurchaseMaster> {

    /**
     * Marked transactional, so when called through a Spring proxy the purchase runs inside one
     * transaction.
     */
    @Transactional
    void purchaseCombo(VipCard vipCard, Combo combo, BigDecimal quantity);
}
