/*
 * Service contract for account bills whose type extends AccountCommonMaster, adding one query on
 * top of the base operations.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.try_.do_;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.util.List;

public interface IAccountCommonService<T extends AccountCommonMaster> extends IBaseService<T> {
    /**
     * Returns BillBaseInfo summaries rather than T entities, one per unfinished ARAP bill matching
     * the do_ criteria.
     */
    List<BillBaseInfo> findUnfinishedARAPBills(do_ d);
}
