package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.AccountInMaster;

public interface AccountInDao extends AccountCommonDao<AccountInMaster> {


    /**
     * Returns a single AccountInMaster for the three ids, not a list.
     */
    AccountInMaster findAccountInByIds(Long fid, Long cid, Long uid);
}
