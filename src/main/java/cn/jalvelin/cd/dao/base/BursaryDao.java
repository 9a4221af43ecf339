/*
 * Bursary DAO on the tree-style TransactionalDao, adding a duplicate count and single-record
 * lookups by item and by name.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.domain.base.Bursary;

public interface BursaryDao extends TransactionalDao<Bursary> {

    public abstract Long countDuplicates(Bursary bursary);

    public abstract Bursary findByItem(String item);

    public abstract Bursary findByName(String name);
}
