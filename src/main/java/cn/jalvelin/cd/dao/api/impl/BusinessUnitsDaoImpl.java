/*
 * Keeps per-unit balances for business units (payables, receivables, currentPrepaid and
 * currentAdvance) and adds uniqueness counts and lookups of units over a credit threshold. Each
 * balance method loads the unit by key, reads the old balance through DecimalHelper.nullToZero,
 * adds or subtracts the amount, and writes the unit back with update. The direction is set by each
 * method body, not its name: addDebt lowers payables and transferDebt raises currentAdvance.
 * clearDebts zeroes payables and receivables for every unit in one bulk statement.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.api.BusinessUnitsDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.util.DecimalUtils.DecimalHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("businessUnitsDao")
public class BusinessUnitsDaoImpl extends BaseDao<BusinessUnits> implements
        BusinessUnitsDao {

    @Override
    public List<BusinessUnits> findByItem(String item) {
        // Only item is assigned on the probe before it goes to findByExample.
        BusinessUnits pt = new BusinessUnits();
        pt.setItem(item);
        return this.findByExample(pt);
    }

    @Override
    public List<BusinessUnits> findByName(String name) {
        BusinessUnits pt = new BusinessUnits();
        pt.setName(name);
        return this.findByExample(pt);
    }


    /**
     * 根据单位主键，按支付金额减少应付账款
     */
    @Override
    public void addDebt(Serializable referunitid, BigDecimal change_amount, Date purchase_date) {
        // Example: a stored payable of 500 and a change_amount of 200 leave 300; an amount above
        // the balance drives it negative, since nothing clamps the result.
        BusinessUnits units = getById(referunitid);

        // 支付即减少应付账款
        BigDecimal currpa = DecimalHelper.nullToZero(units.getCurrentPayAble());
        units.setCurrentPayAble(currpa.subtract(DecimalHelper.nullToZero(change_amount)));
        update(units);
    }


    /**
     * 根据单位主键，加入货款
     */
    @Override
    public void recordPayment(Serializable referunitid, BigDecimal change_amount, Date purchase_date) {
        BusinessUnits units = getById(referunitid);
        // 加入支付货款相当于应付账款加入
        BigDecimal currpa = DecimalHelper.nullToZero(units.getCurrentPayAble());
        units.setCurrentPayAble(currpa.add(DecimalHelper.nullToZero(change_amount)));
        // Besides raising the payable, this overwrites lastPurchaseDate with the given date, even
        // when the stored date is later.
        units.setLastPurchaseDate(purchase_date);
        update(units);
    }


    /**
     * 根据单位主键，减少应收账款
     */
    @Override
    public void recordRefund(Serializable referunitid, BigDecimal change_amount, Date refund_date) {
        BusinessUnits units = getById(referunitid);
        // Example: a receivable of 1000 with a change_amount of 250 is stored as 750.
        BigDecimal currpr = DecimalHelper.nullToZero(units.getCurrentReceiveAble());
        units.setCurrentReceiveAble(currpr.subtract(DecimalHelper.nullToZero(change_amount)));
        update(units);
    }


    /**
     * 根据单位主键，增加应收账款并更新最后发货日期
     */
    @Override
    public void adjustDebt(Serializable referunitid, BigDecimal change_amount, Date purchase_date) {
        BusinessUnits units = getById(referunitid);
        // 应收账款，对方欠款
        BigDecimal currpr = DecimalHelper.nullToZero(units.getCurrentReceiveAble());
        units.setCurrentReceiveAble(currpr.add(DecimalHelper.nullToZero(change_amount)));
        // The date goes to lastDeliveryDate, not lastPurchaseDate, despite the parameter name.
        units.setLastDeliveryDate(purchase_date);
        update(units);
    }

    /**
     * 根据单位主键，减少预收款
     */
    @Override
    public void subtractDebt(Serializable referunitid, BigDecimal change_amount) {
        BusinessUnits units = getById(referunitid);
        BigDecimal campp = DecimalHelper.nullToZero(units.getCurrentPrepaid());
        units.setCurrentPrepaid(campp.subtract(DecimalHelper.nullToZero(change_amount)));
        update(units);
    }

    /**
     * 根据单位主键，收取预收款
     */
    @Override
    public void addCredit(Serializable id, BigDecimal change_amount) {
        BusinessUnits units = getById(id);
        BigDecimal campp = DecimalHelper.nullToZero(units.getCurrentPrepaid());
        units.setCurrentPrepaid(campp.add(DecimalHelper.nullToZero(change_amount)));
        update(units);
    }

    /**
     * 根据单位主键，减少 currentAdvance
     */
    @Override
    public void subtractCredit(Serializable referunitid, BigDecimal change_amount) {
        BusinessUnits units = getById(referunitid);
        BigDecimal cada = DecimalHelper.nullToZero(units.getCurrentAdvance());
        units.setCurrentAdvance(cada.subtract(DecimalHelper.nullToZero(change_amount)));
        update(units);
    }


    /**
     * 根据单位主键，增加 currentAdvance
     */
    @Override
    public void transferDebt(Serializable id, BigDecimal change_amount) {
        BusinessUnits units = getById(id);
        units.setCurrentAdvance(DecimalHelper.nullToZero(units.getCurrentAdvance())
                .add(DecimalHelper.nullToZero(change_amount)));
        update(units);
    }


    @Override
    public Long countDuplicate(BusinessUnits t) {
        String hql = "select Count(o) from "
                + entityClass.getName()
                + " o where ( o.name = :name or o.item = :item ) ";

        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("name", t.getName());
        paramValue.put("item", t.getItem());
        if (null != t.getId()) {
            // The unit's own row is excluded once it has an id, so an edit that keeps its own name
            // and item counts 0.
            hql += " and o.id <>:id ";
            paramValue.put("id", t.getId());

        }
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public void clearDebts() {
        // Bulk update over every row; currentPrepaid, currentAdvance and the last purchase and
        // delivery dates are left as they are.
        String hql = "update BusinessUnits set currentPayAble=0,currentReceiveAble=0";
        this.executeHql(hql);
    }

    @Override
    public List<BusinessUnits> findDebt(double rateVal) {
        // A unit qualifies when receivables exceed creditLine times the ratio. For example,
        // creditLine 1000 and rateVal 0.8 flag a unit owing 850 (850 > 800) but not one owing 800.
        // A zero, negative or null creditLine fails the second test.
        String hql = "from " + entityClass.getName() + " o where o.currentReceiveAble>o.creditLine*:ratio AND o.creditLine>0";
        Map<String, Object> paramValue = new HashMap<String, Object>();
        // new BigDecimal(double) keeps the exact binary value, so 0.8 binds as slightly more than
        // 0.8, which can matter at exact ties.
        paramValue.put("ratio", new BigDecimal(rateVal));
        return findByHql(hql, paramValue);
    }

    @Override
    public Long findDebtCount(double rateVal) {
        // Returns the number of rows that findDebt would load for the same rateVal.
        String hql = "select Count(o) from " + entityClass.getName() + " o where o.currentReceiveAble>o.creditLine*:ratio AND o.creditLine>0";
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("ratio", new BigDecimal(rateVal));
        return (Long) findUnique(hql, paramValue);

    }
}
