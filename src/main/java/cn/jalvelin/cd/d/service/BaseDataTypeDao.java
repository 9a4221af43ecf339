/*
 * Data access for BaseDataType records, adding a lookup by code to the generic operations.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.BaseDataType;

public interface BaseDataTypeDao extends GenericDao<BaseDataType> {

	/**
	 * 根据编号进行查询
	 * 
	 * @param code
	 */
	public BaseDataType findByCode(String code);


}
