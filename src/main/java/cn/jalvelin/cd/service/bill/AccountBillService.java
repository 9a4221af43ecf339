/*
 * Narrows the generic bill contract to account bills, whose type must extend AccountCommonMaster,
 * and adds a summary query.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.util.List;

//@formatter:off
/**
 * 账务类单据
 */
//@formatter:on
public interface AccountBillService<T extends AccountCommonMaster> extends BillService<T> {
    /**
     * Runs the given HqlQuery but returns BillBaseInfo rows rather than AccountCommonMaster
     * entities.
     */
    List<BillBaseInfo> queryBillInfos(HqlQuery hqlQuery);
}
