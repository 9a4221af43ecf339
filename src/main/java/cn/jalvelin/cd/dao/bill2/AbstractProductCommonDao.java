/*
 * Generic base for product bill DAOs, adding nothing to ProductCommonDao.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

public abstract class AbstractProductCommonDao<T extends ProductCommonMaster> extends ProductCommonDao<T> {
}
