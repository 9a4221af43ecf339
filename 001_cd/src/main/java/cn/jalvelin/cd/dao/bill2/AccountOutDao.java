package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.AccountOutMaster;

public interface AccountOutDao extends AccountCommonDao<AccountOutMaster> {

    /**
     * Returns a single AccountOutMaster for the three ids, not a list.
     */
    AccountOutMaster findAccountOutByIds(Long fid, Long cid, Long uid);
}
