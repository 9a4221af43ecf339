/*
 * Plugs purchase-specific steps into the hooks of AbstractProductBillService, which this service
 * extends. applyStock turns each detail into an inserted stock detail and stocks in serial
 * numbers, while rollbackStock deducts the same quantities and amounts and stocks serial numbers
 * out again. Order totals come from the linked order bills, and plan and order lookups go through
 * two dedicated DAOs. The master DAO serves getDao and both list queries.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPlanPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseDao;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.vo.bill.ProductCommonBillVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

/**
 * Saving a purchase adds stock details, lowers the fund account balance by the amount paid, and
 * records the AR/AP amount for the business unit.
 */
@Service("productPurchaseService")
public class ProductPurchaseService extends AbstractProductBillService<ProductPurchaseMaster> implements
        cn.jalvelin.cd.service.bill.ProductPurchaseService {

    /**
     * Backs getDao, queryList and queryCommonMasters; the other two DAOs are used only for plan
     * and order lookups.
     */
    private ProductPurchaseDao productPurchaseMasterDao;
    private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;
    private ProductPlanPurchaseDao productPlanPurchaseDao;

    @Resource
    public void setProductOrderBillPurchaseDao(ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
        this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
    }

    @Resource
    public void setProductPlanPurchaseDao(ProductPlanPurchaseDao productPlanPurchaseDao) {
        this.productPlanPurchaseDao = productPlanPurchaseDao;
    }

    @Resource
    public void setProductPurchaseMasterDao(ProductPurchaseDao productPurchaseMasterDao) {
        this.productPurchaseMasterDao = productPurchaseMasterDao;
    }

    @Override
    public GenericDao<ProductPurchaseMaster> getDao() {
        return productPurchaseMasterDao;
    }

    /**
     * Always returns true, so a failure can only surface as an exception from the services it
     * calls.
     */
    protected Boolean updateStockDetails(ProductPurchaseMaster master) {

        for (ProductCommonDetail detail : master.getDetails()) {
            ProductStockDetail psdetail = findStockDetail(master, detail);
            // The stock detail's id is read only after this insert, so the insert must come before
            // setStockDetailID.
            productStockDetailService.insert(psdetail);
            // The purchase detail keeps the stock detail's id; cancelBill and returns later deduct
            // against it.
            detail.setStockDetailID(psdetail.getId());
            if (detail.getProduct().useSeriesNumber()) {
                updateSeriesNumbers(detail);
            }
        }

        return true;
    }

    protected void cancelBill(ProductPurchaseMaster master) {
        // A purchase without an item number cannot be voided.
        if (master.getItem() == null) {
            throw new MessageException("pss.exception.notsupport", new String("期初数据作废"));
        }

        // Details are checked and reversed one at a time in list order, so the return check on a
        // detail runs just before that detail is reversed.
        for (ProductCommonDetail detail : master.getDetails()) {
            // A purchase with any returned quantity on a detail cannot be voided, because the
            // returns already changed stock against it.
            if (detail.getReturnQuantity() != null && detail.getReturnQuantity().compareTo(BigDecimal.ZERO) > 0) {
                throw new MessageException("pss.exception.notsupport", "该单据已经使用退货功能，不能作废");
            }
            // The quantity deducted comes from convertQuantity, not the detail's raw quantity, so
            // it matches what insert recorded through createStockDetail only if both convert
            // alike.
            BigDecimal realQuantity = convertQuantity(detail);
            // Deducts both quantity and amount against the original stock detail, so the stock and
            // its value are reversed together.
            productStockDetailService.calcStockCost(master.getWarehouse(),
                    detail.getProduct(), realQuantity, detail.getAmount(),
                    detail.getStockDetailID(), false);

            if (detail.getProduct().useSeriesNumber()) {
                // Unlike stockIn in updateSeriesNumbers, which gets the master's bill type,
                // stockOut is given -1 in that position.
                productSeriesNumberService.stockOut(detail.SNToSNArray(), detail.getProduct(), master.getWarehouse(), -1, detail.getId());
            }
        }
    }


    /**
     * The master argument is not used; the result depends only on createStockDetail(detail), and
     * each purchase detail gets its own stock detail row.
     */
    private ProductStockDetail findStockDetail(ProductPurchaseMaster master, ProductCommonDetail detail) {
        ProductStockDetail psdetail = createStockDetail(detail);
        return psdetail;
    }

    /**
     * Warehouse and bill type are read through detail.getMaster(), so each detail must carry its
     * master; a null master throws NullPointerException here.
     */
    protected void updateSeriesNumbers(ProductCommonDetail detail) {
        productSeriesNumberService.stockIn(detail.SNToSNArray(), detail.getProduct(),
                detail.getMaster().getWarehouse(), detail.getMaster().getBillType().intValue(), detail.getId());
    }


    @Override
    protected Set buildPlanItems(Map planMap) {
        // Delegates the plan map to the plan-purchase DAO; the raw Set and Map types pass through
        // unchecked.
        return productPlanPurchaseDao.collectSeriesNumbers(planMap);
    }

    @Override
    protected Set buildOrderItems(Map orderMap, BigDecimal paid) {
        return productOrderBillPurchaseDao.collectSeriesNumbers(orderMap, paid);
    }

    /**
     * Collects the order bills the purchase refers to and lets the DAO sum their amounts;
     * calculateOrderAmount returns this sum.
     */
    protected BigDecimal sumOrderBillAmount(ProductPurchaseMaster master) {
        Set<ProductOrderBillMaster> productOrderBills = collectOrderBills(master);
        return productOrderBillPurchaseDao.sumAmountByMasters(productOrderBills);
    }

    /**
     * For example, paid 120 calls adjustBalance(id, -120), and paid -40 calls it with 40.
     */
    @Override
    protected void updateFundAccountBalance(Long id, BigDecimal paid) {
        // Paying for a purchase lowers the balance; a return raises it through the same call.
        fundAccountService.adjustBalance(id, paid.negate());
    }

    @Override
    protected void updateBusinessUnitArap(Long id, BigDecimal ARAP, Date lastDate) {
        // Recorded as given; a purchase return records the negated amount.
        businessUnitsService.addPayable(id, ARAP, lastDate);
    }

    @Override
    public List<ProductPurchaseMaster> queryList(HqlQuery objectQuery) {
        return productPurchaseMasterDao.findByQuery(objectQuery);
    }

    @Override
    public List<ProductCommonMaster> queryCommonMasters(HqlQuery objectQuery) {
        return productPurchaseMasterDao.findCommonMasters(objectQuery);
    }

    @Override
    protected String getMasterClassName() {
        // Yields "ProductPurchaseMaster", the same name the return service passes for its own
        // class.
        return ProductPurchaseMaster.class.getSimpleName();
    }

    protected ProductPurchaseMaster createMaster() {
        return new ProductPurchaseMaster();
    }

    /**
     * The bill is wrapped in ProductCommonBillVO, and its item number is passed to exportBill as a
     * separate argument.
     */
    @Override
    public Workbook exportExcel(ProductPurchaseMaster master, String xlsVersion, String sheetTitle) {
        ProductCommonBillVO newMaster = new ProductCommonBillVO(master);
        return ExcelUtil.exportBill(newMaster, xlsVersion, master.getItem(), sheetTitle);
    }

    /**
     * Routes the stock rollback hook to cancelBill, so opening-balance purchases and purchases
     * with returns throw MessageException instead of rolling back.
     */
    @Override
    protected void rollbackStock(ProductPurchaseMaster master) {
        cancelBill(master);
    }

    @Override
    protected Boolean applyStock(ProductPurchaseMaster master) {
        return updateStockDetails(master);
    }

    /**
     * The base class gets the order total from sumOrderBillAmount, which sums the amounts of the
     * linked order bills.
     */
    @Override
    protected BigDecimal calculateOrderAmount(ProductPurchaseMaster master) {
        return sumOrderBillAmount(master);
    }

    /**
     * Each call yields a new, empty ProductPurchaseMaster from createMaster.
     */
    @Override
    protected ProductPurchaseMaster newBill() {
        return createMaster();
    }
}
