/*
 * Makes product bill services extend AbstractProductBillService2 under this name.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

public abstract class AbstractProductBillService<T extends ProductCommonMaster> extends AbstractProductBillService2<T> {
}
