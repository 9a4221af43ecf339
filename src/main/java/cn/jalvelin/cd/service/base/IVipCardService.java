/*
 * Extends IBaseService for VipCard with a do__2<VipCard> getter, number generation, an existence
 * check, a lookup by vipNo and a charge call that takes a BigDecimal balance.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.service.IBaseService;

import java.math.BigDecimal;

public interface IVipCardService extends IBaseService<VipCard> {

    do__2<VipCard> getBaseDao();

    //生产会员编号
    String generateVipNo();

    Long checkExist(VipCard vipCard);

    VipCard findByVipNo(String vipNo);

    void charge(VipCard vipCard, BigDecimal balance);

}
