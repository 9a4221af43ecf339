/*
 * Plan bill contract that adds unfiltered listing and counting.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

//@formatter:off
/**
 * 计划单类
 */
//@formatter:on
public interface PlanBillService<T> extends BillService<T> {

    /**
     * Redeclared without throws Exception.
     */
    @Override
    List<T> queryList(HqlQuery hqlQuery);

    /**
     * Takes no HqlQuery argument, so no filtering.
     */
    List<T> findAll();

    Long count();
}
