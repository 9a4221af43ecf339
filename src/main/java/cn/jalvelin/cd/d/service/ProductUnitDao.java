/*
 * ProductUnit data access, adding a lookup of one unit by its unit code.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.ProductUnit;

public interface ProductUnitDao extends GenericDao<ProductUnit> {
    public ProductUnit findByUnitCode(String unitCode);
}
