/*
 * Abstract base that narrows the bill2 common DAO to ProductCommonMaster subtypes, adding nothing.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

public abstract class ProductCommonMasterDao<T extends ProductCommonMaster> extends cn.jalvelin.cd.dao.bill2.ProductCommonDao<T> {

}
