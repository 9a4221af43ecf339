/*
 * Generic base for account bill data access, bound to AccountCommonMaster subtypes, with a summary
 * query.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.util.List;

public interface AccountCommonDao<T extends AccountCommonMaster> extends BaseService<T> {

    /**
     * Returns BillBaseInfo view objects rather than full T masters.
     */
    List<BillBaseInfo> queryBillInfos(ObjectQuery objectQuery);

}
