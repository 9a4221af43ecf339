/*
 * Abstract generic base for ProductCommonMaster DAOs that adds nothing to ProductCommonDao.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

public abstract class ProductCommonDao2<T extends ProductCommonMaster> extends ProductCommonDao<T>{


}
