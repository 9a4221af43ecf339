/*
 * Serves plan bills by sending the list, find-all and count queries to the DAO that a subclass
 * returns from getPlanDao. findAll and count pass null instead of a filter or query. getPlanDao is
 * called again on every query.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.bill.ProductBillDao;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.service.bill.PlanBillService;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

public abstract class AbstractProductPlanService<T extends ProductPlanMaster> extends AbstractBillService<T> implements PlanBillService<T> {

    protected abstract ProductBillDao<T> getPlanDao();

    @Override
    public List<T> queryList(HqlQuery objectQuery) {
        return getPlanDao().findByQuery(objectQuery);
    }

    @Override
    public List<T> findAll() {
        return getPlanDao().findAllByFilter(null);
    }

    @Override
    public Long count() {
        return getPlanDao().countByQuery(null);
    }
}
