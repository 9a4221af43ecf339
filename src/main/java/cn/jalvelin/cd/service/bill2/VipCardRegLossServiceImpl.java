/*
 * Applies a card loss record to its VIP card. handleObject casts the record and passes it to
 * applyRegLoss, which disables the card for REGLOSS and moves it to the new card number for
 * CHANGENEWCARD. Lookups by card and operation type go straight to the DAO.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.VipCardDao;
import cn.jalvelin.cd.dao.bill.VipCardRegLossDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.service.bill.VipCardRegLossService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 会员卡挂失/取消挂失service实现类
 */
@Service("vipCardRegLossService")
@SuppressWarnings("unchecked")
public class VipCardRegLossServiceImpl extends
		AbstractCrudService<VipCardRegLoss> implements VipCardRegLossService {
	//定义会员卡挂失/取消挂失dao
	private VipCardRegLossDao vipCardRegLossDao;
	//定义会员卡dao
	private VipCardDao vipCardDao;

	@Resource
	public void setVipCardDao(VipCardDao vipCardDao) {
		this.vipCardDao = vipCardDao;
	}

	@Resource
	public void setVipCardRegLossDao(VipCardRegLossDao vipCardRegLossDao) {
		this.vipCardRegLossDao = vipCardRegLossDao;
	}
	
	/**
	 * Supplies the loss-record DAO to the inherited CRUD operations.
	 */
	@Override
	protected GenericDao<VipCardRegLoss> getCardOptions() {
		return this.vipCardRegLossDao;
	}
	/**
	 * 应用会员卡挂失/取消挂失
	 * @param regLoss
	 */
	public void applyRegLoss(VipCardRegLoss regLoss) {
		// The two checks are independent. An operation type that matches neither constant changes
		// nothing on the card.
		if (regLoss.getOpType().equals(
				VipCardRegLoss.REGLOSS))
			this.vipCardDao.disable(regLoss.getVipCard());
		if (regLoss.getOpType().equals(
				VipCardRegLoss.CHANGENEWCARD)) {
			this.vipCardDao.changeCardNo(regLoss.getVipCard(),
					regLoss.getNewCardNo());
		}
	}
	/**
	 * 根据会员卡和操作类型查找挂失记录
	 * @param vipCard 会员卡
	 * @param opType 操作类型
	 */
	@Override
	public List<VipCardRegLoss> findLossByCard(VipCard vipCard,
			Integer opType) {
		// Filtering by card and opType is left entirely to the DAO.
		return vipCardRegLossDao.findLossByCard(vipCard,opType);
	}
	@Override
	public void handleObject(Object obj) {
		this.applyRegLoss((VipCardRegLoss)obj);
	}
}
