/*
 * Maintains business-unit records through example searches, per-unit balance adjustments, a
 * duplicate count, bulk resets and credit-limit queries. Each adjust method loads the unit by id
 * and passes the stored and given amounts through NumberUtils.decimalOrZero before adding or
 * subtracting. It then writes the total back and calls update, a read-modify-write of one entity.
 * Only the payable and receivable increases also stamp the given date on the unit.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("businessUnitsDao")
public class BusinessUnitsDaoImpl extends cn.jalvelin.cd.dao.support.BaseDao<BusinessUnits> implements
		cn.jalvelin.cd.dao.base.BusinessUnitsDao {

	@Override
	public List<BusinessUnits> findByItem(String item) {
		// A fresh entity carrying just the item serves as the example, and the result is a list
		// because several units may match.
		BusinessUnits bu = new BusinessUnits();
		bu.setItem(item);
		List<BusinessUnits> bus = findByExample(bu);
		return bus;
	}

	@Override
	public List<BusinessUnits> findByName(String name) {
		BusinessUnits bu = new BusinessUnits();
		bu.setName(name);
		List<BusinessUnits> bus = findByExample(bu);
		return bus;
	}

	@Override
	public void reducePayableWithDate(Serializable id, BigDecimal paid, Date date) {
		// Payable drops by the paid amount with plain subtract, so a stored 500 minus 200 becomes
		// 300, and 500 minus 700 becomes -200; nothing clamps at zero.
		BusinessUnits unit = findById(id);
		BigDecimal currentPayAble = NumberUtils.decimalOrZero(unit.getCurrentPayAble());
		unit.setCurrentPayAble(currentPayAble.subtract(NumberUtils.decimalOrZero(paid)));
		update(unit);
	}

	@Override
	public void increasePayableWithDate(Serializable id, BigDecimal paid, Date date) {
		BusinessUnits t = findById(id);
		BigDecimal currentPayAble = NumberUtils.decimalOrZero(t.getCurrentPayAble());
		t.setCurrentPayAble(currentPayAble.add(NumberUtils.decimalOrZero(paid)));
		// Setting the date only on increases keeps lastPurchaseDate at the most recent payable
		// increase.
		t.setLastPurchaseDate(date);
		update(t);
	}

	@Override
	public void reduceReceivableWithDate(Serializable id, BigDecimal paid, Date date) {
		BusinessUnits t = findById(id);
		BigDecimal currentReceiveAble = NumberUtils.decimalOrZero(t.getCurrentReceiveAble());
		t.setCurrentReceiveAble(currentReceiveAble.subtract(NumberUtils.decimalOrZero(paid)));
		update(t);
	}

	@Override
	public void increaseReceivableWithDate(Serializable id, BigDecimal paid, Date date) {
		BusinessUnits t = findById(id);
		BigDecimal currentReceiveAble = NumberUtils.decimalOrZero(t.getCurrentReceiveAble());
		t.setCurrentReceiveAble(currentReceiveAble.add(NumberUtils.decimalOrZero(paid)));
		// lastDeliveryDate follows receivable increases, in parallel with lastPurchaseDate for
		// payables.
		t.setLastDeliveryDate(date);
		update(t);
	}

	@Override
	public void reducePrepaid(Serializable id, BigDecimal paid) {
		BusinessUnits t = findById(id);
		BigDecimal currentPrepaid = NumberUtils.decimalOrZero(t.getCurrentPrepaid());
		t.setCurrentPrepaid(currentPrepaid.subtract(NumberUtils.decimalOrZero(paid)));
		update(t);
	}

	@Override
	public void increasePrepaid(Serializable id, BigDecimal paid) {
		BusinessUnits t = findById(id);
		BigDecimal currentPrepaid = NumberUtils.decimalOrZero(t.getCurrentPrepaid());
		t.setCurrentPrepaid(currentPrepaid.add(NumberUtils.decimalOrZero(paid)));
		update(t);
	}

	@Override
	public void reduceAdvance(Serializable id, BigDecimal paid) {
		BusinessUnits t = findById(id);
		BigDecimal currentAdvance = NumberUtils.decimalOrZero(t.getCurrentAdvance());
		t.setCurrentAdvance(currentAdvance.subtract(NumberUtils.decimalOrZero(paid)));
		update(t);
	}

	@Override
	public void increaseAdvance(Serializable id, BigDecimal paid) {
		BusinessUnits t = findById(id);
		// Same add as increasePrepaid, written as one expression on the advance field.
		t.setCurrentAdvance(NumberUtils.decimalOrZero(t.getCurrentAdvance()).add(NumberUtils.decimalOrZero(paid)));
		update(t);
	}

	@Override
	public Long countDuplicates(BusinessUnits unit) {
		// The WHERE clause is built in pieces: with a non-blank item a unit clashes on name or
		// item, otherwise on name only, so blank or whitespace items never match each other. The
		// name parameter is bound after the branch because both forms use it.
		String hql = "select Count(o) from "+entityClass.getName()+" o where";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		if (StringUtils.isNotBlank(unit.getItem())) {
			hql += " ( o.name = :name or o.item = :item ) ";
			paramValue.put("item", unit.getItem());
		}else{
			hql += " o.name =:name";
		}
		paramValue.put("name", unit.getName());
		// 编辑时排除记录自身，避免与原有记录冲突
		if (null != unit.getId()) {
			hql += " and o.id <>:id ";
			paramValue.put("id", unit.getId());
		}
		return (Long) findUnique(hql, paramValue);
	}

	@Override
	public void resetBalances() {
		// One bulk statement with no WHERE clause sets payable and receivable to zero on every
		// row, while prepaid and advance keep their values.
		executeUpdate("update BusinessUnits set currentPayAble=0,currentReceiveAble=0");
	}

	@Override
	public List<BusinessUnits> findOverCreditLimit(double ratio) {
		// The comparison is strict: with creditLine 1000 and ratio 0.8, a receivable of 850 is
		// listed but exactly 800 is not. The creditLine > 0 test leaves out units without a
		// positive limit, however large their receivable.
		String hql = "from " + entityClass.getName() + " o where o.currentReceiveAble>o.creditLine*:ratio AND o.creditLine>0";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		// BigDecimal.valueOf(double) uses the shortest decimal form, so 0.8 is bound as 0.8.
		paramValue.put("ratio", BigDecimal.valueOf(ratio));
		return findListByMap(hql, paramValue);
	}

	@Override
	public Long countOverCreditLimit(double ratio) {
		// Same condition and binding as findOverCreditLimit, so for the same ratio and data the
		// count equals the size of that list.
		String hql = "select Count(o) from " + entityClass.getName() + " o where o.currentReceiveAble>o.creditLine*:ratio AND o.creditLine>0";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("ratio", BigDecimal.valueOf(ratio));
		return (Long) findUnique(hql, paramValue);
	}


	/**
	 * Runs the same statement as resetBalances, so the two calls have the same effect.
	 */
	@Override
	public void clearBalances() {
		// Every business unit's payable and receivable are set to zero.
		this.executeUpdate("update BusinessUnits set currentPayAble=0,currentReceiveAble=0");
	}
}
