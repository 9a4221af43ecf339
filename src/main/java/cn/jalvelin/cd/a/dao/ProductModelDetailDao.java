/*
 * Adds a duplicate count for ProductModelDetail, returned as a Long, to GenericDao's operations.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.ProductModelDetail;

public interface ProductModelDetailDao extends GenericDao<ProductModelDetail> {
    Long countDuplicate(ProductModelDetail detail);
}
