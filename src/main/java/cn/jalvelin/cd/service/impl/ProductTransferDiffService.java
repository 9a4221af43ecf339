/*
 * Processes a ProductTransferDiffMaster bill line by line. For each detail it reloads the product,
 * converts the quantity to base units and asks the stock DAO for the out-warehouse cost. It stores
 * that cost on the line and saves a stock record in the in-warehouse, valued at the line's own
 * amount. For products flagged to use serial numbers, it then moves each listed number from the
 * out-warehouse to the in-warehouse. handleMaster is the entry point that hands the bill to
 * processDiffMaster.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductTransferDiffDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;
import cn.jalvelin.cd.service.bill.IProductTransferDiffService;
import cn.jalvelin.cd.util.exception.BusinessException;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productTransferDiffService")
public class ProductTransferDiffService extends BaseProductTransferService implements IProductTransferDiffService {

    private ProductTransferDiffDao productTransferDiffDao;
    @Resource
    public void setProductTransferDiffDao(ProductTransferDiffDao productTransferDiffDao) {
        this.productTransferDiffDao = productTransferDiffDao;
    }

    protected void processDiffMaster(ProductTransferDiffMaster master) {
        Warehouse outWarehouse = master.getOutWarehouse();
        Warehouse inWarehouse = master.getInWarehouse();

        for (ProductTransferDetail detail : master.getDetails()) {
            Product product = detail.getProduct();
            // Reloaded by id so the serial-number flag and unit relations come from the stored
            // product, not from the submitted detail.
            product = productDao.getById(product.getId());
            // 计算换算后的数量
            BigDecimal quantity = computeBaseQuantity(detail, product);

            //若是移出，则需获取成本金额
            BigDecimal cost = productStockDetailDao
            .getStockOutCost(outWarehouse, product, quantity, detail.getStockDetailID());
            // Here the cost is only recorded on the line; the stock record below is valued at
            // detail.getAmount(), so the two can differ.
            detail.setCostAmount(cost); // 设置单据的成本金额

            // 移入库存明细，金额取单据明细的金额
            ProductStockDetail psdetail = new ProductStockDetail(5, master.getBillDate(),
                    master.getItem(), master.getId(), detail.getId(), inWarehouse, product, quantity, detail
                            .getAmount());
            productStockDetailDao.save(psdetail);

            //处理序列号
            if(null != product.getUseSeriesNumber())
                if (product.getUseSeriesNumber()) {
                    transferSeriesNumbers(detail,product);
                }
        }
    }


    @Override
    protected GenericDao<ProductTransferDiffMaster> getDao() {
        return this.productTransferDiffDao;
    }

    protected void transferSeriesNumbers(ProductTransferDetail detail, Product product) {
        String strNumber = detail.getSeriesNumbers(); // 序列号字段
        String[] snb = new String[0];
        if(null != strNumber)
            snb = strNumber.split(",");  // 取得所有的序列号		

        // The check uses the entered quantity truncated to an int, not the converted base
        // quantity: "A1,A2,A3" passes only for quantities from 3 up to below 4. Trailing empty
        // parts are dropped by split, so "A1,A2," counts as two, and a null field counts as zero.
        if (snb.length != detail.getQuantity().intValue()) { // 序列号的个数和数量相等
            throw new BusinessException("pss.exception.noteq", new String("序列号数"),
                    new String("录入数"));
        }

        String exStr = "";
        for (String str : snb) {

            // 查询序列表
            List<ProductSeriesNumber> list = productSeriesNumberDao.findSeriesNumbers(product, detail
                    .getMaster().getOutWarehouse(), Integer.valueOf(1), str);
            // Only numbers found in the out-warehouse with state 1 are moved. The first match is
            // set to -1 with out type 142, and a new state-1 record with in type 141 is saved for
            // the in-warehouse, where a later transfer out can find it.
            if (list.size() > 0) {
                ProductSeriesNumber outProductSeriesNumber = list.get(0);
                outProductSeriesNumber.setState(-1);
                outProductSeriesNumber.setStockOutTime(getDbTime());
                outProductSeriesNumber.setStockOutID(detail.getId());
                outProductSeriesNumber.setOutType(142);
                productSeriesNumberDao.update(outProductSeriesNumber);
                ProductSeriesNumber inProductSeriesNumber = new ProductSeriesNumber();
                inProductSeriesNumber.setProduct(detail.getProduct());
                inProductSeriesNumber.setWarehouse(detail.getMaster().getInWarehouse());
                inProductSeriesNumber.setSeriesNumber(str);
                inProductSeriesNumber.setStockInID(detail.getId());
                inProductSeriesNumber.setInType(141);
                inProductSeriesNumber.setStockInTime(getDbTime());
                inProductSeriesNumber.setState(1);
                productSeriesNumberDao.save(inProductSeriesNumber);
            } else {
                // Missing numbers are collected while the loop continues, so found ones are
                // already updated and saved before the exception is thrown.
                exStr += str + ",";
            }
        }
        // 把查不到的序列号抛给页面。
        if (!exStr.equals("")) {
            // Drops the trailing comma, so missing X9 and Y7 are reported as "X9,Y7".
            exStr = exStr.substring(0, exStr.length() - 1);
            throw new BusinessException("pss.exception.notexist", new String(exStr));
        }

    }

    @Override
    protected void handleMaster(Object o) {
        processDiffMaster((ProductTransferDiffMaster) o);
    }
}
