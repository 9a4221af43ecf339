/*
 * Base for the plan services. Querying, listing and counting all go to the plan DAO that the
 * subclass supplies, and setDefaultState gives a missing state the StateManager default.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.bill.ProductPlanCommonDao;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.service.bill.IProductPlanService;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

@SuppressWarnings("all")
public abstract class ProductPlanService<T extends ProductPlanMaster> extends
        AbstractBillService implements IProductPlanService<T> {

    protected abstract ProductPlanCommonDao<T> getPlanDao();

    /**
     * Fills the state only when it is null; an existing state is kept.
     */
    protected void initState(T master) {
        if (master.getState() == null) {
            master.setState(StateManager.getDefaultState());
        }
    }

    @Override
    public List<T> queryMasters(ObjectQuery objectQuery) {
        return getPlanDao().queryMasters(objectQuery);
    }

    /**
     * Passes a null filter to queryMastersByFilter, so the result is whatever that DAO returns
     * when there is no filter.
     */
    @Override
    public List<T> listAll() {
        return getPlanDao().queryMastersByFilter(null);
    }

    @Override
    public Long countAll() {
        return getPlanDao().countAll();
    }

    @Override
    protected void setDefaultState(Object obj) {
        initState((T) obj);
    }


}
