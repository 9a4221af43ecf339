/*
 * Service for inventory profit bills. Posting turns each detail line into a stock detail record.
 * For products flagged to use series numbers, it also stores one series number record per unit,
 * after checking that the count matches the quantity. Updates replace the stored detail list with
 * the submitted one. Both a null state and the new state are reset to the default.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.else_;
import cn.jalvelin.cd.do_.if_.return_;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.InventoryCommonDetail;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.service.bill.IInventoryProfitService;
import cn.jalvelin.cd.util.int_.do_;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("inventoryProfitService")
public class InventoryProfitServiceImpl
        extends BillStateServiceImpl<InventoryProfitMaster>
        implements IInventoryProfitService {

    private else_ inventoryProfitDao;
    //商品库存明细操作
    private return_ productStockDetailDao;

    @Resource
    public void setProductStockDetailDao(return_ productStockDetailDao) {
        this.productStockDetailDao = productStockDetailDao;
    }

    @Resource
    public void setInventoryProfitDao(else_ inventoryProfitDao) {
        this.inventoryProfitDao = inventoryProfitDao;
    }

    @Override
    public do__2<InventoryProfitMaster> getBaseDao() {
        return (do__2) inventoryProfitDao;
    }

    @Override
    protected InventoryProfitMaster loadOldMaster(InventoryProfitMaster domain) {
        return (InventoryProfitMaster) inventoryProfitDao.getById(domain.getId());
    }

    @Override
    protected void setDefaultState(InventoryProfitMaster domain) {
        // Unlike the combo purchase service, a bill still in the new state is also moved to the
        // default state.
        if (domain.getState() == null || State.NEW.equals(domain.getState())) {
            domain.setState(StateManager.getDefaultState());
        }
    }

    @Override
    protected void updateDetails(InventoryProfitMaster domain, InventoryProfitMaster vpo) {
        // The stored collection is emptied and refilled in place rather than replaced, so vpo
        // keeps the same collection object.
        vpo.getDetails().clear();
        vpo.getDetails().addAll(domain.getDetails());
    }

    protected void addStockDetails(InventoryProfitMaster master) {

        List<InventoryCommonDetail> details = master.getDetails();

        for (InventoryCommonDetail detail : details) {
            //明细的库存增加

            Product product = detail.getProduct();
            if(null != product){
                // The product is reloaded by id so that its series-number flag comes from the
                // stored record, not from the submitted detail.
                Long productId = product.getId();
                product = (Product) productDao.getById(productId);
            }

            //增加库存明细
            ProductStockDetail psdetail = new ProductStockDetail(
                    7, master.getBillDate(), master.getItem(),
                    master.getId(), detail.getId(), master.getWarehouse(), detail.getProduct(),
                    detail.getQuantity().abs(), detail.getAmount());

            productStockDetailDao.save(psdetail);
            //商品是否有序列号
            if (null != product && null != product.getUseSeriesNumber() && product.getUseSeriesNumber()) {
                addSeriesNumbers(detail, product);
            }
        }
    }

    protected void addSeriesNumbers(InventoryCommonDetail detail, Product product) {
        //增加序列号
        String seriesNumberStr = detail.getSeriesNumbers();

        String[] seriesNumbers = new String[0];
        // A null string gives zero series numbers, so only a quantity of zero passes the check
        // below.
        if (null != seriesNumberStr) {
            seriesNumbers = seriesNumberStr.split(",");
        }
        //判断序列号 是否与数量 一致
        if (seriesNumbers.length != detail.getQuantity().intValue()) {

            throw new do_(
                    "pss.exception.noteq",
                    new String[]{new String("序列号数"), new String("录入数")});
        }
        // Each number becomes its own record, tied to the detail id, the product and the master's
        // warehouse.
        for (String seriesNumber : seriesNumbers) {
            ProductSeriesNumber inProductSeriesNumber = new ProductSeriesNumber();
            inProductSeriesNumber.setProduct(detail.getProduct());
            inProductSeriesNumber.setWarehouse(detail.getMaster().getWarehouse());
            inProductSeriesNumber.setSeriesNumber(seriesNumber);
            inProductSeriesNumber.setStockInID(detail.getId());//指定明细的ID值
            inProductSeriesNumber.setInType(7);//盘赢单
            inProductSeriesNumber.setState(1);
            productSeriesNumberDao.save(inProductSeriesNumber);
        }
    }

    @Override
    protected void doPost(InventoryProfitMaster domain) {
        this.addStockDetails(domain);
    }
}
