/*
 * Provides CRUD operations for BaseDataType records through the injected DAO, which getCardOptions
 * hands to the base service. The base class's checkLogic hook is routed to validateUnique, which
 * throws when a type with the same name already exists. Lookups by code go to the DAO's sn search.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.BaseDataTypeDao;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 基础资料档案
 */
@Service("baseDataTypeService")
public class BaseDataTypeService extends AbstractCrudService<BaseDataType> implements cn.jalvelin.cd.d.service.BaseDataTypeDao {

	private BaseDataTypeDao baseDataTypeDao;

	@Resource
	public void setBaseDataTypeDao(
			BaseDataTypeDao baseDataTypeDao) {
		this.baseDataTypeDao = baseDataTypeDao;
	}

	@Override
	public GenericDao<BaseDataType> getCardOptions() {
		return this.baseDataTypeDao;
	}

	/**
	 * Uniqueness is by name only. The error message carries the clashing name.
	 */
	protected void validateUnique(BaseDataType t) {
		if (baseDataTypeDao.existsByName(t)) {
			throw new MessageException("pss.exception.exist", t.getName());
		}
	}

	@Override
	public BaseDataType findByCode(String SN) {
		// The code argument is matched against the sn field, so callers pass the type's sn.
		return baseDataTypeDao.findBySn(SN);
	}

	@Override
	protected void checkLogic(BaseDataType t) {
		validateUnique(t);
	}
}
