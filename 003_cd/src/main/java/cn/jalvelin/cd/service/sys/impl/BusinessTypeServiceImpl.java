package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.int_.for_;
import cn.jalvelin.cd.domain.sys.BusinessType;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.service.sys.IBusinessTypeService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Title: BusinessTypeServiceImpl.java 
 * @Description: 业务类型 服务类实现
 */
@Service("businessTypeService")
public class BusinessTypeServiceImpl extends BaseServiceImpl<BusinessType> implements IBusinessTypeService 
{
	/**
	 * Injected through the setter below; BaseServiceImpl reaches it only through getBaseDao.
	 */
	private for_ businessTypeDao;

	@Resource
	public void setBusinessTypeDao(for_ businessTypeDao) {
		this.businessTypeDao = businessTypeDao;
	}

	
	/**
	 * The raw cast throws ClassCastException at runtime if the injected DAO is not a do__2.
	 */
	@Override
	public do__2<BusinessType> getBaseDao() {
		return (do__2) this.businessTypeDao;
	}
}
