/*
 * Sales order service that reads and saves through the order-delivery DAO and links to delivery
 * plans through the plan-delivery DAO. It supplies hooks for the order-bill base: posting payment
 * to the fund account and business unit, reversing those postings, filling missing completed
 * quantities after an update, and an empty master check. Submitting moves a bill to AUDITING and
 * returns a fresh read. Export wraps the master in a ProductOrderBillVO before the workbook is
 * built.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductBillDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductPlanDeliveryDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDetail;
import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.vo.bill.ProductOrderBillVO;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

/**
 * Sales order bill. Payment (the deposit) raises the fund balance and lowers the receivable by the
 * paid amount, and the refund methods reverse both so that they net to zero.
 */
@Service("productOrderBillDeliveryService")
public class ProductOrderBillDeliveryService extends
        AbstractProductOrderBillService<ProductOrderBillDeliveryMaster> implements
        cn.jalvelin.cd.service.bill.ProductOrderDeliveryService {

    private ProductOrderBillDeliveryDao productOrderBillDeliveryDao;
    private ProductPlanDeliveryDao productPlanDeliveryDao;

   
    @Resource
    public void setProductOrderBillDeliveryDao(
            ProductOrderBillDeliveryDao productOrderBillDeliveryDao) {
        this.productOrderBillDeliveryDao = productOrderBillDeliveryDao;
    }

    @Resource
    public void setProductPlanDeliveryDao(
            ProductPlanDeliveryDao productPlanDeliveryDao) {
        this.productPlanDeliveryDao = productPlanDeliveryDao;
    }

    @Override
    public List<ProductOrderBillDeliveryMaster> queryList(HqlQuery objectQuery) {
        return productOrderBillDeliveryDao.findByFilter(objectQuery);
    }

    @Override
    public List<ProductOrderBillDeliveryMaster> queryAll(HqlQuery objectQuery) {
        return productOrderBillDeliveryDao.findAllByFilter(objectQuery);
    }

    @Override
    protected GenericDao<ProductOrderBillDeliveryMaster> getCardOptions() {
        return productOrderBillDeliveryDao;
    }

    @Override
    protected ProductBillDao<ProductPlanDeliveryMaster> getPlanDao() {
        // Overrides getPlanDao to supply the plan-delivery DAO for linked plans.
        return productPlanDeliveryDao;
    }

    /**
     * The receivable is lowered by the paid amount, and the bill date is passed as the last date.
     */
    protected void updateBusinessUnit(ProductOrderBillDeliveryMaster master) {
        // For example, paying 100 lowers the receivable by 100 and passes the bill date.
        businessUnitsService.addReceivable(master.getBusinessUnit()
                .getId(), master.getPaid().negate(), master.getBillDate());
    }

    protected void updateFundAccount(ProductOrderBillDeliveryMaster master) {
        // For example, paying 100 raises the fund balance by 100; refundFundAccount subtracts the
        // same 100.
        fundAccountService.adjustBalance(master
                .getFundAccount().getId(), master.getPaid());
    }

    protected ProductOrderBillDeliveryMaster loadDbMaster(
            ProductOrderBillDeliveryMaster master) {
        return productOrderBillDeliveryDao.findById(master.getId());
    }

    @Override
    protected String getMasterClassName() {
        return "ProductOrderBillDeliveryMaster";
    }

    @Override
    public ProductOrderBillDeliveryMaster submit(String id) {
        // The bill is re-read only after changeState, so the returned copy carries the AUDITING
        // state.
        changeState(id, State.AUDITING);
        return getById(Long.valueOf(id));
    }

    @Override
    public BigDecimal getStockQuantity(Warehouse warehouse, Product product) {
        return NumberUtils.decimalOrZero(productOrderBillDeliveryDao.calcStockAmount(warehouse, product));
    }

    @Override
    protected void afterUpdate(ProductOrderBillDeliveryMaster master) {
        // Rows with no completed quantity get zero before the base afterUpdate runs, so it sees 0
        // instead of null on every row. Rows that already hold a value are left unchanged.
        for (int i = 0; i < master.getDetails().size(); i++) {
            if (((ProductOrderBillDetail) master.getDetails().get(i)).getCompleteQuantity() == null) {
                ((ProductOrderBillDetail) master.getDetails().get(i))
                        .setCompleteQuantity(BigDecimal.ZERO);
            }
        }
        super.afterUpdate(master);
    }

    protected void refundFundAccount(ProductOrderBillDeliveryMaster master) {
        fundAccountService.adjustBalance(master
                .getFundAccount().getId(), master.getPaid().negate());
    }

    protected void refundBusinessUnit(ProductOrderBillDeliveryMaster master) {
        // Calls the two-argument addReceivable with the positive paid amount, which cancels
        // updateBusinessUnit's negative entry without passing a date.
        businessUnitsService.addReceivable(master.getBusinessUnit()
                .getId(), master.getPaid());
    }

    /**
     * Left empty, so this bill type adds no checks of its own on the master.
     */
    @Override
    protected void checkMaster(ProductOrderBillDeliveryMaster master) {
    }

    protected ProductOrderBillDeliveryMaster createMaster() {
        return new ProductOrderBillDeliveryMaster();
    }

    @Override
    public Workbook exportExcel(ProductOrderBillDeliveryMaster master, String xlsVersion, String sheetTitle) {
        // The bill item and sheet title are passed to ExcelUtil along with the version string.
        ProductOrderBillVO newMaster = new ProductOrderBillVO(master);
        return ExcelUtil.exportBill(newMaster, xlsVersion, master.getItem(), sheetTitle);
    }

    @Override
    protected ProductOrderBillDeliveryMaster newBill() {
        return createMaster();
    }
}
