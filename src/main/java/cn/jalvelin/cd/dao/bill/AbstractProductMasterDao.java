/*
 * A generic base that adds nothing to the common bill master access.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

public abstract class AbstractProductMasterDao<T extends ProductCommonMaster> extends AbstractProductCommonDao<T> {

}
