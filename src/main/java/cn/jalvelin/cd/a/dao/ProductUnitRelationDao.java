/*
 * Declares ProductUnitRelation lookups by unit id, product id, related id, unit and product pair,
 * either as entities or raw ids, and a default relation per product.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;

import java.util.List;

public interface ProductUnitRelationDao extends GenericDao<ProductUnitRelation> {
    List<ProductUnitRelation> findByUnitId(Long aLong);

    List<ProductUnitRelation> findByProductId(Long aLong);

    ProductUnitRelation findByUnitAndProduct(ProductUnit unit, Product product);

    /**
     * Keyed by the product's code rather than its id, returning every matching relation.
     */
    List<ProductUnitRelation> findByProductCode(String code);

    List<ProductUnitRelation> findByRelatedId(Long aLong);

    ProductUnitRelation findByUnitAndProductIds(Long aLong, Long aLong1);

    ProductUnitRelation findDefaultByProductId(Long aLong);


}
