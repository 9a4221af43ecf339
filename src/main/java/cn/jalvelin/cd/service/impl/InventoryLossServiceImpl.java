/*
 * Handles inventory loss bills. Posting prices each detail by the stock out-cost of its absolute
 * quantity in the bill's warehouse and sums the costs into the bill amount. For products that use
 * serial numbers, it checks each listed number and marks it as stocked out. A new or missing state
 * is replaced by the default state, and on update mergeChanges replaces the stored detail list
 * with the submitted one.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.InventoryLossDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.dao.base.ProductDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.InventoryCommonDetail;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.service.bill.InventoryLossService;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("inventoryLossService")
public class InventoryLossServiceImpl extends AbstractBillService implements InventoryLossService {
    private InventoryLossDao inventoryLossDao;
    /**
     * Filled by the overridden setProductDao; that override does not assign the inherited
     * productDao field.
     */
    private ProductDao productInfoDao;
    private ProductStockDetailDao productStockDetailDao;

    @Resource
    public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao) {
        this.productStockDetailDao = productStockDetailDao;
    }

    @Override
    @Resource
    public void setProductDao(ProductDao productDao) {
        this.productInfoDao = productDao;
    }

    @Resource
    public void setInventoryLossDao(InventoryLossDao inventoryLossDao) {
        this.inventoryLossDao = inventoryLossDao;
    }

    @Override
    public GenericDao<InventoryLossMaster> getDao() {
        return inventoryLossDao;
    }


    protected InventoryLossMaster findInventoryLoss(InventoryLossMaster master) {
        return this.inventoryLossDao.getById(master.getId());
    }

    protected void setDefaultState(InventoryLossMaster master) {
        // NEW is treated the same as no state, so both become the default state.
        if (master.getState() == null || State.NEW.equals(master.getState())) {
            master.setState(StateManager.getDefaultState());
        }
    }

    protected void copyDetails(InventoryLossMaster t, InventoryLossMaster dbRecord) {
        // The list is cleared and refilled rather than replaced, so the stored record keeps its
        // own collection object while holding the submitted details.
        dbRecord.getDetails().clear();
        dbRecord.getDetails().addAll(t.getDetails());
    }

    protected void calculateAmounts(InventoryLossMaster master) {

        List<InventoryCommonDetail> details = master.getDetails();
        BigDecimal total = BigDecimal.ZERO;
        for (InventoryCommonDetail detail : details) {
            Product product = productInfoDao.getById(detail.getProduct().getId());
            // Cost uses the absolute quantity, so a detail entered as -3 is priced as 3 units. The
            // detail's stock detail id is passed through to the DAO.
            BigDecimal cost = this.productStockDetailDao.calculateOutCost(master.getWarehouse(), product, detail.getQuantity().abs(), detail.getStockDetailID());
            detail.setAmount(cost);
            total = total.add(cost);
            // A null useSeriesNumber counts as false, so no serial check is made.
            if (null != product.getUseSeriesNumber() && product.getUseSeriesNumber()) {
                checkSeriesNumbers(detail, product);
            }
        }
        master.setAmount(total);

    }

    protected void checkSeriesNumbers(InventoryCommonDetail detail, Product product) {
        String strNumber = detail.getSeriesNumbers();
        String[] snb = new String[0];
        if (null != strNumber) {
            snb = strNumber.split(",");
        }

        // The number of comma-separated serials must equal the detail quantity truncated to an
        // int: "A1,A2" needs quantity 2, and a null list matches only 0.
        if (snb.length != detail.getQuantity().intValue()) {
            throw new BusinessException("pss.exception.noteq", new String("序列号数"), new String("录入数"));
        }

        String exStr = "";
        for (String str : snb) {
            // Each serial is looked up for the product in the master's warehouse with state 1. A
            // match is stamped with the database time, state -1, this detail's id and out type 6,
            // and then saved.
            List<ProductSeriesNumber> list = this.productSeriesNumberDao.findSeriesNumbers(product, detail.getMaster().getWarehouse(), 1, str);
            if (list.size() > 0) {
                ProductSeriesNumber outProductSeriesNumber = list.get(0);
                outProductSeriesNumber.setStockOutTime(this.getDbTime());
                outProductSeriesNumber.setState(-1);
                outProductSeriesNumber.setStockOutID(detail.getId());
                outProductSeriesNumber.setOutType(6);
                this.productSeriesNumberDao.update(outProductSeriesNumber);
            } else {
                // Unmatched serials are gathered and reported together after the loop, without the
                // trailing comma. Serials matched earlier in the loop have already been updated by
                // then.
                exStr = exStr + str + ",";
            }
        }
        if (!exStr.equals("")) {
            exStr = exStr.substring(0, exStr.length() - 1);
            throw new BusinessException("pss.exception.notexist", new String(exStr));
        }
    }

    @Override
    protected void mergeChanges(Object o, Object o1) {
        this.copyDetails((InventoryLossMaster) o, (InventoryLossMaster) o1);
    }

    @Override
    protected void postMaster(Object o) {
        this.calculateAmounts((InventoryLossMaster) o);
    }

    @Override
    protected void prepareMaster(Object o) {
        this.setDefaultState((InventoryLossMaster) o);
    }

    @Override
    protected Object loadOriginal(Object o) {
        return this.findInventoryLoss((InventoryLossMaster) o);
    }
}
