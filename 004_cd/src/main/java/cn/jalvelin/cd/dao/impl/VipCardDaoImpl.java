package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.api.VipCardDao;
import cn.jalvelin.cd.dao.support.BaseDaoImpl;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("vipCardDao")
public class VipCardDaoImpl extends BaseDaoImpl<VipCard> implements VipCardDao{

    /**
     * 验证会员卡号是否存在
     *
     * @param vipCard
     * @return
     */
    @Override
    public Long checkExist(VipCard vipCard) {
        // Counts every card with this number. No id is excluded, so an existing card counts
        // itself.
        String hql = "select count(o) from " + entityClass.getName() + " o where  o.vipNo = :vipNo";
        Map<String, Object> paramValue = new HashMap();
        paramValue.put("vipNo", vipCard.getVipNo());
        return (Long) findUniqueByHql(hql, paramValue);
    }

    /**
     * 根据卡号模糊搜索会员卡实体集合
     *
     * @param vipNo
     * @return
     */
    @Override
    public List<VipCard> findByVipNo(String vipNo) {
        VipCard vipCard = new VipCard();
        vipCard.setVipNo(vipNo);
        return findByExample(vipCard);
    }

    /**
     * 充值
     *
     * @param vipCard
     */
    @Override
    public void charge(VipCard vipCard,BigDecimal amount) {
        // Only the current balance grows, and totalAmount is left as it is. For example, 50 plus
        // 20 gives 70.
        vipCard.setCurrentAmount(vipCard.getCurrentAmount().add(amount));
        this.update(vipCard);
    }

    /**
     * 消费
     * @param vipCard
     * @param combo
     */
    @Override
    public void consume(VipCard vipCard, Combo combo) {
        // The balance falls and the total spent rises by the combo price. A balance of 70 and a
        // price of 30 leave 40, and 30 is added to the total.
        vipCard.setCurrentAmount(vipCard.getCurrentAmount().subtract(combo.getPrice()));
        vipCard.setTotalAmount(vipCard.getTotalAmount().add(combo.getPrice()));
        this.update(vipCard);
    }

    /**
     * 停卡
     *
     * @param vipCard
     */
    @Override
    public void deactivate(VipCard vipCard) {
        // State 0 marks a stopped card, and reissue sets it back to 1.
        vipCard.setState(0);
        this.update(vipCard);
    }

    /**
     * 补卡
     *
     * @param vipCard
     * @param newCardNo
     */
    @Override
    public void reissue(VipCard vipCard, String newCardNo) {
        // The same record keeps its balance and totals. Only the number changes, and the card
        // becomes active again.
        vipCard.setVipNo(newCardNo);
        vipCard.setState(1);
        this.update(vipCard);
    }

}
