/*
 * Posts a transfer bill between two warehouses and reverses it on discard, pricing each moved lot
 * by the bill's state. applyBill and onDiscard both run applyTransfer, the second with the
 * warehouses swapped, so a discard sends each line back to the source. For each line, the quantity
 * is converted, drawn from the source warehouse, recorded as a new stock lot in the destination,
 * and any tracked serial numbers move the same way.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;
import cn.jalvelin.cd.service.bill.ProductTransferDiffService;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 调拨单
 *
 */
@Service("productTransferDiffService")
public class ProductTransferDiffServiceImpl extends ProductTransferServiceBase<ProductTransferDiffMaster> implements
        ProductTransferDiffService {

    private cn.jalvelin.cd.dao.bill.ProductTransferDiffDao productTransferDiffDao;

    @Resource
    public void setProductTransferDiffDao(cn.jalvelin.cd.dao.bill.ProductTransferDiffDao productTransferDiffDao) {
        this.productTransferDiffDao = productTransferDiffDao;
    }

    @Override
    protected void applyBill(ProductTransferDiffMaster master) {
        applyTransfer(master, master.getOutWarehouse(), master.getInWarehouse());
    }

    private void applyTransfer(ProductTransferDiffMaster master, Warehouse outWarehouse, Warehouse inWarehouse) {
        for (ProductTransferDetail detail : master.getDetails()) {
            Product product = detail.getProduct();
            // Uses the stored product fetched by id rather than the one attached to the line, so
            // its settings come from the store.
            product = productService.getById(product.getId());
            BigDecimal quantity = convertQuantity(detail, product);
            // 出库-出仓库
            BigDecimal amount = null;
            // Passes the lot id kept on the line, which on discard is the lot this method recorded
            // at audit; the returned value is treated as the cost.
            BigDecimal cost = productStockDetailService.calcStockQuantity(outWarehouse, product, quantity,
                    detail.getStockDetailID(), false);
            // An audited bill prices the new lot at the line's entered amount and records the
            // outgoing cost on the line. A discarded bill prices the returning lot at that
            // recorded cost, so it goes back at the cost it left at. Any other state leaves the
            // amount null.
            if (State.AUDITED.equals(master.getState())) {
                // 审核
                amount = detail.getAmount();
                detail.setCostAmount(cost);
            } else if (State.DISCARD.equals(master.getState())) {
                // 作废
                amount = detail.getCostAmount();
            }

            ProductStockDetail psdetail = new ProductStockDetail(5, master.getBillDate(),
                    master.getItem(), master.getId(), detail.getId(), inWarehouse, product, quantity, amount);
            productStockDetailService.insert(psdetail);
            // Kept on the line so that onDiscard takes back this lot.
            detail.setStockDetailID(psdetail.getId());

            if (product.useSeriesNumber()) {
                checkSeriesNumbers(detail);
                productSeriesNumberService.stockOut(detail.SNToSNArray(), detail.getProduct(), outWarehouse, master.getBillType(), detail.getId());
                productSeriesNumberService.stockIn(detail.SNToSNArray(), detail.getProduct(), inWarehouse, master.getBillType(),detail.getId());
            }
        }
    }

    @Override
    protected void onDiscard(ProductTransferDiffMaster master) {
        applyTransfer(master, master.getInWarehouse(), master.getOutWarehouse());
    }

    @Override
    protected ProductTransferDiffMaster newBill() {
        return new ProductTransferDiffMaster();
    }

    @Override
    protected GenericDao<ProductTransferDiffMaster> getCardOptions() {
        return productTransferDiffDao;
    }

    /**
     * Counts the comma-separated serial numbers and requires the count to equal the entered
     * quantity truncated to an int; for example, A,B,C passes with quantity 3 and throws
     * MessageException with quantity 2.
     */
    protected void checkSeriesNumbers(ProductTransferDetail detail) {
        String strNumber = detail.getSeriesNumbers();
        String snb[] = strNumber.split(",");
        if (snb.length != detail.getQuantity().intValue()) {
            throw new MessageException("pss.exception.noteq", new String("序列号数"),
                    new String("录入数"));
        }
    }

    @Override
    protected String getMasterClassName() {
        return "ProductTransferDiffMaster";
    }
}
