/*
 * Declares Product duplicate counting, lookups by type, code, item, name and keyword, default,
 * enabled and active lists, and several counts over GenericDao.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;

import java.util.List;

public interface ProductDao extends GenericDao<Product> {
    Long countDuplicate(Product accountHead);

    Product findByType(ProductType accountType);

    /**
     * findByKeyword also receives a caller-supplied StringBuffer alongside the keyword string.
     */
    List<Product> findByKeyword(String keywords, StringBuffer productSql);

    Product findDefault();

    List<Product> find(String name);

    List<Product> findEnabled();

    List<Product> findAllActive();

    Long countAll();

    Long countEnabled();

    Long countByType(Long id);

    Product findByCode(String s);

    List<Product> findByItem(String item);

}
