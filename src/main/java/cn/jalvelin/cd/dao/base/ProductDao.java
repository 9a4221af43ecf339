/*
 * Declares product queries by type, condition string with a StringBuffer of parameter values,
 * brand name and barcode. It also declares lists of enabled, available and default products, plus
 * counts overall, of available products and per type.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;

import java.util.List;

public interface ProductDao extends GenericDao<Product> {

    public abstract Long countDuplicates(Product PT);

    public abstract Product findByType(ProductType type);

    public abstract List<Product> findByConditions(String condition, StringBuffer paramValue);

    public abstract Product findDefault();

    public abstract List<Product> find(String brandName);

    public abstract List<Product> findEnabled();

    public abstract List<Product> findAvailable();

    public abstract Long countAll();

    public abstract Long countAvailable();

    public abstract Long countByType(Long parentID);

    List<Product> findByBarcode(String barcode);
}
