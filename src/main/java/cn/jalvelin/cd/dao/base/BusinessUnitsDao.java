/*
 * Declares business-unit persistence: lookups by item and name, and per-id adjustments of payable,
 * receivable, prepaid and advance balances. It also declares a duplicate count, bulk balance
 * resets, and queries for units whose receivable exceeds a fraction of their credit line.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface BusinessUnitsDao extends GenericDao<BusinessUnits> {

    public abstract List<BusinessUnits> findByItem(String item);

    public abstract List<BusinessUnits> findByName(String name);

    /**
     * In the implementation, only the increase variants store the given date, as last purchase or
     * last delivery date.
     */
    public abstract void reducePayableWithDate(Serializable id, BigDecimal paid, Date date);

    public abstract void increasePayableWithDate(Serializable id, BigDecimal paid, Date date);

    public abstract void reduceReceivableWithDate(Serializable id, BigDecimal paid, Date date);

    public abstract void increaseReceivableWithDate(Serializable id, BigDecimal paid, Date date);

    public abstract void reducePrepaid(Serializable id, BigDecimal paid);

    public abstract void increasePrepaid(Serializable id, BigDecimal paid);

    public abstract void reduceAdvance(Serializable id, BigDecimal paid);

    public abstract void increaseAdvance(Serializable id, BigDecimal paid);

    public abstract Long countDuplicates(BusinessUnits unit);

    public abstract void resetBalances();

    /**
     * A unit qualifies when its receivable is strictly above creditLine times ratio and its
     * creditLine is positive.
     */
    public abstract List<BusinessUnits> findOverCreditLimit(double ratio);

    public abstract Long countOverCreditLimit(double ratio);

	/**
	 * 所有往来单位的应付、应收清零.
	 */
	void clearBalances();
}
