/*
 * Handles retail sales. Applying a bill adds its amount to the fund account, transfers serial
 * numbers, adjusts VIP stock lines and charges the VIP card, all from the same master. afterUpdate
 * runs the base afterUpdate and then replaces each detail's product with the one loaded by id.
 * getRetailSummary totals one warehouse and employee's retail bills into sale, card and cash sums,
 * a bill-time range and a list of ids joined by commas.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.a.dao.VipCardDao;
import cn.jalvelin.cd.dao.bill.VipStockDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.BillBase;
import cn.jalvelin.cd.domain.bill.ProductRetailDetail;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productRetailService")
public class ProductRetailService extends AbstractBillService<ProductRetailMaster> implements cn.jalvelin.cd.service.bill.ProductRetailService {
    private cn.jalvelin.cd.dao.bill.ProductRetailService productRetailDao;
    private VipStockDao vipStockDao;
    private VipCardDao vipCardDao;
    protected FundAccountDao fundAccountDao;
    private ProductSeriesNumberService productSeriesNumberService;
    private ProductDao productService;

    @Resource
    public void setProductService(ProductDao productService) {
        this.productService = productService;
    }

    @Resource
    public void setProductSeriesNumberService(ProductSeriesNumberService productSeriesNumberService) {
        this.productSeriesNumberService = productSeriesNumberService;
    }

    @Resource
    public void setProductRetailDao(cn.jalvelin.cd.dao.bill.ProductRetailService productRetailDao) {
        this.productRetailDao = productRetailDao;
    }

    @Resource
    public void setVipCardDao(VipCardDao vipCardDao) {
        this.vipCardDao = vipCardDao;
    }

    @Resource
    public void setFundAccountDao(FundAccountDao fundAccountDao) {
        this.fundAccountDao = fundAccountDao;
    }

    @Resource
    public void setVipStockDao(VipStockDao vipStockDao) {
        this.vipStockDao = vipStockDao;
    }

    protected void settleMaster(ProductRetailMaster master) {
        FundAccount fd = master.getFundAccount();
        BigDecimal amount = master.getAmount();
        // The fund account is skipped when it is absent, its id is not positive or the amount is
        // zero, so a bill of 0 leaves the balance untouched.
        if (null != fd && fd.getId() > 0 && amount.compareTo(BigDecimal.ZERO) != 0) {
            updateFundAccount(fd.getId(), amount);
        }
        updateSeriesNumbers(master);
        updateVipStocks(master);
        updateVipCard(master);

    }

    protected void onBeforeSave(ProductRetailMaster master) {

    }

    protected ProductRetailMaster createMaster() {
        return new ProductRetailMaster();
    }

    private void updateSeriesNumbers(ProductRetailMaster master) {
        for (ProductRetailDetail productRetailDetail : master.getDetails()) {
            // The product is reloaded by id only to read its serial-number flag; the detail's own
            // product is what goes to the transfer.
            Product product = productService.getById(productRetailDetail.getProduct().getId());
            if (product.getUseSeriesNumber()) {
                productSeriesNumberService.transferSeries(productRetailDetail.SNToSNArray(),
                        productRetailDetail.getProduct(),
                        master.getWarehouse(),
                        master.getBillType().intValue(),
                        productRetailDetail.getId());
            }
        }
    }

    protected void loadProducts(ProductRetailMaster master) {
        // The base afterUpdate runs before the loaded products are swapped in.
        super.afterUpdate(master);
        for (ProductRetailDetail detail : master.getDetails()) {
            detail.setProduct(productService.getById(detail.getProduct().getId()));
        }
    }

    protected Boolean updateVipStocks(ProductRetailMaster master) {
        for (ProductRetailDetail detail : master.getDetails()) {
            // The quantity is converted through the product service from the detail's unit and
            // quantity.
            BigDecimal quantity = calculateBaseQuantity(detail);
            // Lines with no VIP stock id, or an id of 0, leave VIP stock alone.
            if (null != detail.getVipStockId() && detail.getVipStockId() != 0) {
                VipStock vipStock = vipStockDao.findById(detail.getVipStockId());
                // Receives the line amount together with the converted quantity.
                vipStockDao.adjustStock(vipStock, detail.getAmount(), quantity);
            }
        }
        return true;
    }

    protected Boolean updateVipCard(ProductRetailMaster master) {
        // The card is charged only when the master has a card whose number is not empty, and the
        // card is reloaded by id before consume.
        if (null != master.getVipCard() && !"".equals(master.getVipCard().getVipNo())) {
            VipCard vipCard = vipCardDao.findById(master.getVipCard().getId());
            vipCardDao.consume(vipCard, master.getVipAmount());
        }
        return true;
    }


    protected void updateFundAccount(Serializable id, BigDecimal paid) {
        // increaseBalance receives the bill amount exactly as settleMaster read it.
        fundAccountDao.increaseBalance(id, paid);
    }

    protected ProductRetailMaster loadMaster(ProductRetailMaster master) {
        return productRetailDao.findById(master.getId());
    }


    @Override
    protected String getMasterClassName() {
        return "ProductRetailMaster";
    }

    @Override
    protected GenericDao<ProductRetailMaster> getCardOptions() {
        return productRetailDao;
    }

    public BigDecimal calculateBaseQuantity(ProductRetailDetail detail) {
        return productService.calculateAmount(detail.getProduct(), detail.getProductUnit(), detail.getQuantity());
    }

    @Override
    public List<ProductRetailMaster> findRetailMasters(Warehouse warehouse, Employee employee) {
        return productRetailDao.findByWarehouseAndEmployee(warehouse, employee);
    }

    @Override
    public Map<String, Object> getRetailSummary(Warehouse warehouse, Employee employee) {
        // Runs the same query as findRetailMasters, then sums everything in one pass.
        List<ProductRetailMaster> list = productRetailDao.findByWarehouseAndEmployee(warehouse, employee);
        BigDecimal amount = BigDecimal.ZERO;//售额
        BigDecimal vipAmount = BigDecimal.ZERO;//卡支付数
        BigDecimal cashAmount = BigDecimal.ZERO;//现金支付
        Date startBillTime = null;
        Date endBillTime = null;
        String productRetailMasterIds = "";
        for (int i = 0; i < list.size(); i++) {
            ProductRetailMaster productRetailMaster = list.get(i);
            // Each id is followed by a comma, and the trailing comma goes to removeLastComma after
            // the loop, so ids 3 and 7 give "3,7".
            productRetailMasterIds += productRetailMaster.getId() + ",";
            amount = amount.add(productRetailMaster.getAmount());
            vipAmount = vipAmount.add(productRetailMaster.getVipAmount());
            cashAmount = cashAmount.add(productRetailMaster.getCashAmount());
            // A null bound is filled by the next bill's date, and later null dates are skipped;
            // bill times 5, 2 and 9 give a start of 2 and an end of 9.
            if (null == startBillTime) {
                startBillTime = productRetailMaster.getBillDate();
            } else if (null != productRetailMaster.getBillDate() && startBillTime.getTime() > productRetailMaster.getBillDate().getTime()) {
                startBillTime = productRetailMaster.getBillDate();
            }
            if (null == endBillTime) {
                endBillTime = productRetailMaster.getBillDate();
            } else if (null != productRetailMaster.getBillDate() && endBillTime.getTime() < productRetailMaster.getBillDate().getTime()) {
                endBillTime = productRetailMaster.getBillDate();
            }
        }
        productRetailMasterIds = StringUtil.removeLastComma(productRetailMasterIds);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("amount", amount);
        map.put("vipAmount", vipAmount);
        map.put("cashAmount", cashAmount);
        map.put("startBillTime", startBillTime);
        map.put("endBillTime", endBillTime);
        // Every key matches its variable name except the id list, which is stored under
        // productRetailMasterID.
        map.put("productRetailMasterID", productRetailMasterIds);
        return map;
    }

    @Override
    protected ProductRetailMaster newBill() {
        return createMaster();
    }

    @Override
    protected void onDiscard(ProductRetailMaster billBase) {
        onBeforeSave(billBase);
    }

    @Override
    protected void applyBill(ProductRetailMaster billBase) {
        settleMaster(billBase);
    }

    @Override
    protected void afterUpdate(ProductRetailMaster billBase) {
        loadProducts(billBase);
    }

    @Override
    protected ProductRetailMaster loadDbMaster(ProductRetailMaster billBase) {
        return loadMaster(billBase);
    }
}
