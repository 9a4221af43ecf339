/*
 * Narrows the inherited bill service to bills whose master is a common product master, adding no
 * members.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

public abstract class ProductCommonService<T extends ProductCommonMaster> extends ProductBillService<T> {}
