/*
 * ProductModel data access, adding a lookup of a single model by its code.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.ProductModel;

/**
 *
 * 描述:产品型号
 */
public interface ProductModelDao extends GenericDao<ProductModel> {

    ProductModel findByCode(String modelCode);
}
