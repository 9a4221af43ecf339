/*
 * Provides CRUD for Querydata records through the generic base, bound to QuerydataDao through
 * getDao, plus a lookup of the records stored for an application.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.service.base.QuerydataService;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.QuerydataDao;
import cn.jalvelin.cd.domain.base.Querydata;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("querydataService")
public class QuerydataServiceImpl extends AbstractCrudService<Querydata> implements QuerydataService{

	private QuerydataDao querydataDao;
	
	
	@Resource(name="querydataDao")
	public void setQuerydataDao(QuerydataDao querydataDao) {
		this.querydataDao = querydataDao;
	}
	@Override
	public GenericDao<Querydata> getDao() {
		return querydataDao;
	}
	@Override
	public List<Querydata> findByAppName(String app) {
		return querydataDao.findByKey(app);
	}
	
}
