/*
 * Base service for bills tied to a business unit. Its prepareMaster, postMaster and loadOriginal
 * hooks adapt AbstractBillService to typed helpers: a missing state gets the default, the original
 * is loaded by id, and posting runs postBusinessBill. Posting checks the advance against the
 * stored value, then adjusts the chosen fund account by the paid amount and the business unit by
 * the arap amount. It finishes by calling save2 and afterPost, both supplied by subclasses.
 * Helpers also collect distinct order bills from details and group product quantities by a plan
 * id.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.BusinessBillDetail;
import cn.jalvelin.cd.domain.bill.BusinessBillMaster;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.calc.CalculateUtil;
import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.base.ProductDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.util.DateHelper;
import cn.jalvelin.cd.util.state.StateManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

/**
 * 与往来单位相关的单据服务基类
 * <p/>
 *
 */
public abstract class AbstractBusinessBillService<T extends BusinessBillMaster> extends AbstractBillService {
    protected BusinessUnitsDao businessUnitsDao;
    protected FundAccountDao fundAccountDao;
    protected ProductStockDetailDao productStockDetailDao;
    /**
     * Filled by the overridden setProductDao; that override stores the DAO here and does not
     * assign the inherited productDao field.
     */
    protected ProductDao productInfoDao;
    protected CalculateUtil calculateUtil;

    public void setCalculateUtil(CalculateUtil calculateUtil) {
        this.calculateUtil = calculateUtil;
    }

    @Override
    @Resource
    public void setProductDao(ProductDao productDao) {
        this.productInfoDao = productDao;
    }

    @Resource
    public void setProductStockDetailDao(ProductStockDetailDao dao) {
        this.productStockDetailDao = dao;
    }

    @Resource
    public void setFundAccountDao(FundAccountDao dao) {
        this.fundAccountDao = dao;
    }


    @Resource
    public void setBusinessUnitsDao(BusinessUnitsDao dao) {
        this.businessUnitsDao = dao;
    }


    /**
     * 从具体明细中收集得到订单
     */
    protected Set<ProductOrderBillMaster> collectOrderBills(ProductCommonMaster t) {
        // Order bills are compared by id, not only by the set, so details holding separate objects
        // for the same order add it once. Details without an order are skipped. Example: details
        // referring to orders 5, 5 and 7 give a set of two.
        List<ProductCommonDetail> details = t.getDetails();
        Set<ProductOrderBillMaster> productOrderBills = new HashSet<ProductOrderBillMaster>();

        for (ProductCommonDetail detail : details) {
            //加入订单号
            ProductOrderBillMaster orderBillMaster = detail.getOrderBillMaster();
            boolean exist = false;
            if (null != orderBillMaster) {
                for (ProductOrderBillMaster productOrderBillMaster : productOrderBills) {
                    if (productOrderBillMaster.getId().equals(orderBillMaster.getId())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    productOrderBills.add(orderBillMaster);
                }
            }

        }
        return productOrderBills;
    }

    protected abstract Set<String> buildSubBillNos(Map<Long, List<ProductQuantity>> pqmap);

    protected abstract Set<String> buildSubBillNosWithQuantity(Map<Long, List<ProductQuantity>> pqmap, BigDecimal quantity);


    protected abstract BigDecimal getDbAdvance(T master);

    protected abstract void adjustFundAccount(Serializable id, BigDecimal amount);

    protected abstract void adjustArap(Serializable id, BigDecimal arap, Date date);


    protected abstract Boolean save2(T master);


    protected T findOriginal(T master) {
        return (T) findById(master.getId());
    }


    protected void addAssociatedProduct(Map<Long, List<ProductQuantity>> pqmap, BusinessBillDetail detail, Long planId) {
        // Groups a detail's product and quantity under planId, creating the list the first time
        // that plan is seen. Repeated products are appended, not summed.
        ProductQuantity productQuantity = new ProductQuantity(detail.getProduct(), detail.getQuantity());
        List<ProductQuantity> assoProducts = pqmap.get(planId);
        if (assoProducts == null) {
            assoProducts = new ArrayList<ProductQuantity>();
            pqmap.put(planId, assoProducts);
        }
        assoProducts.add(productQuantity);
    }

    protected void initDefaultState(T t) {
        // Only a null state is replaced; any state the caller set is kept.
        if (t.getState() == null) {
            t.setState(StateManager.getDefaultState());
        }
    }

    protected void postBusinessBill(T master) {
        FundAccount fd = master.getFundAccount();
        BigDecimal paid = master.getPaid();

        BigDecimal prepare = master.getAdvance();
        BigDecimal dbPrepare = this.getDbAdvance(master);

        // When the database holds an advance for this bill, the incoming advance must match it by
        // compareTo, so 10.0 and 10.00 match. Otherwise posting aborts with a RuntimeException
        // before any account is changed.
        if ((null != dbPrepare) && prepare.compareTo(dbPrepare) != 0) {
            throw new RuntimeException("前台传入的定单金额不正确!");
        }

        // The fund account changes only when one is chosen with a positive id and the paid amount
        // is non-zero.
        if ((null != fd) && fd.getId() > 0L && paid.compareTo(BigDecimal.ZERO) != 0) {
            //如果选择了资金账户
            this.adjustFundAccount(fd.getId(), paid);
        }

        // The arap adjustment for the business unit runs on every posting. After it, save2
        // persists the bill and afterPost runs last.
        this.adjustArap(master.getBusinessUnit().getId(), master.getArap(), DateHelper.truncateToDay(null));
        save2(master);

        afterPost(master);
    }

    public abstract void afterPost(T master);

    @Override
    protected void postMaster(Object o) {
        this.postBusinessBill((T) o);
    }

    @Override
    protected void prepareMaster(Object o) {
        this.initDefaultState((T) o);
    }

    @Override
    protected Object loadOriginal(Object o) {
        return this.findOriginal((T) o);
    }
}
