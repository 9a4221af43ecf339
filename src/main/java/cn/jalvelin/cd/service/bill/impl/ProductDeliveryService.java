/*
 * Runs sale bills. Applying a sale takes each line out of stock and stores the resulting cost on
 * the line; rolling it back puts that cost back into stock, but is refused once any quantity on
 * the sale has been returned. The paid sum and arap go to the fund account and receivable with
 * their sign unchanged, and arap is the sum over the order bills linked to the sale. Sales are
 * also built from other bills: deleteByIds merges retail receipts into sales, folding lines of the
 * same product together before deleting the receipts, and confirmDelivery copies a service bill
 * into a fully paid sale.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.VipCardDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductPlanDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductRetailService;
import cn.jalvelin.cd.dao.bill.ProductServiceBillService;
import cn.jalvelin.cd.dao.bill.VipStockDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductServiceDetail;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.vo.bill.ProductCommonBillVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

/**
 * *********************
 * 商品销售管理
 * ********************
 */

@Service("productDeliveryService")
public class ProductDeliveryService extends ProductCommonService<ProductDeliveryMaster> implements cn.jalvelin.cd.service.bill.ProductDeliveryService {

    /**
     * Backs getDao, queryList and queryCommonMasters.
     */
    private ProductDeliveryDao productDeliveryDao;
    /**
     * Supplies buildPlanItems.
     */
    private ProductPlanDeliveryDao productPlanDeliveryDao;
    /**
     * Supplies buildOrderItems and the order arap sum.
     */
    private ProductOrderBillDeliveryDao productOrderBillDeliveryDao;
    private VipStockDao vipStockDao;
    private VipCardDao vipCardDao;
    /**
     * Loads retail receipts as sale masters in deleteByIds, and deletes them there afterwards.
     */
    private ProductRetailService productRetailDao;
    /**
     * Loads the service bill that confirmDelivery copies.
     */
    private ProductServiceBillService productServiceMasterDao;

    @Resource
    public void setProductServiceMasterDao(ProductServiceBillService productServiceMasterDao) {
        this.productServiceMasterDao = productServiceMasterDao;
    }

    @Resource
    public void setProductPlanDeliveryDao(ProductPlanDeliveryDao productPlanDeliveryDao) {
        this.productPlanDeliveryDao = productPlanDeliveryDao;
    }

    @Resource
    public void setProductOrderBillDeliveryDao(ProductOrderBillDeliveryDao productOrderBillDeliveryDao) {
        this.productOrderBillDeliveryDao = productOrderBillDeliveryDao;
    }

