/*
 * Adds a default-record lookup and a single-result lookup by code for ProductModel to GenericDao.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.ProductModel;

public interface ProductModelDao extends GenericDao<ProductModel> {
    ProductModel findDefault();

    public ProductModel findByCode(String name);


}
