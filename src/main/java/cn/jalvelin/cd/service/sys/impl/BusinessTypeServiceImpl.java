/*
 * Spring service for BusinessType records that adds no rules of its own. It only hands the
 * injected BusinessTypeDao out through getCardOptions, the hook it overrides from
 * AbstractCrudService.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.sys.BusinessTypeDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.BusinessTypeService;
import cn.jalvelin.cd.domain.sys.BusinessType;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("businessTypeService")
public class BusinessTypeServiceImpl extends AbstractCrudService<BusinessType>
		implements
			BusinessTypeService {

	private BusinessTypeDao businessTypeDao;

	@Resource
	public void setBusinessTypeDao(BusinessTypeDao businessTypeDao) {
		this.businessTypeDao = businessTypeDao;
	}

	@Override
	public GenericDao<BusinessType> getCardOptions() {
		return businessTypeDao;
	}
}
