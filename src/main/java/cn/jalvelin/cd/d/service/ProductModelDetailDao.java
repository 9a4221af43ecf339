/*
 * ProductModelDetail data access with a saveDetail method that, like insert, returns a Long.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.ProductModelDetail;

public interface ProductModelDetailDao extends GenericDao<ProductModelDetail> {
    /**
     * 保存产品型号明细
     * @param detail
     */
    Long saveDetail(ProductModelDetail detail);

}
