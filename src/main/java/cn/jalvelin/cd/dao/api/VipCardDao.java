package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;

import java.math.BigDecimal;
import java.util.List;

/**
 * Besides lookups by card number, holds the card operations. Charge, consume, deactivate and
 * reissue each change the passed card and then persist it, as VipCardDaoImpl shows.
 */
public interface VipCardDao extends BaseDao<VipCard> {

    /**
     * 验证会员卡号是否存在
     *
     * @param vipCard
     * @return
     */
    public Long checkExist(VipCard vipCard);

    /**
     * 根据卡号模糊搜索会员卡实体集合
     *
     * @param vipNo
     * @return
     */
    public List<VipCard> findByVipNo(String vipNo);

    /**
     * 充值
     *
     * @param vipCard
     */
    public void charge(VipCard vipCard, BigDecimal amount);

    /**
     * 停卡
     *
     * @param vipCard
     */
    public void deactivate(VipCard vipCard);

    /**
     * 补卡
     *
     * @param vipCard
     * @param newCardNo
     */
    public void reissue(VipCard vipCard, String newCardNo);

    /**
     * 消费
     *
     * @param vipCard
     * @param combo
     */
    void consume(VipCard vipCard, Combo combo);
}
