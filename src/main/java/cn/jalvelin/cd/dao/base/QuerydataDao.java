/*
 * Declares a key-based search returning a list of Querydata records.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Querydata;

import java.util.List;

public interface QuerydataDao extends GenericDao<Querydata> {

    public abstract List<Querydata> findByKey(String key);
}
