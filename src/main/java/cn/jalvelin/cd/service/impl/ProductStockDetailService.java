/*
 * Serves stock queries over stock detail records, mostly by passing through to the stock detail
 * DAO. Its own logic widens filters before handing them over. An empty warehouse list becomes all
 * warehouses, a product type becomes that type plus its children, and a region becomes the
 * warehouses in it and its child regions. The warehouse, type and region DAOs are injected by
 * setter and are used only for this widening.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.ProductTypeDao;
import cn.jalvelin.cd.dao.base.RegionDao;
import cn.jalvelin.cd.dao.base.WarehouseDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.service.bill.IProductStockDetailService;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productStockDetailService")
public class ProductStockDetailService extends AbstractCrudService<ProductStockDetail> implements IProductStockDetailService {

    private ProductStockDetailDao productStockDetailDao;
    private WarehouseDao warehouseDao;
    private ProductTypeDao productTypeDao;
    private RegionDao regionDao;

    @Resource
    public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao) {
        this.productStockDetailDao = productStockDetailDao;
    }

    @Override
    public List<Map<String, Object>> listStockByWarehouses(List<Warehouse> warehouses) {
        // A null or empty list means every warehouse, so callers get the full stock listing rather
        // than nothing.
        if(warehouses == null || warehouses.size()<1)
            warehouses = warehouseDao.getAll();
        return productStockDetailDao.listStockByWarehouses(warehouses);
    }

    @Override
    public BigDecimal sumQuantityByWarehouseProduct(Warehouse warehouse, Product product) {
        return productStockDetailDao.sumQuantity(warehouse, product);
    }

    @Resource
    public void setWarehouseDao(WarehouseDao warehouseDao) {
        this.warehouseDao = warehouseDao;
    }

    @Override
    protected GenericDao<ProductStockDetail> getDao() {
        return productStockDetailDao;
    }

    @Override
    public List<Map<String, Object>> listStockDetails(ObjectQuery objectQuery) {
        return productStockDetailDao.listStockDetailsByQuery(objectQuery);
    }
    @Resource
    public void setProductTypeDao(ProductTypeDao productTypeDao) {
        this.productTypeDao = productTypeDao;
    }

    @Override
    public List<Map<String, Object>> listStockByType(Warehouse warehouse, ProductType productType) {
        List<ProductType> types = null;
        // A null type still goes through findChildren, with a null id, instead of leaving the type
        // filter null as listStockByTypeRegion does.
        if(productType!=null)
            types = productTypeDao.findChildren(productType.getId(), true);
        else
            types = productTypeDao.findChildren((Serializable)null, true);
        return productStockDetailDao.listStockByWarehouseTypes(warehouse, types);
    }
    @Resource
    public void setRegionDao(RegionDao regionDao) {
        this.regionDao = regionDao;
    }
    @Override
    public List<Map<String, Object>> listStockByTypeRegion(Warehouse warehouse, ProductType productType, Region region, ObjectQuery objectQuery) {
        // Warehouses gather from both the region and the single warehouse, so a warehouse inside
        // the region can appear twice. Types stay null when no type id is given.
        List<Warehouse> warehouses = new ArrayList<Warehouse>();
        List<ProductType> types = null;
        List<Region> regions = null;
        // Both the object and its id must be set for a filter to apply; an object with a null id
        // is ignored, the same as a missing one.
        if(null != region && null != region.getId()){
            regions = regionDao.findChildren(region.getId(), true);
            warehouses.addAll(warehouseDao.findByRegions(regions));
        }

        if(null != warehouse && null != warehouse.getId()){
            warehouses.add(warehouse);
        }
        if(null != productType && null != productType.getId()){
            types = productTypeDao.findChildren(productType.getId(), true);
        }
        // When neither region nor warehouse is given, an empty list is passed, unlike
        // listStockByWarehouses, which substitutes all warehouses.
        return productStockDetailDao.listStockByWarehousesTypes(warehouses, types, objectQuery);
    }

    @Override
    public List<ProductStockDetail> findStockDetails(Warehouse warehouse, Product product) {
        return productStockDetailDao.findStockDetails(warehouse, product);
    }

    @Override
    public List<Map<String, Object>> summarizeStockByProduct(Product product) {
        return productStockDetailDao.summarizeStockByProduct(product);
    }

    @Override
    public BigDecimal totalStockByProduct(Product product) {
        return productStockDetailDao.totalStockByProduct(product);
    }

    @Override
    public BigDecimal availableStockByProduct(Product product) {
        return productStockDetailDao.availableStockByProduct(product);
    }


}
