package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

/**
 * 出库单抽象类
 * 
 */
public abstract class ProductDeliveryServiceAbstractImpl<T extends ProductCommonMaster> extends ProductCommonServiceAbstractImpl<T> {
}
