package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.BaseDataTypeDao;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.service.base.IBaseDataTypeService;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 基础资料档案
 */
@Service("baseDataTypeService")
public class BaseDataTypeService extends AbstractCrudService implements IBaseDataTypeService {

	private BaseDataTypeDao baseDataTypeDao;

	@Resource
	public void setBaseDataTypeDao(
			BaseDataTypeDao baseDataTypeDao) {
		this.baseDataTypeDao = baseDataTypeDao;
	}

	@Override
	public GenericDao<BaseDataType> getDao() {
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
		return baseDataTypeDao.findBySn(SN);
	}

	@Override
	protected void checkLogic(Object t) {
		validateUnique((BaseDataType) t);
	}
}
