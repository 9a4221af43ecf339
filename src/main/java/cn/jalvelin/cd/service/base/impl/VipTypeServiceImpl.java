/*
 * Service for VIP types that rejects inserts when the DAO counts a duplicate and finds a type by
 * name, returning the first match or null.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.VipTypeDao;
import cn.jalvelin.cd.do_.IBaseDao;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.service.base.IVipTypeService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.int_.BusinessException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("vipTypeService")
public class VipTypeServiceImpl extends BaseServiceImpl<VipType>
		implements
			IVipTypeService {

	private VipTypeDao vipTypeDao;

	@Resource(name = "vipTypeDao")
	public void setVipTypeDao(VipTypeDao vipTypeDao) {
		this.vipTypeDao = vipTypeDao;
	}

	@Override
	public IBaseDao<VipType> getBaseDao() {
		return vipTypeDao;
	}

	@Override
	protected Boolean beforeInsert(VipType t) {
		Long existRecord = vipTypeDao.countDuplicate(t);
		// A positive count throws before the superclass insert hook is reached.
		if (existRecord > 0) {
			throw new BusinessException("pss.exception.exist",
					new String[]{"pss.viptype"});
		}
		return super.beforeInsert(t);
	}

	@Override
	public VipType findByName(String name) {
		// When several types share the name, only the first one the DAO returns is used.
		List<VipType> vipTypes=vipTypeDao.findAllByName(name);
		if (null!=vipTypes&&vipTypes.size()>0) {
			return vipTypes.get(0);
		}
		return null;
	}

}
