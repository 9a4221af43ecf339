package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IComboPurchaseDao;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

import org.springframework.stereotype.Repository;

/**
 * Hibernate DAO for combo purchase masters, registered as comboPurchaseDao.
 */
@Repository("comboPurchaseDao")
public class ComboPurchaseDao extends HibernateDao<ComboPurchaseMaster> implements IComboPurchaseDao {
    @Override
    public ComboPurchaseMaster findComboPurchaseById(Long id) {
        return null;
    }
}
