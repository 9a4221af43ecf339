/*
 * Narrows the product common service to product bill masters, adding nothing.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

public abstract class ProductBillService<T extends ProductCommonMaster> extends AbstractProductCommonService<T> {
}
