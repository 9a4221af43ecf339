/*
 * Queries on product-unit conversion relations by product, unit, code, product-and-unit pair and
 * product-and-unit-code pair.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;

import java.util.List;

public interface ProductUnitRelationDao extends GenericDao<ProductUnitRelation> {

    /** 查询指定货品的换算关系 */
    public List<ProductUnitRelation> findByProduct(Long productId);

    /**
     * The argument is the unit's id.
     */
    public List<ProductUnitRelation> findByUnit(Long id);

    /** 根据编号查询换算关系 */
    public List<ProductUnitRelation> findByCode(String code);

    /**
     * 根据货品ID查询换算关系
     */
    public List<ProductUnitRelation> findByProductId(Long id);

    public ProductUnitRelation findByProductAndUnit(Long productId, Long unitId);

    /**
     * Returns a single relation for the product rather than a list.
     */
    public ProductUnitRelation findDefault(Long productId);

    public ProductUnitRelation findByProductAndCode(Long productId, String unitCode);


}
