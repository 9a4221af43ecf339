/*
 * Posts a transfer bill between two warehouses at cost, and reverses it on discard by running the
 * same steps with the warehouses swapped. Each line's quantity is converted and taken from the
 * source warehouse. The returned cost becomes the line's cost and amount, and it prices a new
 * stock lot recorded in the destination, whose id is kept on the line. Serial numbers, for
 * products that track them, move along with the stock.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;
import cn.jalvelin.cd.service.bill.ProductTransferSameService;
import cn.jalvelin.cd.util.exception.MessageException;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 调拨单
 *
 */
@Service("productTransferSameService")
public class ProductTransferSameServiceImpl extends ProductTransferServiceBase<ProductTransferSameMaster> implements
        ProductTransferSameService {
    private cn.jalvelin.cd.dao.bill.ProductTransferSameMasterDao productTransferSameDao;

    @Resource
    public void setProductTransferSameDao(cn.jalvelin.cd.dao.bill.ProductTransferSameMasterDao productTransferSameDao) {
        this.productTransferSameDao = productTransferSameDao;
    }

    @Override
    protected GenericDao<ProductTransferSameMaster> getCardOptions() {
        return productTransferSameDao;
    }

    @Override
    protected void applyBill(ProductTransferSameMaster master) {
        applyTransfer(master, master.getOutWarehouse(), master.getInWarehouse());
    }

    private void applyTransfer(ProductTransferSameMaster master, Warehouse outWarehouse, Warehouse inWarehouse) {
        for (ProductTransferDetail detail : master.getDetails()) {
            //转出
            Product product = detail.getProduct();
            product = productService.getById(product.getId());
            BigDecimal quantity = convertQuantity(detail, product);
            // 出库-出仓库
            BigDecimal cost = productStockDetailService.calcStockQuantity(outWarehouse, product, quantity,
                    detail.getStockDetailID(), false);
            //调拨金额  同入库批次金额
            detail.setCostAmount(cost);
            // Both fields are overwritten on every run regardless of bill state, so a discard
            // reprices the line at the cost drawn from the destination warehouse instead of
            // keeping the audit figures.
            detail.setAmount(cost);

            ProductStockDetail psdetailOut = new ProductStockDetail(5, master.getBillDate(),
                    master.getItem(), master.getId(), detail.getId(), inWarehouse, product, quantity, cost);
            productStockDetailService.insert(psdetailOut);
            // Kept on the line so that onDiscard takes back this lot.
            detail.setStockDetailID(psdetailOut.getId());

            // A null tracking flag counts as false, so only products explicitly marked true have
            // their serial numbers checked and moved.
            if (null != product.getUseSeriesNumber() && product.getUseSeriesNumber()) {
                checkSeriesNumbers(detail, product);
                productSeriesNumberService.stockOut(detail.SNToSNArray(), detail.getProduct(), outWarehouse, master.getBillType(), detail.getId());
                productSeriesNumberService.stockIn(detail.SNToSNArray(), detail.getProduct(), inWarehouse, master.getBillType(),detail.getId());
            }

        }
    }


    @Override
    protected void onDiscard(ProductTransferSameMaster master) {
        // Swapping the warehouses sends each line's stock and serial numbers back from the
        // destination to the source.
        applyTransfer(master, master.getInWarehouse(), master.getOutWarehouse());
    }

    @Override
    protected ProductTransferSameMaster newBill() {
        return new ProductTransferSameMaster();
    }

    /**
     * Throws MessageException unless the number of comma-separated serial numbers equals the
     * entered quantity truncated to an int; 2.7 truncates to 2, so two numbers pass.
     */
    protected void checkSeriesNumbers(ProductTransferDetail detail, Product product) {
        String strNumber = detail.getSeriesNumbers();
        String snb[] = strNumber.split(",");
        if (snb.length != detail.getQuantity().intValue()) {
            throw new MessageException("pss.exception.noteq", new String("序列号数"),
                    new String("录入数"));
        }
    }

    @Override
    protected String getMasterClassName() {
        return "ProductTransferSameMaster";
    }

}
