/*
 * Service for Querydata records: it inherits CRUD handling from AbstractCrudService, returns the
 * injected DAO from getCardOptions, and delegates query lookups to that DAO.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.domain.base.Querydata;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.QuerydataDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("querydataService")
public class QuerydataServiceImpl
        extends AbstractCrudService<Querydata>
        implements cn.jalvelin.cd.d.service.QuerydataDao {
    private QuerydataDao querydataDao; // dao

    /**
     * Injection is by bean name, so a bean called querydataDao must exist.
     */
    @Resource(name = "querydataDao")
    public void setQuerydataDao(QuerydataDao querydataDao) {
        this.querydataDao = querydataDao;
    }

    @Override
    public GenericDao<Querydata> getCardOptions() {
        return querydataDao;
    }

    @Override
    public List<Querydata> findQueries(String app) {
        return querydataDao.findByName(app);
    }
}
