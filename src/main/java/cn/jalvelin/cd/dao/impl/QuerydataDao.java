/*
 * Returns every Querydata row whose actionName equals the argument, via one HQL query with a named
 * parameter passed to the inherited findByNamedParam.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Querydata;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("querydataDao")
public class QuerydataDao extends BaseDao<Querydata> implements cn.jalvelin.cd.a.dao.QuerydataDao{

    @Override
    public List<Querydata> findByName(String actionName) {
        String hql = "from " + this.getEntityClass().getName()  + " o where o.actionName=:actionName";
        return this.findByNamedParam(hql, "actionName", actionName);
    }
}
