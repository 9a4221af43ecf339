/*
 * Exposes the query-data DAO to the generic base service and adds one lookup of the entries stored
 * for a given app key.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.QuerydataDao;
import cn.jalvelin.cd.do_.IBaseDao;
import cn.jalvelin.cd.domain.base.Querydata;
import cn.jalvelin.cd.service.base.IQuerydataService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("querydataService")
public class QuerydataServiceImpl extends BaseServiceImpl<Querydata> implements
		IQuerydataService {

	private QuerydataDao querydataDao;

	@Resource(name = "querydataDao")
	public void setQuerydataDao(QuerydataDao querydataDao) {
		this.querydataDao = querydataDao;
	}

	@Override
	public IBaseDao<Querydata> getBaseDao() {
		return querydataDao;
	}

	@Override
	public List<Querydata> loadFilter(String app) {
		// Returns the DAO's matches for the app value unchanged.
		return querydataDao.findByApp(app);
	}

}
