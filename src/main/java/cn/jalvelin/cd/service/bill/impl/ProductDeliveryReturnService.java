/*
 * Runs sale return bills. Applying a return puts each line's goods back into stock and counts its
 * quantity against the linked sale line; rolling it back takes the goods out again and releases
 * that count. Money moves with the sign flipped from a sale: the paid sum is negated for the fund
 * account and the arap for the receivable. The return's own arap amount is always zero, and the
 * plan and order builders yield null. cancelById turns a whole sale into one return bill, but only
 * after finding no quantity already returned on any of its lines.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productDeliveryReturnService")
public class ProductDeliveryReturnService extends ProductCommonService<ProductDeliveryReturnMaster> implements cn.jalvelin.cd.service.bill.ProductDeliveryReturnService {

    /**
     * Backs getDao and queryList, so inherited reads and writes of return bills go through it.
     */
    private ProductDeliveryReturnDao productDeliveryReturnDao;

    @Resource
    public void setProductDeliveryReturnDao(ProductDeliveryReturnDao productDeliveryReturnDao) {
        this.productDeliveryReturnDao = productDeliveryReturnDao;
    }

    /**
     * Used only by cancelById, to load the sale that a one-step return copies.
     */
    private ProductDeliveryDao productDeliveryDao;

    @Resource
    public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
        this.productDeliveryDao = productDeliveryDao;
    }
    /**
     * Both the plan and order builders answer null rather than a set for return bills.
     */
    @Override
    protected Set buildPlanItems(Map planMap) {
        return null;
    }

    @Override
    protected Set buildOrderItems(Map orderMap, BigDecimal paid) {
        return null;
    }

    /**
     * Always zero, whatever the bill holds; getArapAmount hands this value on.
     */
    protected BigDecimal calcArapAmount(ProductDeliveryReturnMaster t) {
        return BigDecimal.ZERO;
    }

    /**
     * Flips the sign before adjusting: a paid sum of 50 reaches adjustBalance as -50, where the
     * sale service passes 50 unchanged.
     */
    @Override
    protected void updateFundAccountBalance(Long id, BigDecimal paid) {
        fundAccountService.adjustBalance(id, paid.negate());
    }

    @Override
    protected GenericDao<ProductDeliveryReturnMaster> getDao() {
        return productDeliveryReturnDao;
    }

    /**
     * Same flip for the receivable: an arap of 30 is passed to addReceivable as -30, with lastDate
     * unchanged.
     */
    @Override
    protected void updateBusinessUnitArap(Long id, BigDecimal ARAP, Date lastDate) {
        businessUnitsService.addReceivable(id, ARAP.negate(), lastDate);
    }

    /**
     * Applies a return line by line. The stock row gets its amount, is inserted, and its lot is
     * kept on the line; then the returned quantity is checked and booked on the sale line, and
     * finally serial numbers are stocked in. The quota check runs only after the same line's stock
     * insert, so an over-return throws from inside the loop. The result is always true; failures
     * surface only as exceptions.
     */
    protected Boolean updateStockForReturn(ProductDeliveryReturnMaster t) {
        for (ProductCommonDetail detail : t.getDetails()) {
            ProductStockDetail psdetail = createStockDetail(detail);
            BigDecimal costAmount = detail.getCostAmount();
            // A line linked to a sale line but with no positive cost of its own takes the unit
            // cost of the sale line. Example with HALF_UP, price scale 4 and amount scale 2:
            // cost 100 over 3 units gives 33.3333, and 2 units in give 66.67. A zero quantity on
            // the looked-up line makes the division throw ArithmeticException.
            if (detail.getStockCommonDetailID() != null && !NumberUtils.isPositive(costAmount)) {
                ProductCommonDetail commdetail = productCommonDetailDao.findById(detail.getStockCommonDetailID());
                // The new stock row refers to the lot that the sale line took its goods from.
                psdetail.setStockDetailId(commdetail.getStockDetailID());
                Integer roundingMode = pssSettingService.getRoundingMode();
                Integer priceScale = pssSettingService.getPriceScale();
                Integer amountScale = pssSettingService.getAmountScale();
                BigDecimal price = commdetail.getCostAmount().divide(commdetail.getQuantity(), priceScale, roundingMode);
                psdetail.setAmount(price.multiply(psdetail.getInquantity()).setScale(amountScale, roundingMode));
            } else
                psdetail.setAmount(costAmount);
            productStockDetailService.insert(psdetail);
            // The line keeps the lot it put in (or, for an assigned lot, the one it added back to).
            detail.setStockDetailID(null == psdetail.getId() ? psdetail.getStockDetailId() : psdetail.getId());
            // Runs for every line; a line with no linked sale line passes through it untouched.
            checkRefundQuantity(detail, detail.getProduct());
            // Serial numbers go in under bill type 12, the type buildFromDelivery gives return
            // bills, keyed by this line's id.
            if (detail.getProduct().useSeriesNumber())
                productSeriesNumberService.stockIn(detail.SNToSNArray(), detail.getProduct(),
                        detail.getMaster().getWarehouse(),
                        12, detail.getId());
        }
        return true;
    }

    /**
     * Keeps a sale line's returnQuantity within its quantity. What is available is the quantity
     * minus what was returned so far, with null counting as zero. Example: sold 10 and returned 3
     * leaves 7. Returning 8 throws MessageException naming the product and 7, while returning 7
     * stores 10 as the new returned total and updates the sale line. Lines without a linked sale
     * line are skipped.
     */
    public void checkRefundQuantity(ProductCommonDetail detail, Product product) {
        Long stockCommonDetailID = detail.getStockCommonDetailID();
        if (stockCommonDetailID != null) {
            ProductCommonDetail stockCommonDetail = productCommonDetailDao.findById(stockCommonDetailID);
            BigDecimal quantity = stockCommonDetail.getQuantity();
            BigDecimal refundQuantity =
                    stockCommonDetail.getReturnQuantity() != null ? stockCommonDetail.getReturnQuantity() : BigDecimal.ZERO;
            BigDecimal quan = quantity.subtract(refundQuantity);
            // BigDecimal.compareTo yields only -1, 0 or 1, so this fires only when the request
            // exceeds what is left; an exact match is allowed.
            if (quan.compareTo(detail.getQuantity()) == -1)
                throw new MessageException("pss.exception", new String(product.getName() + "该单据中可退货数量为" + quan.toString() + ",退货数量达到上限，无法退货功能！"));
            stockCommonDetail.setReturnQuantity(detail.getQuantity().add(refundQuantity));
            productCommonDetailDao.update(stockCommonDetail);
        }
    }

    /**
     * Undoes updateStockForReturn for each line. Stock leaves through calcStockCost with the
     * line's quantity and cost, the sale line's returned count drops again, and serial numbers are
     * stocked out.
     */
    protected void restoreStock(ProductDeliveryReturnMaster master) {
        for (ProductCommonDetail detail : master.getDetails()) {
            Long stockDetailId = null;
            // The stock detail is the lot this line keeps; without one it is taken from the source
            // sale line when the line is linked to one.
            if (null == detail.getStockDetailID() && null != detail.getStockCommonDetailID()) {
                ProductCommonDetail commDetail = productCommonDetailDao.findById(detail.getStockCommonDetailID());
                stockDetailId = commDetail.getStockDetailID();
            } else
                stockDetailId = detail.getStockDetailID();
            productStockDetailService.calcStockCost(master.getWarehouse(), detail.getProduct(), detail.getQuantity(),
                    detail.getCostAmount(), stockDetailId, false);
            revertReturnQuantity(detail);
            if (detail.getProduct().useSeriesNumber())
                productSeriesNumberService.stockOut(
                        detail.SNToSNArray(),
                        detail.getProduct(),
                        master.getWarehouse(),
                        -1,
                        detail.getId());
        }
    }

    /**
     * Subtracts this line's quantity from the sale line's returned total; for example, 10 minus 7
     * leaves 3. It reads that total without a null default, so it relies on checkRefundQuantity
     * having set it when the return was applied.
     */
    private void revertReturnQuantity(ProductCommonDetail detail) {
        Long stockCommonDetailID = detail.getStockCommonDetailID();
        if (null != stockCommonDetailID) {
            ProductCommonDetail stockCommonDetail = productCommonDetailDao.findById(stockCommonDetailID);
            stockCommonDetail.setReturnQuantity(stockCommonDetail.getReturnQuantity().subtract(detail.getQuantity()));
            productCommonDetailDao.update(stockCommonDetail);
        }
    }

    @Override
    public List<ProductDeliveryReturnMaster> queryList(HqlQuery objectQuery) {
        return productDeliveryReturnDao.findByQuery(objectQuery);
    }

    /**
     * One-step return of a whole sale, where the id names a sale, not a return. A sale with no
     * number is refused with a not-supported message, and an id matching no sale does nothing. A
     * sale with any returned quantity is refused by checkNotReturned; otherwise a return copied
     * from it is inserted.
     */
    @Override
    public void cancelById(int id) {
        // Widens the int to Long by way of its decimal text.
        Long idL = Long.parseLong(id + "");
        ProductDeliveryMaster productDeliveryMaster = productDeliveryDao.findById(idL);
        if (null != productDeliveryMaster && productDeliveryMaster.getItem() == null)
            throw new MessageException("pss.exception.notsupport", new String("期初数据一键退货"));
        if (null != productDeliveryMaster) {
            //检查商品是否已经退货
            checkNotReturned(productDeliveryMaster);
            // Runs only after checkNotReturned passes, so a sale with earlier returns never
            // reaches the build or the insert.
            ProductDeliveryReturnMaster master = buildFromDelivery(productDeliveryMaster);
            insert(master);
        }
    }

    /**
     * Copies a sale into a new return bill (type 12). All master fields but number, id and details
     * are copied. Each line is copied without id, master, memos and refundQuantity. Its memos become
     * the sale's number, and it links to its sale line so the returned quantity is tracked there.
     * A fresh number is generated last.
     */
    public ProductDeliveryReturnMaster buildFromDelivery(ProductDeliveryMaster productDeliveryMaster) {
        ProductDeliveryReturnMaster data = new ProductDeliveryReturnMaster();
        BeanCopyUtil.copyProperties(productDeliveryMaster, data, "item", "id", "details");
        data.setBillType(12);
        List<ProductCommonDetail> details = productDeliveryMaster.getDetails();
        for (ProductCommonDetail detail : details) {
            ProductCommonDetail deliveryReturnDetail = new ProductCommonDetail();
            BeanCopyUtil.copyProperties(detail, deliveryReturnDetail, "id", "master", "memos", "refundQuantity");
            deliveryReturnDetail.setMaster(data);
            deliveryReturnDetail.setMemos(productDeliveryMaster.getItem());
            data.getDetails().add(deliveryReturnDetail);
            deliveryReturnDetail.setStockCommonDetailID(detail.getId());
        }
        data.setItem(generateNo(getMasterClassName()));
        return data;
    }

    /**
     * Refuses a sale once any of its lines has a non-zero returned quantity; null and zero both
     * pass. The message quotes that line's memos.
     */
    protected void checkNotReturned(ProductDeliveryMaster master) {
        for (ProductCommonDetail detail : master.getDetails()) {
            BigDecimal quantity = detail.getReturnQuantity();
            if (null != quantity && quantity.compareTo(BigDecimal.ZERO) != 0) {
                throw new MessageException("pss.exception", new String("销售单据为" + detail.getMemos() + " 的单据,部分或全部商品已经退过货,无法使用一键退货功能！"));
            }
        }
    }

    /**
     * Key passed to generateNo by buildFromDelivery when numbering a return.
     */
    @Override
    protected String getMasterClassName() {
        return "ProductDeliveryReturnMaster";
    }


    protected ProductDeliveryReturnMaster createMaster() {
        return new ProductDeliveryReturnMaster();
    }

    /**
     * The four hooks below route the inherited bill service to this class: rollback to
     * restoreStock, stock changes to updateStockForReturn, arap to calcArapAmount and new bills to
     * createMaster.
     */
    @Override
    protected void rollbackStock(ProductDeliveryReturnMaster x0) {
        restoreStock(x0);
    }

    @Override
    protected Boolean applyStockChanges(ProductDeliveryReturnMaster x0) {
        return updateStockForReturn(x0);
    }

    @Override
    protected BigDecimal getArapAmount(ProductDeliveryReturnMaster x0) {
        return calcArapAmount(x0);
    }

    @Override
    protected ProductDeliveryReturnMaster createBill() {
        return createMaster();
    }

}
