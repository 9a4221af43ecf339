/*
 * Persistence for VipCard. It provides a duplicate check on vipNo, finders by example and by an
 * expiry window, and methods that change a card's balance, points, state or number. Each mutating
 * method changes the passed card in memory and then calls update on it. The expiry window is built
 * from the database clock through currentDatabaseTime.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.DateHelper;
import cn.jalvelin.cd.util.number.NumberUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("vipCardDao")
public class VipCardDao extends BaseDao<VipCard> implements
		cn.jalvelin.cd.dao.base.VipCardDao {

	@Override
	public Long countDuplicates(VipCard vipCard) {
		String hql = "select count(o) from " + entityClass.getName()
				+ " o where  o.vipNo = :vipNo ";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("vipNo", vipCard.getVipNo());

		if (null != vipCard.getId() ) {
			hql += " and o.id<>:id ";
			paramValue.put("id", vipCard.getId());
		}

		return (Long) this.uniqueByHql(hql, paramValue);
	}

	@Override
	public List<VipCard> findByCardNumber(String vipNo) {
		VipCard vipCard = new VipCard();
		vipCard.setVipNo(vipNo);
		return this.findByExample(vipCard);
	}

	@Override
	public void deposit(VipCard vipCard, BigDecimal amount) {
		// Only amounts that NumberUtil.isValid accepts are deposited; a null balance counts as
		// zero, so null plus 50 gives 50.
		if (NumberUtil.isValid(amount)) {
			vipCard.setCurrentAmount(NumberUtil.nullToZero(vipCard.getCurrentAmount())
					.add(amount));

			this.update(vipCard);
		}
	}

	@Override
	public void purchaseCombo(VipCard vipCard, Combo combo, BigDecimal quantity) {
		// 购买套餐后余额减钱
		vipCard.setCurrentAmount(vipCard.getCurrentAmount().subtract(
				combo.getPrice().multiply(quantity)));
		// 总消费增加
		vipCard.setTotalAmount(vipCard.getTotalAmount().add(
				combo.getPrice().multiply(quantity)));
		// 现有积分增加
		vipCard.setCurrentPoints(vipCard.getCurrentPoints().add(
				combo.getPoints().multiply(quantity)));
		// 获得的总积分增加
		vipCard.setTotalPoints(vipCard.getTotalPoints().add(
				combo.getPoints().multiply(quantity)));
		this.update(vipCard);
	}

	@Override
	public List<VipCard> findByType(Integer days) {
		String hql = (new StringBuilder())
				.append("select o from ")
				.append(entityClass.getName())
				.append(
						" o where o.validDate <=:validDate and o.validDate >=:nowTime order by o.validDate desc")
				.toString();
		Date nowTime = currentDatabaseTime();
		// Round-trips the time through DateHelper's date format, cutting it to that format's
		// precision before days are added.
		nowTime = DateHelper.parseDate(DateHelper.formatDate(nowTime));
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(nowTime);
		// The upper bound is the truncated time plus days; a negative days value moves it into the
		// past.
		calendar.add(Calendar.DATE, days);
		Date tenDayTime = calendar.getTime();
		String strings[] = { "validDate", "nowTime" };
		// The lower bound is read again at full precision, so the window runs from now to the
		// truncated day plus days.
		nowTime = currentDatabaseTime();
		Object objects[] = { tenDayTime, nowTime };

		List<VipCard> results = findByNamedParam(hql, strings, objects);
		return results;
	}

	@Override
	public void consume(VipCard vipCard, BigDecimal amount) {
		// Subtracts with no check, so the balance can go below zero.
		vipCard.setCurrentAmount(vipCard.getCurrentAmount().subtract(amount));
		vipCard.setTotalAmount(vipCard.getTotalAmount().add(amount));
		this.update(vipCard);

	}

	@Override
	public Long countByType(Integer days) {
		String hql = (new StringBuilder())
				.append("select o from ")
				.append(entityClass.getName())
				.append(
						" o where o.validDate <=:validDate and o.validDate >=:nowTime order by o.validDate desc")
				.toString();
		Date nowTime = currentDatabaseTime();
		nowTime = DateHelper.parseDate(DateHelper.formatDate(nowTime));
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(nowTime);
		calendar.add(Calendar.DATE, days);
		Date tenDayTime = calendar.getTime();
		String strings[] = { "validDate", "nowTime" };
		nowTime = currentDatabaseTime();
		Object objects[] = { tenDayTime, nowTime };

		List<VipCard> results = findByNamedParam(hql, strings, objects);
		// Loads the same list as findByType and returns its size, or 0 when it is null or empty.
		if (null != results && results.size() > 0)
			return new Long(results.size());
		else
			return new Long(0L);
	}

	@Override
	public void cancelCard(VipCard vipCard) {
		// State 0 marks the card as cancelled; updatePassword sets state 1.
		vipCard.setState(0);
		this.update(vipCard);

	}

	@Override
	public void updatePassword(VipCard vipCard, String newCardNo) {
		// Replaces vipNo with the new value and sets state 1 before saving.
		vipCard.setVipNo(newCardNo);
		vipCard.setState(1);
		this.update(vipCard);

	}

}
