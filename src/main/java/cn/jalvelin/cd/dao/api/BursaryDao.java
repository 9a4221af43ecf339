package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.TreeDao;
import cn.jalvelin.cd.domain.base.Bursary;

/**
 * Tree DAO for bursaries. findByItem and findByCode each return a single entity, not a list.
 */
public interface BursaryDao extends TreeDao<Bursary>{
    /**
     * 统计重复项
     * @param bursary
     * @return
     */
    public Long countDuplicate(Bursary bursary);
    /**
     * 根据编号查询
     *
     * @param q
     * @return
     */
    public Bursary findByItem(String q);
    /**
     * 根据编号获取
     * @param code
     * @return
     */
    public Bursary findByCode(String code);
}
