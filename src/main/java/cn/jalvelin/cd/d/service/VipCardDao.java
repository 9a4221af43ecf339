/*
 * VipCard data access with card options, a card-number prefix, saving, lookup by card number,
 * charging a card and status counts and listings.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.VipCard;

import java.math.BigDecimal;
import java.util.List;

public interface VipCardDao extends GenericDao<VipCard> {

    /**
     * Returns the GenericDao from cn.jalvelin.cd.dao, not the core GenericDao this interface
     * extends.
     */
    public cn.jalvelin.cd.dao.GenericDao<VipCard> getCardOptions();

    public String getCardNumberPrefix();

    public Long saveCard(VipCard stock);

    public VipCard findByCardNo(String formId);

    /**
     * 充值会员卡
     * @param card 会员卡
     * @param verifyAmount
     */
    public void chargeCard(VipCard card, BigDecimal verifyAmount);

    public Long countByStatus(Integer status);

    public List<VipCard> findByVipStatus(Integer status);

}
