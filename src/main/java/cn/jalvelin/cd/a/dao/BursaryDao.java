package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.domain.base.Bursary;

/**
 * Extends TransactionalDao, unlike most DAOs here, which extend GenericDao.
 */
public interface BursaryDao extends TransactionalDao<Bursary> {
    /**
     * 统计名称或编号重复的记录数
     *
     * @param bursary
     * @return
     */
    Long countDuplicate(Bursary bursary);

    Bursary findByItem(String item);

    /**
     * Both lookups return the first match, or null when nothing matches.
     */
    Bursary findByName(String name);


}
