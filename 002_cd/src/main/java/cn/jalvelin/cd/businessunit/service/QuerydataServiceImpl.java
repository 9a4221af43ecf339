package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.domain.base.Querydata;
import cn.jalvelin.cd.persistence.GenericDao;
import cn.jalvelin.cd.persistence.dao.QuerydataDao;
import cn.jalvelin.cd.service.base.QuerydataService;
import cn.jalvelin.cd.d.base.AbstractCrudService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Service for Querydata records. Generic CRUD comes from the base class through the DAO returned
 * by getCardOptions.
 */
@Service("querydataService")
public class QuerydataServiceImpl
        extends AbstractCrudService<Querydata>
        implements QuerydataService {
    private QuerydataDao querydataDao; // dao

    @Resource(name = "querydataDao")
    public void setQuerydataDao(QuerydataDao querydataDao) {
        this.querydataDao = querydataDao;
    }

    @Override
    public GenericDao<Querydata> getCardOptions() {
        return querydataDao;
    }

    /**
     * Returns exactly what the DAO finds for the given app value.
     */
    @Override
    public List<Querydata> findQueries(String app) {
        return querydataDao.findByApp(app);
    }
}
