/*
 * Querydata data access, adding retrieval of the stored queries for a prompt string.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Querydata;

import java.util.List;

public interface QuerydataDao extends GenericDao<Querydata> {

	
	/**
	 * 根据提示信息查询相对应的查询语句
	 * @param prompt
	 */
	public List<Querydata> findQueries(String prompt);

}
