/*
 * Vip card service that adds a four-digit card number sequence, duplicate checks and password
 * encryption on insert. Its update path keeps the stored balances and points, while the other
 * methods delegate to VipCardDao.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.VipCardDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.exception.BusinessException;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service(value = "vipCardService")
public class VipCardService extends AbstractCrudService implements cn.jalvelin.cd.service.base.VipCardService {

	private VipCardDao vipCardDao;

	@Resource(name = "vipCardDao")
	public void setVipCardDao(VipCardDao vipCardDao) {
		this.vipCardDao = vipCardDao;
	}

	@Override
	public GenericDao<VipCard> getDao() {
		return vipCardDao;
	}

	@Override
	public String generateNextVipNo() {
		String hql = "from VipCard order by id desc";
		List<VipCard> vipCards = vipCardDao.findByHql(hql);
		if (vipCards != null && vipCards.size() > 0) {
			VipCard lastVipCard = vipCards.get(0);
			String lastVipNo = lastVipCard.getVipNo();
			if (StringUtils.isBlank(lastVipNo)) {
				lastVipNo = "0";
			}
			Integer newVipNo = Integer.valueOf(lastVipNo) + 1;
			return String.format("%04d", newVipNo);
		} else {
			return String.format("%04d", 1);
		}
	}
	
	protected Boolean insertVipCard(VipCard t) {
		Long existRecord = vipCardDao.countDuplicates(t);
		// The duplicate count is taken before the password is replaced by its encrypted form.
		t.setPassword(PasswordUtils.encrypt(t.getPassword()));
		if (existRecord > 0) {
			throw new BusinessException("pss.exception.exist", "pss.vipcard");
		}
		return super.validate(t);
	}

	protected Boolean updateVipCard(VipCard t) {
		// The incoming password is encrypted on every update, so callers pass the plain value.
		t.setPassword(PasswordUtils.encrypt(t.getPassword()));
		VipCard vipCard = vipCardDao.getById(t.getId());
		// Amounts and points are reset from the stored card, so an edit cannot change them,
		// whatever copyProperties carries over.
		t.setCurrentAmount(vipCard.getCurrentAmount());
		t.setTotalPoints(vipCard.getTotalPoints());
		t.setTotalAmount(vipCard.getTotalAmount());
		t.setCurrentPoints(vipCard.getCurrentPoints());
		BeanCopyUtil.copyProperties(t, vipCard);
		// The base check receives the stored instance, not the argument.
		return super.canUpdate(vipCard);
	}
	
	

	@Override
	public VipCard findByVipNo(String vipNo) {
		// Returns the first card with this number, or null.
		List<VipCard> vipCards = vipCardDao.findByCardNumber(vipNo);
		if (null != vipCards && vipCards.size() > 0)
			return vipCards.get(0);
		else
			return null;
	}

	@Override
	public Long countExisting(VipCard vipCard) {
		return vipCardDao.countDuplicates(vipCard);
		
	}

	@Override
	public void updateAmount(VipCard vipCard, BigDecimal amount) {
		vipCardDao.deposit(vipCard, amount);
	}

	@Override
	public Long countByDays(Integer days) {
		return vipCardDao.countByType(days);
	}

	@Override
	public List<VipCard> findByDays(Integer days) {
		return vipCardDao.findByType(days);
	}
	
	

	@Override
	protected Boolean canUpdate(Object o) {
		return updateVipCard((VipCard)o);
	}

	@Override
	protected Boolean validate(Object o) {
		return insertVipCard((VipCard)o);
	}

}
