/*
 * Hibernate data access for bill masters of type T. It adds a payment to a bill while keeping the
 * total paid within its receivable or payable amount, lists bills that have payments, collects
 * past detail prices under optional filters, and reads amount summaries for a date range through
 * named HQL constants.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductCommonDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.number.NumberUtil;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractProductCommonDao<T extends ProductCommonMaster> extends HibernateDao<T> implements IProductCommonDao<T> {
    protected abstract T getMaster();

    @Override
    public void applyPaid(ProductCommonMaster master, BigDecimal paid) {
        if (null != master && null != master.getId() && master.getArap() != null) {
            // A null paid total counts as zero; for example, an amount of 100 with 40 already paid
            // and 70 more gives 110, so the exception fires.
            BigDecimal receivedArap = NumberUtil.nullToZero(master.getPaidArap());
            BigDecimal newPaid = receivedArap.add(paid);
            // The new total is set on the master before the check, so the in-memory object keeps
            // it even when the exception stops the update.
            master.setPaidArap(newPaid);
            int compareRet = newPaid.compareTo(master.getArap());
            if (compareRet > 0) {
                throw new BusinessException("pss.exception.lt", "pss.paid", "pss.arap");
            }
        }
        // The update runs even when the guard above was skipped.
        getHibernateTemplate().update(master);
    }

    @Override
    public ProductCommonMaster getMasterById(Long id) {
        // This looks up the base master class rather than T, so any subclass row with that id can
        // be returned.
        ProductCommonMaster master = (ProductCommonMaster) getHibernateTemplate().get(ProductCommonMaster.class, id);
        return master;
    }

    @Override
    public List<T> findPaidArapQuery(ObjectQuery objectQuery) {
        //无论有没有where条件,都添加上paidArap
        if (StringUtils.isNotBlank(objectQuery.getWhere())) {
            // The leading "and" joins this condition to an existing where clause.
            objectQuery.addWhere("and paidArap is not null ", null, null);
        } else {
            objectQuery.addWhere("paidArap is not null ", null, null);
        }
        return findByQuery(objectQuery);
    }

    @Override
    public List<BigDecimal> findPrices(BusinessUnits unit, Warehouse warehouse, Product product, String productUnit) {
        // "1=1" lets each optional filter below begin with "and".
        String hql = "select d.price as price from " + getEntityClass().getName() + " o join o.details d where 1=1 ";

        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        // A filter applies only when its entity has an id; a null entity or null id leaves that
        // filter out.
        if (unit != null && unit.getId() != null) {
            hql += " and o.businessUnit =:businessUnit ";
            paramValueMap.put("businessUnit", unit);
        }
        if (warehouse != null && warehouse.getId() != null) {
            hql += " and o.warehouse =:warehouse ";
            paramValueMap.put("warehouse", warehouse);
        }
        if (product != null && product.getId() != null) {
            // Gift lines are excluded only when a product filter is given.
            hql += " and d.product =:product and (d.gift is null or d.gift =false ) ";
            paramValueMap.put("product", product);
        }
        if (!StringUtils.isBlank(productUnit)) {
            hql += " and d.productUnit=:productUnit ";
            paramValueMap.put("productUnit", productUnit);
        }
        // Each row is one detail price, and duplicate prices are kept.
        List<BigDecimal> masters = findByParams(hql, paramValueMap);
        return masters;
    }

    @Override
    public List<LongBigDecimalVO> findAmountsByPeriod(Date start, Date end) {
        // The parameter names and values pair up by array position.
        List<LongBigDecimalVO> list = findByNamedParam(HQL_BETWEEN_DATES, new String[]{"startDate", "endDate"}, new Object[]{start, end});
        return list;
    }

    @Override
    public List<LongBigDecimalVO> findAmountsBefore(Date end) {
        return findByNamedParam(HQL_BEFORE_DATE, new String[]{"endDate"}, new Object[]{end});
    }
}
