/*
 * Service for VIP cards that issues sequential card numbers, rejects inserts the DAO reports as
 * existing, looks up cards by number and passes balance charges to the DAO.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.VipCardDao;
import cn.jalvelin.cd.do_.IBaseDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.service.base.IVipCardService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.int_.BusinessException;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("vipCardService")
public class VipCardServiceImpl extends BaseServiceImpl<VipCard>
		implements
			IVipCardService {

	private VipCardDao vipCardDao;

	@Resource(name = "vipCardDao")
	public void setVipCardDao(VipCardDao vipCardDao) {
		this.vipCardDao = vipCardDao;
	}

	@Override
	public IBaseDao<VipCard> getBaseDao() {
		return vipCardDao;
	}

	@Override
	public String generateVipNo() {
		// All cards are loaded in descending id order, and only the newest one's number is used.
		String hql = "from VipCard order by id desc";
		List<VipCard> vipCards = vipCardDao.findByHql(hql);
		if (vipCards != null && vipCards.size() > 0) {
			VipCard lastVipCard = vipCards.get(0);
			String lastVipNo = lastVipCard.getVipNo();
			if (StringUtils.isBlank(lastVipNo)) {
				lastVipNo = "0";
			}
			// A number such as "0041" parses to 41 and becomes "0042"; a blank number restarts at
			// "0001", and a number that is not numeric makes Integer.valueOf throw.
			Integer newVipNo = Integer.valueOf(lastVipNo) + 1;
			return String.format("%04d", newVipNo);
		} else {
			// With no cards at all, numbering starts at "0001".
			return String.format("%04d", 1);
		}
	}

	@Override
	protected Boolean beforeInsert(VipCard t) {
		Long existRecord = vipCardDao.checkExist(t);
		// Any positive count blocks the insert before the superclass hook runs.
		if (existRecord > 0) {
			throw new BusinessException("pss.exception.exist",
					new String[]{"pss.vipcard"});
		}
		return super.beforeInsert(t);
	}

	@Override
	public VipCard findByVipNo(String vipNo) {
		// When several cards share the number, the first one returned is used; no match gives
		// null.
		List<VipCard> vipCards = vipCardDao.findAllByVipNo(vipNo);
		if (null != vipCards && vipCards.size() > 0) {
			return vipCards.get(0);
		}
		return null;

	}

	@Override
	public Long checkExist(VipCard vipCard) {
		return vipCardDao.checkExist(vipCard);
	}

	@Override
	public void charge(VipCard vipCard, BigDecimal amount) {
		vipCardDao.charge(vipCard, amount);
	}

}
