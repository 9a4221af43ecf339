/*
 * Order bill contract for types extending ProductOrderBillMaster; it redeclares both queries
 * without the checked Exception.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

//@formatter:off
/**
 * 订单类单据
 */
//@formatter:on
public interface OrderBillService<T extends ProductOrderBillMaster> extends BillService<T> {
    /**
     * Has no throws clause, so callers holding this type need not catch Exception.
     */
    @Override
    List<T> queryList(HqlQuery hqlQuery);

    /**
     * Same narrowing as queryList.
     */
    @Override
    List<T> queryAll(HqlQuery hqlQuery);
}
