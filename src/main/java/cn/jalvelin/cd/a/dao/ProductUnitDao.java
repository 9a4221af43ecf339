/*
 * Adds a single-result lookup by code for ProductUnit to GenericDao.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.ProductUnit;

public interface ProductUnitDao extends GenericDao<ProductUnit> {
    public ProductUnit findByCode(String name);


}
