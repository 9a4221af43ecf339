/*
 * Adds a name lookup returning a list of Querydata to GenericDao.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Querydata;

import java.util.List;

public interface QuerydataDao extends GenericDao<Querydata> {
    List<Querydata> findByName(String name);



}
