package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.AccountOutMaster;

import org.springframework.stereotype.Repository;

/**
 * AccountOutMaster 单据DAO
 */
@Repository("accountOutDao")
public class AccountOutDao extends DateRangeDao<AccountOutMaster> implements cn.jalvelin.cd.dao.bill.AccountOutDao {

}
