/*
 * Stores membership card loss reports and card replacements as plain CRUD records and carries them
 * out on the card through doApply. listRegLossByCard passes the card and operation type straight
 * to the DAO.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.VipCardDao;
import cn.jalvelin.cd.dao.bill2.VipCardRegLossDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;
import cn.jalvelin.cd.service.bill.IVipCardRegLossService;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 会员卡挂失/补卡操作记录
 */
@Service("vipCardRegLossService")
public class VipCardRegLossService extends AbstractCrudService<VipCardRegLoss> implements IVipCardRegLossService {

	private VipCardRegLossDao vipCardRegLossDao;

	private VipCardDao vipCardDao;

	@Resource
	public void setVipCardDao(VipCardDao vipCardDao) {
		this.vipCardDao = vipCardDao;
	}

	@Resource
	public void setVipCardRegLossDao(VipCardRegLossDao vipCardRegLossDao) {
		this.vipCardRegLossDao = vipCardRegLossDao;
	}

	@Override
	protected GenericDao<VipCardRegLoss> getDao() {
		return this.vipCardRegLossDao;
	}

	@Override
	public void doApply(VipCardRegLoss regLoss) {
		// The two checks are independent. A REGLOSS record cancels the card, a CHANGENEWCARD
		// record moves the card to newCardNo, and any other operation type changes nothing.
		// getOpType must not be null, since equals is called on it.
		if (regLoss.getOpType().equals(VipCardRegLoss.REGLOSS)) {
			this.vipCardDao.cancelCard(regLoss.getVipCard());
		}
		if (regLoss.getOpType().equals(VipCardRegLoss.CHANGENEWCARD)) {
			this.vipCardDao.changeCardNo(regLoss.getVipCard(), regLoss.getNewCardNo());
		}
	}

	@Override
	public List<VipCardRegLoss> listRegLossByCard(VipCard vipCard, Integer opType) {
		return this.vipCardRegLossDao.listRegLossByCard(vipCard, opType);
	}
}
