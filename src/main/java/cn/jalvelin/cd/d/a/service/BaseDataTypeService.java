/*
 * Provides CRUD for base-data types through the generic service, with a name check on insert and a
 * lookup by sn.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.BaseDataTypeDao;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.service.base.BaseDataTypeApi;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("baseDataTypeService")
public class BaseDataTypeService extends AbstractCrudService<BaseDataType> implements BaseDataTypeApi {
	
	private BaseDataTypeDao baseDataTypeDao;

	@Resource
	public void setBaseDataTypeDao(BaseDataTypeDao baseDataTypeDao) 
	{
		this.baseDataTypeDao = baseDataTypeDao;
	}

	@Override
	public GenericDao<BaseDataType> getDao() 
	{
		return baseDataTypeDao;
	}
	
	/**
	 * A taken name makes this return false instead of throwing, and the inherited insert checks
	 * are not called.
	 */
	@Override
	protected Boolean insertChecked(BaseDataType t) 
	{
		return !baseDataTypeDao.isNameTaken(t);
	}
	
	@Override
	public BaseDataType findBySn(String SN)
	{
		return baseDataTypeDao.findBySn(SN);
	}

}
