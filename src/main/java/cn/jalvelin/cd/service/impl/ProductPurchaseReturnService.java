/*
 * Creates and processes purchase returns. isRevocable turns a whole purchase bill into a return
 * bill. It refuses bills with any returned quantity, copies every purchase detail into a return
 * detail that remembers its source detail, and saves the result through the inherited save2. When
 * the inherited flow refunds the bill, each detail is taken out of stock at its base quantity and
 * the resulting cost is stored. Each detail is also checked against the quantity still returnable
 * on its source purchase detail, whose count is then raised, and its serial numbers are marked
 * out. The amount is always zero, and fund and payable updates go through increaseBalance and
 * reducePayableWithDate.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductCommonDetailDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseDao;
import cn.jalvelin.cd.dao.bill2.ProductPurchaseReturnDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.service.bill.IProductPurchaseReturnService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.TextUtils;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@SuppressWarnings("all")
@Service("productPurchaseReturnService")
public class ProductPurchaseReturnService extends ProductBillService implements
        IProductPurchaseReturnService {

    private ProductPurchaseReturnDao productPurchaseReturnDao;
    /**
     * Used only to load the purchase bill that isRevocable converts.
     */
    private ProductPurchaseDao productPurchaseDao;
    /**
     * Reads and updates the source purchase details, so their returnQuantity tracks how much has
     * been returned.
     */
    private ProductCommonDetailDao productCommonDetailDao;

    @Resource
    public void setProductCommonDetailDao(
            ProductCommonDetailDao productCommonDetailDao) {
        this.productCommonDetailDao = productCommonDetailDao;
    }

    @Resource
    public void setProductPurchaseReturnDao(
            ProductPurchaseReturnDao productPurchaseReturnDao) {
        this.productPurchaseReturnDao = productPurchaseReturnDao;
    }

    @Resource
    public void setProductPurchaseDao(ProductPurchaseDao productPurchaseDao) {
        this.productPurchaseDao = productPurchaseDao;
    }

    /**
     * Both item collectors return null, so no plan or order items are gathered for returns.
     */
    @Override
    protected Set collectPlanItems(Map planMap) {
        return null;
    }

    @Override
    protected Set collectOrderItems(Map orderMap, BigDecimal paid) {
        return null;
    }

    /**
     * Always zero, whatever the details hold; computeAmount returns this.
     */
    protected BigDecimal getRefundAmount(ProductPurchaseReturnMaster master) {
        return BigDecimal.ZERO;
    }

    /**
     * The given amount is added to the fund account through increaseBalance.
     */
    @Override
    protected void updateFundAccount(Serializable id, BigDecimal paid) {
        fundAccountDao.increaseBalance(id, paid);
    }

    /**
     * The business unit's payable is reduced by arap, with lastDate as the date.
     */
    @Override
    protected void updateUnitBalance(Serializable id, BigDecimal arap, Date lastDate) {
        businessUnitsDao.reducePayableWithDate(id, arap, lastDate);
    }

    /**
     * Products are reloaded by id, so computeBaseQuantity and the serial flag read the stored
     * product. Order matters: stockOut runs and the cost is set before checkRefundQuantity, and
     * serial numbers come last. A failing check therefore throws after stock has already been
     * moved in this call. Returns true once every detail passes.
     */
    protected Boolean refundDetails(ProductPurchaseReturnMaster master) {
        for (ProductCommonDetail detail : master.getDetails()) {
            Product product = productDao.getById(detail.getProduct().getId());
            BigDecimal quantity = computeBaseQuantity(detail, product);
            BigDecimal cost = stockDetailDao.stockOut(master.getWarehouse(), product, quantity, detail.getStockDetailID());
            detail.setCostAmount(cost);
            checkRefundQuantity(detail, product);
            if (null != product.getUseSeriesNumber() && product.getUseSeriesNumber()) {
                //----------调用出货序列号方法-----------
                this.outSeriesNumbers(detail);
            }
        }
        return true;
    }

    /**
     * A null serial string counts as zero serial numbers. The count must equal the detail quantity
     * truncated to int, so "S1,S2" passes with quantity 2 and throws with quantity 3.
     */
    protected void outSeriesNumbers(ProductCommonDetail detail) {
        String strNumber = detail.getSeriesNumbers();
        String[] snb = {};
        if (null != strNumber) {
            snb = strNumber.split(",");
        }
        if (snb.length != detail.getQuantity().intValue()) {
            throw new BusinessException("pss.exception.noteq", new String("序列号数"), new String("录入数"));
        }
        //获得存序列号的的仓库
        String exStr = "";
        // Each serial is looked up for this product in the return's warehouse, passing 1 as it
        // stands. The first match is marked out with the database time, state -1, this detail's id
        // and out type 11. Serials with no match are collected instead of failing at once, so
        // matched serials are already updated when the error is raised.
        for (String str : snb) {
            List<ProductSeriesNumber> list = this.productSeriesNumberDao.findSeriesNumbers
                    (detail.getProduct(), detail.getMaster().getWarehouse(), 1, str);
            if (list.size() > 0) {
                ProductSeriesNumber productSeriesNumber = list.get(0);
                productSeriesNumber.setStockOutTime(getDbTime());
                productSeriesNumber.setState(-1);
                productSeriesNumber.setStockOutID(detail.getId());
                productSeriesNumber.setOutType(11);
                this.productSeriesNumberDao.update(productSeriesNumber);
            } else {
                exStr += str + ",";
            }
        }
        // The trailing comma is trimmed, so missing S3 and S4 are reported as "S3,S4".
        if (!exStr.equals("")) {
            exStr = exStr.substring(0, exStr.length() - 1);
            throw new BusinessException("pss.exception.notexist", new String(exStr));
        }
    }

    /**
     * Does nothing when the detail has no source detail id. The returnable quantity is the source
     * quantity minus its returnQuantity, with null read as zero. Bought 10 with 3 returned leaves
     * 7, so returning 8 throws, and returning 7 passes and stores 10 as the new returnQuantity.
     */
    public void checkRefundQuantity(ProductCommonDetail detail, Product product) {
        Long stockCommonDetailID = detail.getStockCommonDetailID();
        if (stockCommonDetailID != null) {
            ProductCommonDetail stockCommonDetail = this.productCommonDetailDao.getById(stockCommonDetailID);
            BigDecimal quantity = stockCommonDetail.getQuantity();
            BigDecimal refundQuantity = stockCommonDetail.getReturnQuantity() != null ? stockCommonDetail.getReturnQuantity() : BigDecimal.ZERO;
            BigDecimal quan = quantity.subtract(refundQuantity);
            // This matches only when the remaining quantity is less than the requested one;
            // returning exactly the remaining amount is allowed.
            if (quan.compareTo(detail.getQuantity()) == -1) {
                throw new BusinessException("", new String(product.getName() + "该单据中可退货数量为" + quan.doubleValue() + ",退货数量达到上限，无法退货功能！"));
            }
            // 如果是序列商品判断退货的序列是否与进货时一致
            if (null != product.getUseSeriesNumber() && product.getUseSeriesNumber()) {
                // The source serials are joined with commas and split again so they can be
                // compared as an array, and a null serial string on the return becomes an empty
                // array. TextUtils.containsAll must return true, or the return is refused with a
                // message that some serial-numbered items have already been shipped.
                List<ProductSeriesNumber> productSeriesNumbers = productSeriesNumberDao.findByStockDetailId(stockCommonDetail.getId());
                String[] snb = {};
                if (null != detail.getSeriesNumbers()) {
                    snb = detail.getSeriesNumbers().split(",");
                }
                String stockSnbs = "";
                for (ProductSeriesNumber productSeriesNumber : productSeriesNumbers) {
                    stockSnbs += productSeriesNumber.getSeriesNumber() + ",";
                }
                String[] stockSnb = stockSnbs.split(",");
                Boolean snbTry = TextUtils.containsAll(stockSnb, snb);
                if(!snbTry){
                    throw new BusinessException("", new String("部分序列号产品已经出货，无法一键退货。"));
                }
            }
            // This runs only after both checks pass, so a refused return leaves the source
            // detail's count unchanged.
            stockCommonDetail.setReturnQuantity(detail.getQuantity().add(refundQuantity));
            this.productCommonDetailDao.update(stockCommonDetail);
        }
    }

    @Override
    protected GenericDao<ProductPurchaseReturnMaster> getDao() {
        return productPurchaseReturnDao;
    }

    @Override
    public List<ProductPurchaseReturnMaster> queryMasters(
            ObjectQuery objectQuery) {
        return productPurchaseReturnDao.queryMasters(objectQuery);
    }

    // 按整张进货单生成退货单并保存，进货单不存在时返回false
    @Override
    public boolean isRevocable(int id) {
        // Going through a string gives the same value as widening the int to long.
        Long idL = Long.parseLong(id+"");
        ProductPurchaseMaster productPurchaseMaster = productPurchaseDao.getById(idL);
        if (null != productPurchaseMaster) {
            // Throws rather than returning false, so a bill that was returned before ends in an
            // exception, not a false result.
            this.checkNotRefunded(productPurchaseMaster);
            ProductPurchaseReturnMaster master = buildReturnMaster(productPurchaseMaster);
            this.save2(master);
            return true;
        }
        return false;
    }

    /**
     * Master fields other than item, id and details are copied from the purchase. Each detail is
     * copied except id, master, memos and refundQuantity, then linked to the new master. The
     * detail memo carries the purchase bill's item, stockDetailID gets the purchase master's id,
     * and stockCommonDetailID gets the source detail's id, which checkRefundQuantity later uses.
     * The new bill gets a fresh item generated from the database time and a bill date from the
     * database clock.
     */
    public ProductPurchaseReturnMaster buildReturnMaster(
            ProductPurchaseMaster productPurchaseMaster) {
        ProductPurchaseReturnMaster data = new ProductPurchaseReturnMaster();
        BeanCopyUtil.copyProperties(productPurchaseMaster, data, "item", "id", "details");
        List<ProductCommonDetail> purchases = productPurchaseMaster.getDetails();
        BigDecimal masterAmount = BigDecimal.ZERO;
        for (ProductCommonDetail purchase : purchases) {
            ProductCommonDetail purchaseReturnDetail = new ProductCommonDetail();
            BeanCopyUtil.copyProperties(purchase, purchaseReturnDetail, "id", "master", "memos", "refundQuantity");
            purchaseReturnDetail.setMaster(data);
            purchaseReturnDetail.setMemos(productPurchaseMaster.getItem());
            purchaseReturnDetail.setStockDetailID(productPurchaseMaster.getId());
            purchaseReturnDetail.setStockCommonDetailID(purchase.getId());
            purchaseReturnDetail.setSeriesNumbers(purchase.getSeriesNumbers());
            data.getDetails().add(purchaseReturnDetail);
        }
        data.setItem(productPurchaseReturnDao.generateItem(getDbTime()));
        data.setBillDate(productPurchaseReturnDao.currentDatabaseTime());
        return data;
    }

    protected Product getProduct(Long id) {
        return productDao.getById(id);
    }

    /**
     * Any detail with a non-null, non-zero returnQuantity aborts with an error that names the
     * purchase bill's item; otherwise returns true.
     */
    protected Boolean checkNotRefunded(ProductPurchaseMaster master) {
        for (ProductCommonDetail detail : master.getDetails()) {
            BigDecimal quantity = detail.getReturnQuantity();
            if (null != quantity && (0 != quantity.signum())) {
                throw new BusinessException("", new String("进货单据为" + master.getItem() + " 的单据,部分或全部商品已经退过货,无法使用一键退货功能！"));
            }
        }
        return true;
    }

    /**
     * The inherited refund step enters here, and the cast fails with ClassCastException for any
     * other master type.
     */
    @Override
    protected Boolean refundMaster(ProductCommonMaster master) {
        return refundDetails((ProductPurchaseReturnMaster) master);
    }

    @Override
    protected BigDecimal computeAmount(ProductCommonMaster master) {
        return getRefundAmount((ProductPurchaseReturnMaster) master);
    }
}
