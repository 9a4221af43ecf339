/*
 * Processes a ProductTransferSameMaster bill line by line. For each detail it reloads the product,
 * converts the quantity to base units and takes the out-warehouse cost from the stock DAO. That
 * cost is written to both the line's cost amount and its amount, and then an in-warehouse stock
 * record valued at that cost is saved. Products flagged for serial numbers have each listed number
 * moved between the bill's out- and in-warehouses. handleMaster hands the bill to
 * processSameMaster.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductTransferSameDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;
import cn.jalvelin.cd.service.bill.IProductTransferSameService;
import cn.jalvelin.cd.util.exception.BusinessException;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productTransferSameService")
public class ProductTransferSameService extends BaseProductTransferService implements IProductTransferSameService {
    private ProductTransferSameDao productTransferSameDao;
    @Resource
    public void setProductTransferSameDao(ProductTransferSameDao productTransferSameDao) {
        this.productTransferSameDao = productTransferSameDao;
    }

    @Override
    protected GenericDao<ProductTransferSameMaster> getDao() {
        return productTransferSameDao;
    }

    protected void processSameMaster(ProductTransferSameMaster master) {
        Warehouse outWarehouse = master.getOutWarehouse();
        Warehouse inWarehouse = master.getInWarehouse();

        for (ProductTransferDetail detail : master.getDetails()) {
            Product product = detail.getProduct();
            // Reloaded by id so the serial flag and unit relations reflect the stored product.
            product = productDao.getById(product.getId());
            // 计算换算后的数量
            BigDecimal quantity = computeBaseQuantity(detail, product);

            //获取成本金额
            BigDecimal cost = productStockDetailDao
                    .getStockOutCost(outWarehouse, product, quantity, detail.getStockDetailID());
            detail.setCostAmount(cost); // 设置单据的成本金额

            // Overwriting the entered amount discards any value typed on the line, so the stock
            // record below and the line both carry the out cost.
            detail.setAmount(cost);  //移入移出的成本单价、成本金额一样

                 // 移入成本金额为移出的库存信息
            ProductStockDetail psdetail = new ProductStockDetail(5, master.getBillDate(),
                    master.getItem(), master.getId(), detail.getId(), inWarehouse, product, quantity, cost);
            productStockDetailDao.save(psdetail);


            //处理序列号
            if(null != product.getUseSeriesNumber())
                if (product.getUseSeriesNumber()) {
                    transferSeriesNumbers(detail,product);
                }
        }

    }

    protected void transferSeriesNumbers(ProductTransferDetail detail, Product product) {
        String strNumber = detail.getSeriesNumbers(); // 序列号字段
        String[] snb = new String[0];
        if(null != strNumber)
            snb = strNumber.split(",");  // 取得所有的序列号

        // The count must equal the entered quantity truncated to an int; for example, quantity 2
        // needs exactly two comma-separated numbers, and a null field passes only when that value
        // is 0.
        if (snb.length != detail.getQuantity().intValue()) { // 序列号的个数和数量相等
            throw new BusinessException("pss.exception.noteq", new String("序列号数"),
                    new String("录入数"));
        }

        String exStr = "";
        for (String str : snb) {

            // 查询序列表
            List<ProductSeriesNumber> list = productSeriesNumberDao.findSeriesNumbers(product, detail
                    .getMaster().getOutWarehouse(), Integer.valueOf(1), str);
            // The first state-1 match in the out-warehouse is closed with state -1 and out type
            // 132. A replacement state-1 record with in type 131 is saved for the in-warehouse,
            // and both point at this detail's id.
            if (list.size() > 0) {
                ProductSeriesNumber outProductSeriesNumber = list.get(0);
                outProductSeriesNumber.setState(-1);
                outProductSeriesNumber.setStockOutTime(getDbTime());
                outProductSeriesNumber.setStockOutID(detail.getId());
                outProductSeriesNumber.setOutType(132);
                productSeriesNumberDao.update(outProductSeriesNumber);
                ProductSeriesNumber inProductSeriesNumber = new ProductSeriesNumber();
                inProductSeriesNumber.setProduct(detail.getProduct());
                inProductSeriesNumber.setWarehouse(detail.getMaster().getInWarehouse());
                inProductSeriesNumber.setSeriesNumber(str);
                inProductSeriesNumber.setStockInID(detail.getId());
                inProductSeriesNumber.setInType(131);
                inProductSeriesNumber.setStockInTime(getDbTime());
                inProductSeriesNumber.setState(1);
                productSeriesNumberDao.save(inProductSeriesNumber);
            } else {
                // Missing numbers don't stop the loop, so found ones are already updated and saved
                // when the exception is raised.
                exStr += str + ",";
            }
        }
        // 把查不到的序列号抛给页面。
        if (!exStr.equals("")) {
            // Strips the trailing comma so the message lists, for example, "X9,Y7".
            exStr = exStr.substring(0, exStr.length() - 1);
            throw new BusinessException("pss.exception.notexist", new String(exStr));
        }

    }

    @Override
    protected void handleMaster(Object o) {
        processSameMaster((ProductTransferSameMaster) o);
    }


}
