package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

// 产品采购的抽象类
public  abstract  class ProductPurchaseServiceAbstractImpl<T extends ProductCommonMaster> extends ProductCommonServiceAbstractImpl<T> {

}