    @Resource
    public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
        this.productDeliveryDao = productDeliveryDao;
    }

    @Resource
    public void setVipStockDao(VipStockDao vipStockDao) {
        this.vipStockDao = vipStockDao;
    }

    @Resource
    public void setVipCardDao(VipCardDao vipCardDao) {
        this.vipCardDao = vipCardDao;
    }

    /**
     * Bound by the bean name productRetailDao rather than by type.
     */
    @Resource(name = "productRetailDao")
    public void setProductRetailDao(ProductRetailService productRetailDao) {
        this.productRetailDao = productRetailDao;
    }

    @Override
    public GenericDao<ProductDeliveryMaster> getDao() {
        return productDeliveryDao;
    }

    /**
     * Applies a sale line by line. calcStockQuantity takes the converted quantity out of the
     * warehouse from the line's lot, and its result is kept as the line's cost amount, which
     * voidDelivery later puts back. Serial numbers leave under the master's bill type and the line
     * id. Always returns true; failures surface only as exceptions.
     */
    protected Boolean updateCostAmounts(ProductDeliveryMaster t) {
        for (ProductCommonDetail detail : t.getDetails()) {
            Product product = detail.getProduct();
            BigDecimal quantity = convertQuantity(detail);
            BigDecimal cost = productStockDetailService.calcStockQuantity(t.getWarehouse(),
                    product, quantity, detail.getStockDetailID(), false);
            detail.setCostAmount(cost);
            if (product.useSeriesNumber())
                productSeriesNumberService.stockOut(
                        detail.SNToSNArray(),
                        detail.getProduct(),
                        detail.getMaster().getWarehouse(),
                        detail.getMaster().getBillType(),
                        detail.getId());
        }
        return true;
    }

    /**
     * Reverses a sale by booking each line's stored cost back into stock and stocking its serial
     * numbers in again. A sale without a number is refused before any line is touched. The
     * returned-quantity check runs per line inside the loop, right before that line's own stock
     * insert, and any positive returned quantity stops the void with a not-supported message.
     */
    protected void voidDelivery(ProductDeliveryMaster master) {
        if (master.getItem() == null)
            throw new MessageException("pss.exception.notsupport", new String("期初数据作废"));
        for (ProductCommonDetail detail : master.getDetails()) {
            if (detail.getReturnQuantity() != null && detail.getReturnQuantity().compareTo(BigDecimal.ZERO) > 0)
                throw new MessageException("pss.exception.notsupport", "该单据已经使用退货功能，不能作废");

            ProductStockDetail productStockDetail = createStockDetail(detail);
            // Uses the cost kept by updateCostAmounts, so the value that comes back is the one
            // that left.
            productStockDetail.setAmount(detail.getCostAmount());

            productStockDetailService.insert(productStockDetail);
            if (detail.getProduct().useSeriesNumber())
                productSeriesNumberService.stockIn(
                        detail.SNToSNArray(),
                        detail.getProduct(),
                        master.getWarehouse(),
                        -1,
                        detail.getId());
        }
    }

    /**
     * Each bill gets a fresh number before it is inserted, overwriting any number it carried.
     */
    public void saveDeliveries(List<ProductDeliveryMaster> list) {
        for (ProductDeliveryMaster m : list) {
            m.setItem(generateNo(getMasterClassName()));
            insert(m);
        }
    }

    /**
     * Turns retail receipts into sale bills, one for each master that findDeliveriesByIds returns.
     * For each master it sums line amounts into the bill amount, folds same-product lines together
     * in two passes and counts each receipt's paid sum once. It then gives the bill a new number,
     * the current time, the chosen fund account and zero arap before inserting it. The receipts
     * are deleted only after every merged bill has been inserted, so a failing insert throws
     * before the delete.
     */
    @Override
    public Boolean deleteByIds(Long[] productRetailMasters, Long fundAccountID) {
        // 小票合并成销售单
        List<ProductDeliveryMaster> list = productRetailDao.findDeliveriesByIds(productRetailMasters);

        for (ProductDeliveryMaster m : list) {
            BigDecimal amountMaster = BigDecimal.ZERO;
            BigDecimal paidMaster = BigDecimal.ZERO;
            // 查找流水号
            List<Long> productRetailIds = new ArrayList<Long>();
            List<ProductCommonDetail> detail = new ArrayList<ProductCommonDetail>();
            List<ProductCommonDetail> detailList = new ArrayList<ProductCommonDetail>();
            // 循环详细
            for (ProductCommonDetail productCommonDetail : m.getDetails()) {
                // 更细单据
                amountMaster = amountMaster.add(productCommonDetail.getAmount());
                // Each line's subtotal is reset to its amount, and its price is derived from that
                // amount.
                productCommonDetail.setMaster(m);
                productCommonDetail.setSubTotal(productCommonDetail.getAmount());
                // divide(BigDecimal, int) takes 2 as the rounding mode, which is ROUND_CEILING,
                // and keeps the amount's scale: 10.00 over 3 gives 3.34. A zero quantity throws
                // ArithmeticException.
                productCommonDetail.setPrice(productCommonDetail.getAmount().divide(productCommonDetail.getQuantity(), 2));
                mergeVipDetail(detail, productCommonDetail);
                // Only the first line seen for each receipt id adds its paid sum: lines from
                // receipts 7, 7 and 9 with paid 20, 20 and 15 give 35.
                if (productRetailIds.indexOf(productCommonDetail.getProductRetailID()) == -1) {
                    paidMaster = paidMaster.add(productCommonDetail.getPaid());
                    productRetailIds.add(productCommonDetail.getProductRetailID());
                }
            }

            // Second pass: the lines kept by mergeVipDetail are folded again by serial numbers,
            // and only this result becomes the bill's details.
            for (ProductCommonDetail productCommonDetail : detail) {
                mergeSeriesDetail(detailList, productCommonDetail);
            }

            m.setItem(generateNo(getMasterClassName()));
            m.setBillDate(getCurrentTimestamp());
            // The fund account is set as a new object carrying only the given id.
            FundAccount fundAccount = new FundAccount();
            fundAccount.setId(fundAccountID);
            m.setFundAccount(fundAccount);
            m.setAmount(amountMaster);
            m.setDetails(detailList);
            m.setPaid(paidMaster);
            m.setArap(BigDecimal.ZERO);
            m.setPaidArap(BigDecimal.ZERO);
            insert(m);
        }

        productRetailDao.deleteByIds(productRetailMasters);
        return true;
    }

    /**
     * Creates a sale from a service bill, copying each service line field by field into a new sale
     * line. The sale takes the business unit, contactor, employee and memos from the service bill,
     * the warehouse looked up by id, a new number and the current time, and records the service
     * bill id. Returns false without side effects when no service bill has that id, and true after
     * the insert.
     */
    @Override
    public Boolean confirmDelivery(Long productServiceMasterId, Long fundAccountID, Long warehouseID) {
        ProductServiceMaster productServiceMaster = productServiceMasterDao.findById(productServiceMasterId);

        if (null != productServiceMaster) {
            List<ProductServiceDetail> details = productServiceMaster.getDetails();
            ProductDeliveryMaster productDeliveryMaster = new ProductDeliveryMaster();
            BigDecimal masterAmount = BigDecimal.ZERO;
            for (ProductServiceDetail detail : details) {
                // The master amount is the sum of the line amounts; for example, 30 and 12.50 give
                // 42.50.
                masterAmount = masterAmount.add(detail.getAmount());
                ProductCommonDetail productCommonDetail = new ProductCommonDetail();
                productCommonDetail.setProduct(detail.getProduct());
                productCommonDetail.setQuantity(detail.getQuantity());
                productCommonDetail.setProductUnit(detail.getProductUnit());
                productCommonDetail.setAmount(detail.getAmount());
                productCommonDetail.setBaseUnitRatio(detail.getBaseUnitRatio());
                productCommonDetail.setCostAmount(detail.getCostAmount());
                productCommonDetail.setMemos(detail.getMemos());
                productCommonDetail.setOrders(detail.getOrders());
                productCommonDetail.setPrice(detail.getPrice());
                productCommonDetail.setStockCommonDetailID(detail.getStockCommonDetailID());
                productCommonDetail.setStockDetailID(detail.getStockDetailID());
                productCommonDetail.setSubTotal(detail.getSubTotal());
                productCommonDetail.setMaster(productDeliveryMaster);
                productDeliveryMaster.getDetails().add(productCommonDetail);
            }
            productDeliveryMaster.setAmount(masterAmount);
            productDeliveryMaster.setPaid(masterAmount);
            productDeliveryMaster.setBillDate(getCurrentTimestamp());
            productDeliveryMaster.setWarehouse(warehouseDao.findById(warehouseID));
            productDeliveryMaster.setItem(generateNo(getMasterClassName()));
            productDeliveryMaster.setBusinessUnit(productServiceMaster.getContactsBusinessUnit());
            productDeliveryMaster.setContactor(productServiceMaster.getContactor());
            productDeliveryMaster.setEmployee(productServiceMaster.getEmployee());
            productDeliveryMaster.setMemos(productServiceMaster.getMemos());
            productDeliveryMaster.setFundAccount(fundAccountService.getById(fundAccountID));
            productDeliveryMaster.setProductServiceMasterId(productServiceMasterId);
            // Paid in full: no arap of its own.
            productDeliveryMaster.setArap(BigDecimal.ZERO);
            productDeliveryMaster.setPaidArap(BigDecimal.ZERO);
            insert(productDeliveryMaster);

            return true;
        }
        return false;
    }

    @Override
    protected Set buildPlanItems(Map planMap) {
        return productPlanDeliveryDao.collectSeriesNumbers(planMap);
    }

    @Override
    protected Set buildOrderItems(Map orderMap, BigDecimal paid) {
        return productOrderBillDeliveryDao.collectSeriesNumbers(orderMap, paid);
    }

    /**
     * A sale's arap is the amount the order DAO sums over the order bills that collectOrderBills
     * gathers for it.
     */
    protected BigDecimal getOrderArap(ProductDeliveryMaster t) {
        Set<ProductOrderBillMaster> productOrderBills = collectOrderBills(t);
        return productOrderBillDeliveryDao.sumAmountByMasters(productOrderBills);
    }

    /**
     * Passes the paid sum unchanged; the return service negates it.
     */
    @Override
    protected void updateFundAccountBalance(Long id, BigDecimal paid) {
        fundAccountService.adjustBalance(id, paid);
    }

    /**
     * The arap goes to addReceivable unchanged, together with the given last date.
     */
    @Override
    protected void updateBusinessUnitArap(Long id, BigDecimal ARAP, Date lastDate) {
        businessUnitsService.addReceivable(id, ARAP, lastDate);
    }

    @Override
    public List<ProductDeliveryMaster> queryList(HqlQuery objectQuery) {
        return productDeliveryDao.findByQuery(objectQuery);
    }

    @Override
    public List<ProductCommonMaster> queryCommonMasters(HqlQuery objectQuery) {
        return productDeliveryDao.findCommonMastersByQuery(objectQuery);
    }

    //同一商品相加
    public void mergeVipDetail(List<ProductCommonDetail> detailList, ProductCommonDetail productCommonDetail) {
        // Adds a line to the list unless it merges. Only a prestore line meeting a non-empty list
        // merges: every entry with the same product id absorbs its amount, quantity and subtotal,
        // and gets a price of amount over quantity (rounding mode 2, at the amount's scale). When
        // the product uses serial numbers, the line's serials are also appended after a comma. Any
        // other line, including a prestore line with no same-product entry, is appended; a null
        // prestore flag counts as false. Example: an entry of product 5 with quantity 2 and amount
        // 20.00 absorbs a prestore line of 1 at 10.00, becoming 3 at 30.00 with price 10.00.
        Boolean isVip = false;
        Boolean isT = true;
        // Loaded again by id only to read whether serial numbers are in use.
        Product product = productDao.findById(productCommonDetail.getProduct().getId());
        if (null != productCommonDetail.getVipPrestore() && productCommonDetail.getVipPrestore() && detailList.size() > 0) {
            for (ProductCommonDetail productCommonDetail1 : detailList) {
                if (Objects.equals(productCommonDetail1.getProduct().getId(), productCommonDetail.getProduct().getId())) {
                    productCommonDetail1.setAmount(productCommonDetail.getAmount().add(productCommonDetail1.getAmount()));
                    productCommonDetail1.setQuantity(productCommonDetail.getQuantity().add(productCommonDetail1.getQuantity()));
                    productCommonDetail1.setSubTotal(productCommonDetail.getSubTotal().add(productCommonDetail1.getSubTotal()));
                    productCommonDetail1.setPrice(productCommonDetail1.getAmount().divide(productCommonDetail1.getQuantity(), 2));
                    if (product.getUseSeriesNumber())
                        productCommonDetail1.setSeriesNumbers(productCommonDetail1.getSeriesNumbers() + "," + productCommonDetail.getSeriesNumbers());
                    isT = false;
                } else
                    isVip = true;
            }
        } else {
            isVip = true;
        }

        if (isT && isVip) {
            detailList.add(productCommonDetail);
        }
    }

    //同序列号的合并
    public void mergeSeriesDetail(List<ProductCommonDetail> detailList, ProductCommonDetail productCommonDetail) {
        // Same folding as mergeVipDetail, but triggered by a non-blank serial number string
        // instead of the prestore flag, and serials are always joined with a comma. A line whose
        // serials are null, empty or only whitespace is appended, and so is a line whose product
        // is not yet in the list.
        Boolean isVip = false;
        Boolean isT = true;
        if (StringUtils.isNotBlank(productCommonDetail.getSeriesNumbers()) && detailList.size() > 0) {
            for (ProductCommonDetail productCommonDetail1 : detailList) {
                if (Objects.equals(productCommonDetail1.getProduct().getId(), productCommonDetail.getProduct().getId())) {
                    productCommonDetail1.setAmount(productCommonDetail.getAmount().add(productCommonDetail1.getAmount()));
                    productCommonDetail1.setQuantity(productCommonDetail.getQuantity().add(productCommonDetail1.getQuantity()));
                    productCommonDetail1.setSubTotal(productCommonDetail.getSubTotal().add(productCommonDetail1.getSubTotal()));
                    productCommonDetail1.setPrice(productCommonDetail1.getAmount().divide(productCommonDetail1.getQuantity(), 2));
                    productCommonDetail1.setSeriesNumbers(productCommonDetail1.getSeriesNumbers() + "," + productCommonDetail.getSeriesNumbers());
                    isT = false;
                } else
                    isVip = true;
            }
        } else {
            isVip = true;
        }

        if (isT && isVip) {
            detailList.add(productCommonDetail);
        }
    }

    /**
     * Key for generateNo in saveDeliveries, deleteByIds and confirmDelivery.
     */
    @Override
    protected String getMasterClassName() {
        return "ProductDeliveryMaster";
    }

    protected ProductDeliveryMaster createMaster() {
        return new ProductDeliveryMaster();
    }

    /**
     * Wraps the bill in a view object and exports it in the given xlsVersion, with the bill number
     * and a fixed title.
     */
    @Override
    public Workbook exportExcel(ProductDeliveryMaster master, String xlsVersion) {
        ProductCommonBillVO newMaster = new ProductCommonBillVO(master);
        return ExcelUtil.exportBill(newMaster, xlsVersion, master.getItem(), "销售单据");
    }

    /**
     * The four hooks below route the inherited bill service to this class: rollback to
     * voidDelivery, stock changes to updateCostAmounts, arap to getOrderArap and new bills to
     * createMaster.
     */
    @Override
    protected void rollbackStock(ProductDeliveryMaster x0) {
        voidDelivery(x0);
    }

    @Override
    protected Boolean applyStockChanges(ProductDeliveryMaster x0) {
        return updateCostAmounts(x0);
    }

    @Override
    protected BigDecimal getArapAmount(ProductDeliveryMaster x0) {
        return getOrderArap(x0);
    }

    @Override
    protected ProductDeliveryMaster createBill() {
        return createMaster();
    }

}
