package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

/**
 * 普通订单销售和订单退货的抽象类
 */
public abstract class ProductCommonDao<T extends ProductCommonMaster> extends cn.jalvelin.cd.dao.bill2.ProductCommonDao<T> {

}
