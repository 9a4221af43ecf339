/*
 * Declares a single-result lookup of a product unit by name.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.ProductUnit;

public interface ProductUnitDao extends GenericDao<ProductUnit> {

    public abstract ProductUnit findByName(String name);
}
