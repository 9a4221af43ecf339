/*
 * Spring service for product serial number records. Each lookup is delegated to
 * productSeriesNumberDao, and getBaseDao hands the same object to the inherited base methods. Only
 * findProductBySeriesNumber does work of its own, turning serial records into their products.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.goto_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.public_;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.service.bill.IProductSeriesNumberService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productSeriesNumberService")
public class ProductSeriesNumberServiceImpl<T extends ProductSeriesNumber> extends BaseServiceImpl<ProductSeriesNumber> implements IProductSeriesNumberService {
    //	产品序列号的数据对象
    protected public_ productSeriesNumberDao;
    //产品数据对象
    protected goto_ productDao;
    @Resource
    public void setProductDao(goto_ productDao) {
        this.productDao = productDao;
    }

    @Resource
    public void setProductSeriesNumberDao(public_ productSeriesNumberDao) {
        this.productSeriesNumberDao = productSeriesNumberDao;
    }

    @Override
    public List<ProductSeriesNumber> findSeriesNum(String seriesNumber) {
        // Lookups pass their arguments unchanged to the DAO and return its list as is.
        return this.productSeriesNumberDao.findSeriesNum(seriesNumber);
    }

    @Override
    public List<ProductSeriesNumber> findSeriesNumByProductAndWarehouse(
            Product product, Warehouse warehouse) {
        return this.productSeriesNumberDao.findSeriesNumByProductAndWarehouse(product,warehouse);
    }

    @Override
    public List<ProductSeriesNumber> findSeriesNumByProductWarehouseState(
            Product product, Warehouse warehouse, Integer state) {
        return this.productSeriesNumberDao.findSeriesNumByProductWarehouseState(product,warehouse,state);
    }

    @Override
    protected do__2<ProductSeriesNumber> getBaseDao() {
        // The cast requires the injected public_ bean to implement do__2 as well; otherwise it
        // fails at run time.
        return (do__2<ProductSeriesNumber>)productSeriesNumberDao;
    }

    @Override
    public List<Product> findProductBySeriesNumber(String seriesNumber) {
        // this__2 supplies the matching serial records, and each one is mapped to its product in
        // the same order.
        List<ProductSeriesNumber> productSeriesNumbers = this.productSeriesNumberDao.this__2(seriesNumber);
        List<Product> result = new ArrayList<Product>();
        // Products are not deduplicated: two records for one product put it in the list twice, and
        // no matches give an empty list.
        for (ProductSeriesNumber productSeriesNumber : productSeriesNumbers) {
            result.add(productSeriesNumber.getProduct());
        }
        return result;
    }

    @Override
    public Boolean findBooleanBySeriesNumber(String seriesNumber, Product product) {
        // The DAO's answer is returned unchanged, so a null from it passes through as null.
        return productSeriesNumberDao.findBooleanBySeriesNumber(seriesNumber, product);
    }

}
