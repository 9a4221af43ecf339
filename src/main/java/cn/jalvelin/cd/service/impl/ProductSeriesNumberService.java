/*
 * Reads series number records for lookups and builds the in and out history of a number. The
 * simple finders and getDao go straight to the series number DAO, and findProductsByBill collects
 * the product of each record that carries a number. summarizeByBillProduct turns each matching
 * record into at most two maps, one for its stock-in and one for its stock-out. It resolves the
 * source bill through the DAO chosen by the type code and keeps a map only when a master was
 * found. The bill DAOs injected here are used only by that summary.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.ProductDao;
import cn.jalvelin.cd.dao3.PeriodStockDao;
import cn.jalvelin.cd.dao.bill.InventoryLossDao;
import cn.jalvelin.cd.dao.bill.InventoryProfitDao;
import cn.jalvelin.cd.dao.bill.ProductCommonDetailDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseMasterDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao;
import cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao;
import cn.jalvelin.cd.dao.bill.ProductTransferDiffDao;
import cn.jalvelin.cd.dao.bill.ProductTransferSameDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.InventoryCommonMaster;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.service.bill.IProductSeriesNumberService;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productSeriesNumberService")
public class ProductSeriesNumberService<T extends ProductSeriesNumber> extends AbstractCrudService<ProductSeriesNumber> implements IProductSeriesNumberService{

        protected ProductSeriesNumberDao productSeriesNumberDao;
        @Resource
        public void setProductSeriesNumberDao(ProductSeriesNumberDao productSeriesNumberDao){this.productSeriesNumberDao=productSeriesNumberDao;}

        protected ProductDao productDao;
        @Resource
        public void setProductDao(ProductDao productDao) {
            this.productDao = productDao;
        }

        protected ProductCommonDetailDao productCommonDetailDao;
        @Resource
        public void setProductCommonDetailDao(ProductCommonDetailDao productCommonDetailDao){
            this.productCommonDetailDao = productCommonDetailDao;

        }
        protected ProductPurchaseMasterDao productPurchaseDao;
        @Resource
        public void setProductPurchaseDao(ProductPurchaseMasterDao productPurchaseDao) {
            this.productPurchaseDao = productPurchaseDao;
        }

        protected ProductPurchaseReturnDao productPurchaseReturnDao;
        @Resource
        public void setProductPurchaseReturnDao(ProductPurchaseReturnDao productPurchaseReturnDao) {
            this.productPurchaseReturnDao = productPurchaseReturnDao;
        }
        protected ProductDeliveryReturnDao productDeliveryReturnDao;
        @Resource
        public void setProductDeliveryReturnDao(ProductDeliveryReturnDao productDeliveryReturnDao) {
            this.productDeliveryReturnDao = productDeliveryReturnDao;
        }

        protected ProductTransferSameDao productTransferSameDao;
        @Resource
        public void setProductTransferSameDao(ProductTransferSameDao productTransferSameDao) {
            this.productTransferSameDao = productTransferSameDao;
        }
        protected ProductTransferDiffDao productTransferDiffDao;
        @Resource
        public void setProductTransferDiffDao(ProductTransferDiffDao productTransferDiffDao) {
            this.productTransferDiffDao = productTransferDiffDao;
        }
        protected InventoryProfitDao inventoryProfitDao;
        @Resource
        public void setInventoryProfitDao(InventoryProfitDao inventoryProfitDao) {
            this.inventoryProfitDao = inventoryProfitDao;
        }
        protected PeriodStockDao periodStockDao;
        @Resource
        public void setPeriodStockDao(PeriodStockDao periodStockDao) {
            this.periodStockDao = periodStockDao;
        }
        protected ProductDeliveryDao productDeliveryDao;
        @Resource
        public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
            this.productDeliveryDao = productDeliveryDao;
        }
        protected InventoryLossDao inventoryLossDao;
        @Resource
        public void setInventoryLossDao(InventoryLossDao inventoryLossDao) {
            this.inventoryLossDao = inventoryLossDao;
        }

        /**
         * Matches on the series number passed in, using the DAO's findBySeriesNumber.
         */
        @Override
        public List<ProductSeriesNumber> findByBillNo(String seriesNumber) {
            return productSeriesNumberDao.findBySeriesNumber(seriesNumber);
        }

        @Override
        public List<ProductSeriesNumber> findByProductWarehouse(Product product, Warehouse warehouse) {
            return productSeriesNumberDao.findByProductWarehouse(product, warehouse);
        }

        /**
         * Works like findByProductWarehouse, with the record state passed through as an extra
         * filter; purchase posting saves records with state 1.
         */
        @Override
        public List<ProductSeriesNumber> findByProductWarehouseQty(Product product, Warehouse warehouse, Integer state) {
            return productSeriesNumberDao.findByProductWarehouseQty(product, warehouse, state);
        }


        @Override
        protected GenericDao<ProductSeriesNumber> getDao() {
            return productSeriesNumberDao;
        }

    /**
     * Uses findAllBySeriesNumber rather than the findBySeriesNumber used above. It keeps one
     * product per record in record order, so the same product appears again when several records
     * share the number. No match gives an empty list.
     */
    @Override
    public List<Product> findProductsByBill(String seriesNumber) {


        List<ProductSeriesNumber> productSeriesNumbers = productSeriesNumberDao.findAllBySeriesNumber(seriesNumber);
        List<Product> products = new ArrayList<Product>();
        for(ProductSeriesNumber productSeriesNumber:productSeriesNumbers){
            products.add(productSeriesNumber.getProduct());
        }
        return products;
    }

    @Override
    public ProductSeriesNumber findByNumberProductWarehouse(String seriesNumber, Product product, Warehouse warehouse) {
        return productSeriesNumberDao.findByNumberProductWarehouse(seriesNumber, product, warehouse);
    }
    /**
     * Walks every record matching both the number and the product. A record with an in-type yields
     * a map with state 1, and one with an out-type yields a map with state -1, so a record that
     * went in and out gives two entries, with in before out. Each map holds the record's display
     * form, the type code, a label and the display form of the source master.
     */
    @Override
        public List<Map<String, Object>> summarizeByBillProduct(String seriesNumber, Product product) {


            List<Map<String, Object>> maps = new ArrayList<Map<String,Object>>();

            // Each record returned here may add zero, one or two entries to the result.
            List<ProductSeriesNumber> seriesNumbers = productSeriesNumberDao.findByNumberAndProduct(seriesNumber, product);
            for(ProductSeriesNumber productSeriesNumber:seriesNumbers){
                // Records with no in-type skip the stock-in entry entirely, so no detail lookup is
                // made for them.
                if(null!=productSeriesNumber.getInType()) {
                    Map<String, Object> productSeriesMap = new HashMap<String, Object>();
                    // The seriesNumber value is the record's display form, not the raw number
                    // string.
                    productSeriesMap.put("seriesNumber", productSeriesNumber.toDisp(true));
                    productSeriesMap.put("typeId", productSeriesNumber.getInType());
                    // This fixed state marks direction in the summary, 1 for in and -1 for out,
                    // and does not depend on the record's own state.
                    productSeriesMap.put("state", 1);
                    // The detail is fetched by stock-in id for every in-type, but only codes 1 and
                    // 12 read it. The other codes resolve their master straight from the stock-in
                    // id through their own DAO.
                    ProductCommonDetail commonDetail = productCommonDetailDao.findDetailById(productSeriesNumber.getStockInID());
                    // Codes without a case leave master unset, so their map is dropped below; a
                    // new in-type needs its own case here to appear in the summary.
                    switch (productSeriesNumber.getInType()) {
                        case 1:
                            productSeriesMap.put("type", "采购进货");
                            // The master id comes from the detail's master, and the purchase DAO
                            // reloads that bill so its display form can be stored.
                            ProductPurchaseMaster productpPurchaseMaster = productPurchaseDao.getById(commonDetail.getMaster().getId());
                            productSeriesMap.put("master", productpPurchaseMaster.toDisp(true));
                            break;
                        case 5:
                            productSeriesMap.put("type", "盘盈");
                            InventoryCommonMaster inventoryCommonMaster = inventoryProfitDao.findMasterByStockInId(productSeriesNumber.getStockInID());
                            productSeriesMap.put("master", inventoryCommonMaster.toDisp(true));
                            break;
                        case 12:
                            productSeriesMap.put("type", "销售退货");
                            ProductDeliveryReturnMaster productDeliveryReturnMaster = productDeliveryReturnDao.getById(commonDetail.getMaster().getId());
                            productSeriesMap.put("master", productDeliveryReturnMaster.toDisp(true));
                            break;

                        case 33:
                            productSeriesMap.put("type", "期初录入");
                            // For this code the stock-in id is the period stock record's own id
                            // rather than a bill detail id.
                            PeriodStock periodStock = periodStockDao.getById(productSeriesNumber.getStockInID());
                            productSeriesMap.put("master", periodStock.toDisp(true));
                            break;
                        case 131:
                            // Transfer cases find the master by detail id, using the stock-in id
                            // for transfers in and the stock-out id for the matching transfers out
                            // further down.
                            ProductTransferSameMaster productTransferSameMaster = productTransferSameDao.findMasterByDetailId(productSeriesNumber.getStockInID());
                            productSeriesMap.put("type", "同价调入");
                            productSeriesMap.put("master", productTransferSameMaster.toDisp(true));
                            break;
                        case 141:
                            ProductTransferDiffMaster productTransferDiffMaster = productTransferDiffDao.findMasterByDetailId(productSeriesNumber.getStockInID());
                            productSeriesMap.put("type", "异价调入");
                            productSeriesMap.put("master", productTransferDiffMaster.toDisp(true));
                            break;
                    }
                    // An entry whose code matched no case has no master key and is left out of the
                    // result.
                    if (null != productSeriesMap.get("master")) {
                        maps.add(productSeriesMap);
                    }
                }


                // Handled separately from the stock-in branch, using the out-type and stock-out id
                // in place of the stock-in values.
                if(null != productSeriesNumber.getOutType()){
                    Map<String,Object> productSeriesMap = new HashMap<>();
                    productSeriesMap.put("typeId",productSeriesNumber.getOutType());
                    productSeriesMap.put("seriesNumber",productSeriesNumber.toDisp(true));
                    productSeriesMap.put("state",-1);
                    ProductCommonDetail commonDetail = productCommonDetailDao.findDetailById(productSeriesNumber.getStockOutID());
                    // Same scheme as the stock-in switch: codes 2 and 11 go through the detail's
                    // master, 6 through the loss DAO by stock-out id, and 132 and 142 through the
                    // transfer DAOs by detail id. Any other code produces no entry.
                    switch (productSeriesNumber.getOutType())
                    {
                        case 2:
                            productSeriesMap.put("type","销售出货");
                            ProductDeliveryMaster productDeliveryMaster = productDeliveryDao.getById(commonDetail.getMaster().getId());
                            productSeriesMap.put("master",productDeliveryMaster.toDisp(true));
                            break;
                        case 6:
                            // The loss master is found from the stock-out id, mirroring the profit
                            // lookup by stock-in id.
                            InventoryLossMaster inventoryLossMaster = inventoryLossDao.findMasterByStockOutId(productSeriesNumber.getStockOutID());
                            productSeriesMap.put("type", "盘亏");
                            productSeriesMap.put("master", inventoryLossMaster.toDisp(true));
                            break;
                        case 11:
                            productSeriesMap.put("type", "采购退货");
                            ProductPurchaseReturnMaster productpPurchaseReturnMaster = productPurchaseReturnDao.getById(commonDetail.getMaster().getId());
                            productSeriesMap.put("master", productpPurchaseReturnMaster.toDisp(true));
                            break;
                        case 132:
                            ProductTransferSameMaster ProductTransferSameMaster1 =productTransferSameDao.findMasterByDetailId(productSeriesNumber.getStockOutID());
                            productSeriesMap.put("type", "同价调出");
                            productSeriesMap.put("master", ProductTransferSameMaster1.toDisp(true));
                            break;
                        case 142:
                            ProductTransferDiffMaster productTransferDiffMaster = productTransferDiffDao.findMasterByDetailId(productSeriesNumber.getStockOutID());
                            productSeriesMap.put("type", "异价调出");
                            productSeriesMap.put("master", productTransferDiffMaster.toDisp(true));
                            break;
                    }
                    if(null!=productSeriesMap.get("master")){
                        maps.add(productSeriesMap);
                    }
                }
            }
            // One map per resolved direction, in record order; the list is empty when no record
            // matches.
            return maps;
        }

}
