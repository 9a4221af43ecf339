/*
 * Service for product unit records: it inherits CRUD handling from AbstractCrudService, receives
 * its DAO through a setter, returns that DAO from getCardOptions, and answers code lookups by
 * delegating to the DAO.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ProductUnitDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 商品单位分类业务层实现类。
 */
@Service("productUnitService")
public class ProductUnitServiceImpl extends AbstractCrudService<ProductUnit> implements cn.jalvelin.cd.d.service.ProductUnitDao {
    private ProductUnitDao productUnitDao ;

    @Resource
    public void setProductUnitDao(ProductUnitDao productUnitDao) {
        this.productUnitDao = productUnitDao;
    }

    @Override
    protected GenericDao<ProductUnit> getCardOptions() {
        return productUnitDao ;
    }

    @Override
    public ProductUnit findByUnitCode(String name) {
        return productUnitDao.findByCode(name) ;
    }
}
