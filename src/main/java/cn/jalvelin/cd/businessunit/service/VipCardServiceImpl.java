/*
 * Service for VIP member cards built on AbstractCrudService. It proposes the next card number, and
 * it encrypts the password and rejects duplicates before saves. On update it keeps the stored
 * balance and points while copying the submitted fields onto the stored record. The other methods
 * pass lookups, counts and recharges straight to the DAO.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.VipCardDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.exception.MessageException;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * VIP会员业务实现类。
 *
 * @See AbstractCrudService
 */
@Service("vipCardService")
public class VipCardServiceImpl
        extends AbstractCrudService<VipCard>
        implements cn.jalvelin.cd.d.service.VipCardDao {
    private VipCardDao vipCardDao; // 注入数据库层

    @Resource(name = "vipCardDao")
    public void setVipCardDao(VipCardDao vipCardDao) {
        this.vipCardDao = vipCardDao;
    }

    @Override
    public GenericDao<VipCard> getCardOptions() {
        return vipCardDao; // 重写抽象父类方法
    }

    @Override
    public String getCardNumberPrefix() {
        // The newest card by id decides the next number: vipNo "0041" parses to 41 and becomes
        // "0042". A blank vipNo counts as 0 and gives "0001", as does an empty table. A
        // non-numeric vipNo makes Integer.valueOf throw, and %04d is only a minimum width.
        String hql = "from VipCard order by id desc";
        List<VipCard> vipCards = vipCardDao.findByHql(hql); // 找到第一条数据
        if (vipCards != null && vipCards.size() > 0) {
            // 已经存在会员卡信息
            VipCard lastVipCard = vipCards.get(0);
            String lastVipNo = lastVipCard.getVipNo();
            if (StringUtils.isBlank(lastVipNo)) lastVipNo = "0";
            Integer newVipNo = Integer.valueOf(lastVipNo) + 1;
            return String.format("%04d", newVipNo);
        }
        return String.format("%04d", 1);
    }

    @Override
    protected void checkLogic(VipCard t1) {
        // 保存之前判断会员卡是否已经存在
        Long existRecord = vipCardDao.countDuplicate(t1);
        // The password is encrypted before the duplicate check throws, so a rejected card still
        // leaves the argument holding the encrypted value.
        t1.setPassword(PasswordUtils.encrypt(t1.getPassword())); // 加密密码
        if (existRecord > 0) {
            throw new MessageException("pss.exception.exist",
                    "pss.vipcard");
        }
    }

    @Override
    protected VipCard mergeWithDbRecord(VipCard t1) {
        t1.setPassword(PasswordUtils.encrypt(t1.getPassword())); // 加密密码
        VipCard vipCard = vipCardDao.findById(t1.getId());
        // 保留数据库中的金额和积分
        t1.setCurrentAmount(vipCard.getCurrentAmount());
        t1.setTotalPoints(vipCard.getTotalPoints());
        t1.setTotalAmount(vipCard.getTotalAmount());
        t1.setCurrentPoints(vipCard.getCurrentPoints());
        // 复制前台传递回来的数据到持久化对象
        BeanCopyUtil.copyProperties(t1, vipCard);
        return super.mergeWithDbRecord(vipCard);
    }

    @Override
    public VipCard findByCardNo(String vipNo) {
        List<VipCard> vipCards = vipCardDao.findByCardNo(vipNo);
        if (null != vipCards && vipCards.size() > 0) return vipCards.get(0);
        return null;
    }

    @Override
    public Long saveCard(VipCard vipCard) {
        return vipCardDao.countDuplicate(vipCard);
    }

    @Override
    public void chargeCard(VipCard vipCard, BigDecimal amount) {
        vipCardDao.recharge(vipCard, amount);
    }

    @Override
    public Long countByStatus(Integer days) {
        return vipCardDao.countByType(days);
    }

    @Override
    public List<VipCard> findByVipStatus(Integer days) {
        return vipCardDao.findByType(days);
    }
}
