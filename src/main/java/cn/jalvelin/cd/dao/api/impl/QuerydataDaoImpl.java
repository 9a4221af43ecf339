/*
 * Fetches the Querydata rows stored for one action name.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.api.QuerydataDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Querydata;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("querydataDao")
public class QuerydataDaoImpl extends BaseDao<Querydata> implements
        QuerydataDao {

    @Override
    public List<Querydata> findByName(String actionName) {
        // Returns every row whose actionName equals the argument, as a list that is never narrowed
        // to a single match.
        String hql = "from " + getEntityClass().getName() + " o where o.actionName=:actionName";
        return findByNamedParam(hql, "actionName", actionName);
    }
}
