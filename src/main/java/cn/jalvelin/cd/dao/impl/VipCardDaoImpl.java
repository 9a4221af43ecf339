/*
 * Repository for VipCard records built on BaseDao's HQL and by-example helpers. The lookup methods
 * build HQL over entityClass or pass a probe object to findByExample. The mutating methods change
 * the card object the caller passed and then call update on it, so that object reflects what was
 * written.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.VipCardDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("vipCardDao")
public class VipCardDaoImpl extends BaseDao<VipCard> implements VipCardDao {

	/**
	 * Counts cards holding the same vipNo. For a stored card its own id is excluded, so zero means
	 * the number is free; a new card with no id is compared against every row.
	 */
	@Override
	public Long countDuplicate(VipCard vipCard) {
		String hql = "select count(o) from " + entityClass.getName() + " o where  o.vipNo = :vipNo ";

		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("vipNo", vipCard.getVipNo());
		if (null != vipCard.getId()) {
			hql += " and o.id<>:id ";
			paramValue.put("id", vipCard.getId());
		}

		return (Long) findUnique(hql, paramValue);
	}

	/**
	 * Builds a probe card carrying only the number and hands it to findByExample.
	 */
	@Override
	public List<VipCard> findByCardNo(String vipNo) {
		VipCard vipCard = new VipCard();
		vipCard.setVipNo(vipNo);

		return findByExample(vipCard);
	}

	/**
	 * Changes the balance only when isPositive accepts the amount, so zero or negative amounts
	 * neither change nor save the card. The current balance goes through decimalOrZero first; for
	 * example, a balance of 100 plus 50 gives 150.
	 */
	@Override
	public void recharge(VipCard vipCard, BigDecimal amount) {
		if (NumberUtils.isPositive(amount)) {
			vipCard.setCurrentAmount(NumberUtils.decimalOrZero(vipCard.getCurrentAmount()).add(amount));
			update(vipCard);
		}
	}

	/**
	 * Charges price times quantity and credits points times quantity. Example: price 30, points 5
	 * and quantity 2 lower currentAmount by 60, raise totalAmount by 60, add 10 to both point
	 * totals, and set lastPurchaseAmount to 60.
	 */
	@Override
	public void purchaseCombo(VipCard vipCard, Combo combo, BigDecimal quantity) {
		vipCard.setCurrentAmount(vipCard.getCurrentAmount().subtract(combo.getPrice().multiply(quantity)));
		vipCard.setTotalAmount(vipCard.getTotalAmount().add(combo.getPrice().multiply(quantity)));
		vipCard.setCurrentPoints(vipCard.getCurrentPoints().add(combo.getPoints().multiply(quantity)));
		vipCard.setTotalPoints(vipCard.getTotalPoints().add(combo.getPoints().multiply(quantity)));
		vipCard.setLastPurchaseAmount(combo.getPrice().multiply(quantity));
		vipCard.setLastPurchaseDate(new Date());

		update(vipCard);
	}

	/**
	 * Returns cards whose validDate falls between the start of today and the start of the day the
	 * given number of days ahead, both ends inclusive, latest expiry first. Example: days 7 covers
	 * today 00:00 through 00:00 seven days later.
	 */
	@Override
	public List<VipCard> findByType(Integer days) {
		// 有效期在今天与今天加指定天数之间的会员卡
		String hql = "select o from " + entityClass.getName()
				+ " o where o.validDate <=:validDate and o.validDate >=:nowTime order by o.validDate desc";
		Date nowTime = currentTimestamp();
		nowTime = DateUtil2.getDayStart(nowTime);

		Date tenDayTime = DateUtil2.addToDate(nowTime, Calendar.DAY_OF_MONTH, days);
		// Names and values are paired by position, so these two arrays must keep the same order.
		String[] strings = { "validDate", "nowTime" };
		nowTime = DateUtil2.getDayStart(currentTimestamp());
		Object[] objects = { tenDayTime, nowTime };
		List<VipCard> results = findByNamedParam(hql, strings, objects);
		return results;
	}

	/**
	 * Deducts the amount from the balance and adds it to totalAmount; unlike purchaseCombo, it
	 * credits no points.
	 */
	@Override
	public void consume(VipCard vipCard, BigDecimal amount) {
		vipCard.setCurrentAmount(vipCard.getCurrentAmount().subtract(amount));
		vipCard.setTotalAmount(vipCard.getTotalAmount().add(amount));
		vipCard.setLastPurchaseAmount(amount);
		vipCard.setLastPurchaseDate(new Date());

		update(vipCard);
	}

	/**
	 * Runs the same window query as findByType and returns its row count, or 0 for a null or empty
	 * result.
	 */
	@Override
	public Long countByType(Integer days) {
		String hql = "select o from " + entityClass.getName()
				+ " o where o.validDate <=:validDate and o.validDate >=:nowTime order by o.validDate desc";
		Date nowTime = currentTimestamp();
		nowTime = DateUtil2.getDayStart(nowTime);

		Date tenDayTime = DateUtil2.addToDate(nowTime, Calendar.DAY_OF_MONTH, days);
		String[] strings = { "validDate", "nowTime" };
		nowTime = DateUtil2.getDayStart(currentTimestamp());
		Object[] objects = { tenDayTime, nowTime };
		List<VipCard> results = findByNamedParam(hql, strings, objects);
		if (null != results && results.size() > 0) {

			return new Long(results.size());
		}
		return 0L;
	}

	/**
	 * Writes state 0; changeCardNo writes state 1.
	 */
	@Override
	public void disable(VipCard vipCard) {
		vipCard.setState(0);
		update(vipCard);
	}

	/**
	 * Replaces the number and sets state to 1, so a card that disable set to 0 ends up in state 1
	 * again.
	 */
	@Override
	public void changeCardNo(VipCard vipCard, String newCardNo) {
		vipCard.setVipNo(newCardNo);
		vipCard.setState(1);
		update(vipCard);
	}

}
