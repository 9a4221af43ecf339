package cn.jalvelin.cd.dao.bill;

/**
 * 产品换货单
 */
public interface ProductExchangeBaseDao<T> extends BillService<T> {
}
