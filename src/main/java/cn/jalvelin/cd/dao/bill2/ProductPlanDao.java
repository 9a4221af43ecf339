/*
 * Generic plan access adding a query, a full listing and a count.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.util.List;

public interface ProductPlanDao<T> extends BaseService<T> {
    List<T> queryMasters(ObjectQuery oq);

    List<T> listAll();

    /**
     * Returns a boxed Long count.
     */
    Long countAll();
}
