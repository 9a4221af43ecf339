/*
 * Declares VipCard duplicate counting, card-number and type lookups, and card operations for
 * recharge, disabling, card-number change, combo purchase and consumption.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;

import java.math.BigDecimal;
import java.util.List;

public interface VipCardDao extends GenericDao<VipCard> {
    Long countDuplicate(VipCard vipCard);

    List<VipCard> findByCardNo(String cardNo);

    void recharge(VipCard vipCard, BigDecimal actualAmount);

    /**
     * countByType and findByType filter on an Integer card type, not a VipType entity.
     */
    Long countByType(Integer type);

    void disable(VipCard vipCard);

    void changeCardNo(VipCard vipCard, String cardNo);

    void purchaseCombo(VipCard vipCard, Combo combo, BigDecimal actualAmount);

    void consume(VipCard vipCard, BigDecimal balances);

    List<VipCard> findByType(Integer type);

}
