/*
 * Vip type service that rejects duplicate types on insert and looks types up by name; updates use
 * the inherited canUpdate unchanged.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.VipTypeDao;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.exception.BusinessException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service(value = "vipTypeService")
public class VipTypeService extends AbstractCrudService implements cn.jalvelin.cd.service.base.VipTypeService{

	private VipTypeDao vipTypeDao;
	
	@Resource(name = "vipTypeDao")
	public void setVipTypeDao(VipTypeDao vipTypeDao) {
		this.vipTypeDao = vipTypeDao;
	}

	@Override
	public GenericDao<VipType> getDao() {
		return vipTypeDao;
	}

	protected Boolean insertVipType(VipType t1) {
		Long existRecord = vipTypeDao.countDuplicates(t1);
		// Any duplicate aborts with a BusinessException before the base validate runs.
		if (existRecord > 0) {
			throw new BusinessException("pss.exception.exist", "pss.viptype");
		}
		return super.validate(t1);
	}

	@Override
	public VipType findByName(String name) {
		// Returns the first type with the name, or null when none exists.
		List<VipType> vipTypes = vipTypeDao.findByName(name);
		if (null != vipTypes && vipTypes.size() > 0)
			return vipTypes.get(0);
		else return null;
	}

	@Override
	protected Boolean validate(Object o) {
		return insertVipType((VipType)o);
	}

}
