/*
 * Abstract DAO for product bills, built on ReportServiceImpl. It adds paid amounts toward a bill's
 * arap, lists bills that carry a paidArap, collects past detail prices, and sums paid amounts per
 * fund account by bill date. Its HQL is built from the concrete entity class.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.dao2.ReportServiceImpl;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.state.StateManager;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class ProductCommonDao<T extends ProductCommonMaster>
        extends ReportServiceImpl<T> implements cn.jalvelin.cd.dao.bill.ProductCommonDao<T> {


    /**
     * Subclasses supply an instance of their own master type.
     */
    protected abstract T getMaster();

    /** Fund account sums of the bills dated in [startDate, endDate) */
    protected String amountsBetweenDatesQuery = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(o.fundAccount.id,sum(o.paid)) from "
            + getEntityClass().getName() + " o where o.billDate >=:startDate and o.billDate <:endDate group by o.fundAccount";

    /** Fund account sums of the bills dated before endDate */
    protected String amountsBeforeQuery = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(o.fundAccount.id,sum(o.paid)) from "
            + getEntityClass().getName() + " o where o.billDate <:endDate group by o.fundAccount";


    /**
     * 增加实付金额
     */
    @Override
    public void calcRemainAmount(ProductCommonMaster t,
                              BigDecimal paid) {
        // Only a saved bill with an arap is checked. The paid value is added to paidArap, with
        // null counting as zero, and an exception is thrown if the total exceeds arap. Example:
        // paidArap 80 plus 30 against an arap of 100 fails. The new total is set before the check,
        // so the object in memory keeps it even when the exception is thrown.
        if (t != null && t.getId() != null) {
            if (t.getArap() != null) {
                BigDecimal receivedArap =  NumberUtils.decimalOrZero(t.getPaidArap());
                BigDecimal newPaid = receivedArap.add(paid);
                t.setPaidArap(newPaid);
                int compareRet = newPaid.compareTo(t.getArap());
                if (compareRet > 0) {
                    throw new MessageException("pss.exception.lt", new String[]{"pss.paid",
                            "pss.arap"});
                }

            }
        }

        // The update runs on every call that does not throw, including unsaved bills and bills
        // without an arap, whose paidArap is left unchanged.
        getHibernateTemplate().update(t);
    }


    @Override
    public ProductCommonMaster findCommonById(Long id) {
        // Loads through the ProductCommonMaster supertype, so any product bill id is found
        // whatever the concrete DAO is; Hibernate's get returns null when no row has that id.
        return (ProductCommonMaster) getHibernateTemplate().get(ProductCommonMaster.class, id);
    }


    /**
     * 查询未完成的采购单列表
     */
    @Override
    public List<T> findUnfinishedByQuery(
            HqlQuery objectQuery) {
        // A leading "and" is needed only when the caller's query already has conditions.
        if (objectQuery.getWhereBuilder().length() > 0) {
            objectQuery.addCondition("and paidArap is not null ", null, null);
        } else {
            objectQuery.addCondition("paidArap is not null ", null, null);
        }
        return findByFilter(objectQuery);
    }

    @Override
    public List<BigDecimal> findPriceHistory(BusinessUnits unit, Warehouse warehouse,
                                             Product product, String productUnit) {
        // The "where 1=1" clause lets each optional filter below start with "and". A filter is
        // added only for an argument that is set, meaning non-null with an id or a non-blank unit.
        // With none set, every detail price is returned.
        String hql = "select d.price as price from "+this.getEntityClass().getName()+" o join o.details d where 1=1 ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        if (unit != null && unit.getId() != null) {
            hql += " and o.businessUnit =:businessUnit ";
            paramValueMap.put("businessUnit", unit);
        }
        if (warehouse != null && warehouse.getId() != null) {
            hql += " and o.warehouse =:warehouse ";
            paramValueMap.put("warehouse", warehouse);
        }
        if (product != null && product.getId() != null) {
            // A product filter also excludes gift lines and lines tied to VIP stock, so their
            // prices are not returned.
            hql += " and d.product =:product and (d.gift is null or d.gift =false ) and d.vipStockId is null";
            paramValueMap.put("product", product);
        }
        if (!StringUtils.isBlank(productUnit)) {
            hql += " and d.productUnit=:productUnit ";
            paramValueMap.put("productUnit", productUnit);
        }
        List<BigDecimal> masters = findListByMap(hql, paramValueMap);
        return masters;
    }


    /**
     * The unit's bills still open (state AUDITED, PROCESS or SUSPEND) that carry a paidArap.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<T> findByBusinessUnit(BusinessUnits unit) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("states", StateManager.getUnCompleteStates());
        param.put("unit", unit);
        return findListByMap("from " + getEntityClass().getName()
                + " where paidArap is not null and state in(:states) and businessUnit=:unit", param);
    }

    /**
     * 求一段时间内一些单的总金额和总数量
     */
    @Override
    public List<LongBigDecimalVO> sumByDateRange(Date start, Date end) {


        // Binds startDate and endDate to amountsBetweenDatesQuery, where start is inclusive and
        // end exclusive, giving one row per fund account.
        return findByNamedParam(amountsBetweenDatesQuery, new String[]{"startDate", "endDate"},
                new Object[]{start, end});

    }

    @Override
    public List<LongBigDecimalVO> sumBefore(Date end) {

        // Gives the same per-account sums, counting every bill dated before end.
        return findByNamedParam(amountsBeforeQuery, new String[]{"endDate"},
                new Object[]{end});
    }
}
