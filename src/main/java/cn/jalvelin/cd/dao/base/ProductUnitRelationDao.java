/*
 * Declares lookups of the relations linking products to units by product id, unit id, code or
 * relation id. The unit-and-product pair lookup returns a single relation rather than a list.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;

import java.util.List;

public interface ProductUnitRelationDao extends GenericDao<ProductUnitRelation> {

    public abstract List<ProductUnitRelation> findByProductId(Long id);

    public abstract ProductUnitRelation findByUnitAndProduct(ProductUnit unit, Product product);

    public abstract List<ProductUnitRelation> findByCode(String code);

    public abstract List<ProductUnitRelation> findByUnitId(Long id);

    public abstract ProductUnitRelation getByRelationId(Long id);

}
