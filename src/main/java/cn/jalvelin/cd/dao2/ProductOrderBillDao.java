/*
 * Shared data access for order bills of type T. collectSeriesNumbers walks the orders in a map,
 * spends a running paid amount through calcRemainAmount, adds delivered quantities to matching
 * details, and saves each order as complete or in process. The other methods sum the open
 * receivable of a set of orders, list a unit's orders in incomplete states, and run date-bounded
 * sums with a state list bound to the state parameter.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDetail;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.state.StateManager;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 订单的基类
 */
public class ProductOrderBillDao<T extends ProductOrderBillMaster>
            extends ReportServiceImpl<T> implements cn.jalvelin.cd.dao.bill.ProductOrderBillDao<T> {

    /**
     * Returns the orders' item numbers sorted and without duplicates. The paid amount is spent
     * across the orders in the map's key order, so with open balances of 50 and 40 and a payment
     * of 70, the first order is fully paid and the second gets 20.
     */
    @Override
    public Set<String> collectSeriesNumbers(Map<Long, List<ProductQuantity>> orderMap, BigDecimal paid) {
        if (!orderMap.isEmpty()) {
            Set<String> orderItems = new TreeSet<>();
            BigDecimal totalPaid = paid;
            for (Long planId : orderMap.keySet()) {
                List<ProductQuantity> assoPQs = orderMap.get(planId);
                T master = (T) findById(planId);// get Master
                orderItems.add(master.getItem());
                // The paid amount left over after this order carries on to the next one.
                totalPaid = calcRemainAmount(master, totalPaid);

                boolean complete = true;
                // details
                for (ProductOrderBillDetail detail : master.getDetails()) {
                    for (ProductQuantity pq : assoPQs) {
                        // A quantity line is skipped when its product differs or it is flagged
                        // complete; the detail is still marked complete if its completed quantity
                        // already reaches the ordered quantity.
                        if (!detail.getProduct().getId().equals(pq.getProduct().getId()) || pq.isComplete()) {
                            if (detail.getCompleteQuantity() != null && detail.getQuantity().compareTo(detail.getCompleteQuantity()) <= 0) {
                                detail.setComplete(true);
                            }
                            continue;
                        }
                        // pq and detail are same
                        BigDecimal oldComplete = detail.getCompleteQuantity() == null ? BigDecimal.ZERO : detail.getCompleteQuantity();
                        // A null completed quantity counts as zero. Example: ordered 10, completed
                        // 6, delivered 5 gives 11, so the detail is complete and no later lines
                        // are applied to it.
                        BigDecimal completeQuantity = oldComplete.add(pq.getQuantity());
                        detail.setCompleteQuantity(completeQuantity);
                        if (detail.getQuantity().compareTo(completeQuantity) <= 0 ) { // completeQuantity>=quantity
                            detail.setComplete(true);
                            break;
                        } else {
                            if (complete)
                                complete = false;
                        }
                    }// for pq in pqs
                    // A detail that no quantity line matched keeps its earlier complete flag, and
                    // any incomplete detail holds the whole order in process.
                    if (!detail.isComplete()) {
                        complete = false;
                    }
                }
                // all details complete: master complete, otherwise still in process
                if (complete) {// all details are complete
                    master.setState(State.COMPLETE);
                }else{
                    master.setState(State.PROCESS);
                }
                // save to database
                update(master);
            }// orderMap.keySet()
            return orderItems;
        }
        // An empty map returns null, not an empty set.
        return null;
    }

    /**
     * 用已付金额冲抵订单金额，并保存订单
     * @param master 订单
     * @param totalPaid 已付金额
     * @return 冲抵后剩余的已付金额，不足时返回零
     */
    @Override
    public BigDecimal calcRemainAmount(T master, BigDecimal totalPaid) {
        // If paid covers the open balance (arap minus paidArap), paidArap is set to arap and the
        // rest is returned. For arap 50 and
        // paid 80, paidArap becomes 50 and 30 is returned. Otherwise paid is added to the existing
        // paidArap and zero is returned.
        BigDecimal oldArap = master.getArap();
        // A null paidArap counts as zero; arap itself must be non-null or the subtraction throws.
        BigDecimal openArap = oldArap.subtract(NumberUtils.decimalOrZero(master.getPaidArap()));
        int compareRet = totalPaid.compareTo(openArap);
        if (compareRet >= 0) {//当前订单应付金额小于或等于已付金额
            master.setPaidArap(oldArap);
            totalPaid = totalPaid.subtract(openArap);//剩余的已付金额被减
        } else if (compareRet < 0) {//当前订单应付金额大于已付金额，为订单累欠
            // Example: arap 100, paidArap 20 and paid 30 give an open balance of 80; paidArap
            // becomes 50 and zero is returned.
            master.setPaidArap(NumberUtils.decimalOrZero(master.getPaidArap()).add(totalPaid));
            totalPaid = BigDecimal.ZERO;
        }
        // The order is saved in both branches.
        update(master);
        return totalPaid;
    }

    /**
     * Sums arap minus paidArap over the orders after reloading each by id; a null paidArap counts
     * the whole arap, and a null arap adds nothing. Orders of 100 paid 40 and 50 unpaid give 110;
     * a null or empty set gives zero.
     */
    @Override
    public BigDecimal sumAmountByMasters(Set<? extends ProductOrderBillMaster> orderBills) {
        BigDecimal dbPrepare = BigDecimal.ZERO;
        if (orderBills != null && orderBills.size() > 0) {
            for (ProductOrderBillMaster orderMaster : orderBills) {
                orderMaster = (ProductOrderBillMaster) findById(orderMaster.getId());
                BigDecimal orderArap = orderMaster.getArap();
                BigDecimal remainARAP = BigDecimal.ZERO;
                if (orderArap != null) {
                    BigDecimal paidArap = orderMaster.getPaidArap();
                    if (paidArap != null) {
                        remainARAP = orderArap.subtract(paidArap);
                    } else {
                        remainARAP = orderArap;
                    }
                    dbPrepare = dbPrepare.add(remainARAP);
                }
            }
        }
        return dbPrepare;
    }

    /**
     * Lists this entity type's orders for the unit that have a paidArap value and a state among
     * the incomplete states.
     */
    @Override
    public List<T> findByBusinessUnit(BusinessUnits unit) {
        Map<String,Object> param=new HashMap<>();
        param.put("states", StateManager.getUnCompleteStates());
        param.put("unit", unit);
        return findListByMap("from " + getEntityClass().getName()
            + " where paidArap is not null and state in(:states) and businessUnit=:unit", param);
    }

    /**
     * These states are bound to the state parameter of the date-range and before-date sums.
     */
    State[] unCompleteStates = {State.AUDITING, State.AUDITFAIL, State.AUDITED, State.PROCESS, State.SUSPEND, State.STOP, State.COMPLETE};
    /**
     * Name of the query parameter that the state array is bound to.
     */
    String stateKey = "state";

    @Override
    public List<LongBigDecimalVO> sumAmountByDateRange(Date startDate, Date endDate) {
        // The names and values are parallel arrays, matched by position against dateRangeHql.
        return findByNamedParam(dateRangeHql, new String[]{"startDate", "endDate", stateKey},
            new Object[]{startDate, endDate, unCompleteStates});
    }

    @Override
    public List<LongBigDecimalVO> sumAmountByDate(Date endDate) {
        // Same binding as the range sum, but with only the end date.
        return findByNamedParam(dateHql, new String[]{"endDate", stateKey}, new Object[]{endDate, unCompleteStates});
    }
}
