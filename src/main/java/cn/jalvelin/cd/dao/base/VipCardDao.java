/*
 * Declares VIP card operations: duplicate counting, consumption, combo purchase, deposit, password
 * change and cancellation on a given card. It also declares a count and a list by card type and a
 * search by card number.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;

import java.math.BigDecimal;
import java.util.List;

public interface VipCardDao extends GenericDao<VipCard> {

    public abstract Long countDuplicates(VipCard vipCard);

    public abstract void consume(VipCard vipCard, BigDecimal value);

    public abstract void purchaseCombo(VipCard vipCard, Combo combo, BigDecimal value);

    public abstract void updatePassword(VipCard vipCard, String password);

    public abstract void cancelCard(VipCard vipCard);

    public abstract Long countByType(Integer type);

    public abstract void deposit(VipCard vipCard, BigDecimal value);

    public abstract List<VipCard> findByCardNumber(String key);

    List<VipCard> findByType(Integer type);
}
