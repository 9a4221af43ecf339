/*
 * Handles purchase returns. The base bill flow calls applyStock, which prices each line through
 * the stock service, checks the line against its source purchase line and raises that line's
 * returned quantity, and moves serial numbers out. rollbackStock undoes this by inserting a stock
 * row per line, lowering the source line's returned quantity and moving serials back in.
 * cancelById builds a complete return from a purchase that has had nothing returned yet and
 * inserts it through the base flow. Money goes to the fund account unchanged and to the business
 * unit's payable negated.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productPurchaseReturnService")
public class ProductPurchaseReturnService extends AbstractProductBillService<ProductPurchaseReturnMaster> implements
        cn.jalvelin.cd.service.bill.ProductPurchaseReturnService {
    private ProductPurchaseReturnDao productPurchaseReturnDao;
    private ProductPurchaseDao productPurchaseDao;

    @Resource
    public void setProductPurchaseReturnDao(
            ProductPurchaseReturnDao productPurchaseReturnDao) {
        this.productPurchaseReturnDao = productPurchaseReturnDao;
    }

    @Resource
    public void setProductPurchaseDao(ProductPurchaseDao productPurchaseDao) {
        this.productPurchaseDao = productPurchaseDao;
    }

    @Override
    protected Set buildPlanItems(Map planMap) {
        return null;
    }

    @Override
    protected Set buildOrderItems(Map orderMap, BigDecimal paid) {
        return null;
    }

    protected BigDecimal calculateReturnAmount(ProductPurchaseReturnMaster master) {
        return BigDecimal.ZERO;
    }

    @Override
    protected void updateFundAccountBalance(Long id, BigDecimal paid) {
        // The paid amount is passed through unchanged to the fund account balance.
        fundAccountService.adjustBalance(id, paid);
    }

    @Override
    protected void updateBusinessUnitArap(Long id, BigDecimal ARAP, Date lastDate) {
        // The amount is negated before it is added to the unit's payable, so a return of 200 adds
        // -200.
        businessUnitsService.addPayable(id, ARAP.negate(), lastDate);
    }

    protected Boolean updateSeriesAndCost(ProductPurchaseReturnMaster master) {
        for (ProductCommonDetail detail : master.getDetails()) {
            Product product = detail.getProduct();
            BigDecimal quantity = convertQuantity(detail);
            // The converted quantity and the source stock row id go into the stock calculation,
            // and the cost it returns becomes the line's cost amount.
            BigDecimal cost = productStockDetailService.calcStockQuantity(master.getWarehouse(), product,
                    quantity, detail.getStockDetailID(), false);
            detail.setCostAmount(cost);
            // This throws before any serial number moves if the source line has too little left to
            // return; otherwise it raises the source line's returned quantity, which
            // revertStockCommonDetail lowers again.
            checkReturnQuantity(detail, product);
            if (product.useSeriesNumber()) {
                productSeriesNumberService.stockOut(detail.SNToSNArray(), detail.getProduct(), detail.getMaster().getWarehouse(),
                        detail.getMaster().getBillType().intValue(), detail.getId());
            }
        }
        return true;
    }

    protected void revertStock(ProductPurchaseReturnMaster master) {
        for (ProductCommonDetail detail : master.getDetails()) {
            // Each line gets a new stock row inserted rather than an existing row edited.
            ProductStockDetail productStockDetail = createStockDetail(detail);
            productStockDetailService.insert(productStockDetail);
            revertStockCommonDetail(detail);
            if (detail.getProduct().useSeriesNumber()) {
                productSeriesNumberService.stockIn(detail.SNToSNArray(), detail.getProduct(),
                        master.getWarehouse(), -1, detail.getId());
            }
        }
    }

    private void revertStockCommonDetail(ProductCommonDetail detail) {
        Long stockCommonDetailID = detail.getStockCommonDetailID();
        if (null != stockCommonDetailID) {
            ProductCommonDetail stockCommonDetail = productCommonDetailDao.findById(stockCommonDetailID);
            // Lowers the source line's returned quantity by this line's quantity, so 5 returned
            // with 2 reverted leaves 3.
            stockCommonDetail.setReturnQuantity(stockCommonDetail.getReturnQuantity()
                    .subtract(detail.getQuantity()));
            productCommonDetailDao.update(stockCommonDetail);
        }
    }

    public void checkReturnQuantity(ProductCommonDetail detail, Product product) {
        Long stockCommonDetailID = detail.getStockCommonDetailID();
        if (stockCommonDetailID != null) {
            ProductCommonDetail stockCommonDetail = productCommonDetailDao.findById(stockCommonDetailID);
            BigDecimal quantity = stockCommonDetail.getQuantity();
            // A source line with no returned quantity yet counts as zero returned.
            BigDecimal refundQuantity = (stockCommonDetail.getReturnQuantity() != null) ? stockCommonDetail.getReturnQuantity() : BigDecimal.ZERO;
            BigDecimal quan = quantity.subtract(refundQuantity);
            // Example: purchased 10 and already returned 4 leaves 6; asking for 7 throws with 6 in
            // the message, while asking for 6 passes.
            if (quan.compareTo(detail.getQuantity()) == -1) {//如果本次退货数量大于（进货数量-已退货数量）
                throw new MessageException("pss.exception", new String(product.getName() + "该单据中可退货数量为" + quan.doubleValue() + ",退货数量达到上限，无法退货功能！"));
            }
            // Stores the new total, for example 4 + 6 = 10, so the next check finds nothing left
            // to return.
            stockCommonDetail.setReturnQuantity(detail.getQuantity().add(refundQuantity));
            productCommonDetailDao.update(stockCommonDetail);
        }
    }

    @Override
    protected GenericDao<ProductPurchaseReturnMaster> getDao() {
        return productPurchaseReturnDao;
    }

    @Override
    public List<ProductPurchaseReturnMaster> queryList(HqlQuery objectQuery) {
        return productPurchaseReturnDao.findByQuery(objectQuery);
    }

    @Override
    public void cancelById(int id) {
        // The int id becomes a Long by way of its decimal text.
        Long idL = Long.parseLong(id + "");
        ProductPurchaseMaster productPurchaseMaster = productPurchaseDao.findById(idL);

        // A purchase without an item number is refused for a one-step return.
        if (null != productPurchaseMaster && productPurchaseMaster.getItem() == null) {
            throw new MessageException("pss.exception.notsupport", new String("期初数据一键退货"));
        }
        // An id with no matching purchase does nothing and returns quietly.
        if (null != productPurchaseMaster) {
            // Any line with a returned quantity blocks the whole one-step return, so a partly
            // returned purchase cannot be returned again this way.
            checkNotReturned(productPurchaseMaster);
            ProductPurchaseReturnMaster master = buildReturnMaster(productPurchaseMaster);
            insert(master);
        }
    }

    public ProductPurchaseReturnMaster buildReturnMaster(
            ProductPurchaseMaster productPurchaseMaster) {
        ProductPurchaseReturnMaster data = new ProductPurchaseReturnMaster();
        // item, id and details are not copied, so the return gets its own number, a new id and its
        // own detail list; the type is that of a return.
        BeanCopyUtil.copyProperties(productPurchaseMaster, data, "item", "id", "details");
        data.setBillType(11);
        List<ProductCommonDetail> purchases = productPurchaseMaster.getDetails();
        BigDecimal masterAmount = BigDecimal.ZERO;
        for (ProductCommonDetail purchase : purchases) {
            ProductCommonDetail purchaseReturnDetail = new ProductCommonDetail();
            // Copies every property of the purchase line except id, master, memos and
            // refundQuantity.
            BeanCopyUtil.copyProperties(purchase, purchaseReturnDetail, "id", "master", "memos", "refundQuantity");
            purchaseReturnDetail.setMaster(data);
            // The memo carries the purchase number, and stockCommonDetailID points at the purchase
            // line, which checkReturnQuantity later uses to limit and record the return.
            purchaseReturnDetail.setMemos(productPurchaseMaster.getItem());
            purchaseReturnDetail.setStockCommonDetailID(purchase.getId());
            purchaseReturnDetail.setSeriesNumbers(purchase.getSeriesNumbers());
            data.getDetails().add(purchaseReturnDetail);
        }
        // The bill number comes from generateNo for this class name, and the bill date from the
        // DAO's current timestamp.
        data.setItem(generateNo(getMasterClassName()));
        data.setBillDate(productPurchaseReturnDao.currentTimestamp());
        return data;
    }


    protected Product loadProduct(Long id) {
        return productDao.findById(id);
    }

    protected Boolean checkNotReturned(ProductPurchaseMaster master) {
        for (ProductCommonDetail detail : master.getDetails()) {
            BigDecimal quantity = detail.getReturnQuantity();
            // signum is used so that a stored 0.00 counts as nothing returned.
            if (null != quantity && 0 != quantity.signum()) {
                throw new MessageException("pss.exception", new String("进货单据为" + master.getItem() + " 的单据,部分或全部商品已经退过货,无法使用一键退货功能！"));
            }
        }
        return true;
    }

    @Override
    protected String getMasterClassName() {
        return "ProductPurchaseReturnMaster";
    }

    protected ProductPurchaseReturnMaster createMaster() {
        return new ProductPurchaseReturnMaster();
    }

    @Override
    protected void rollbackStock(ProductPurchaseReturnMaster master) {
        revertStock(master);
    }

    @Override
    protected Boolean applyStock(ProductPurchaseReturnMaster master) {
        return updateSeriesAndCost(master);
    }

    @Override
    protected BigDecimal calculateOrderAmount(ProductPurchaseReturnMaster master) {
        return calculateReturnAmount(master);
    }

    @Override
    protected ProductPurchaseReturnMaster newBill() {
        return createMaster();
    }
}
