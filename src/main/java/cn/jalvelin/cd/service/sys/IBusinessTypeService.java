package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.BusinessType;
import cn.jalvelin.cd.service.IBaseService;

/*******************************************************************************
 * 业务类型
 * 
 */
public interface IBusinessTypeService extends IBaseService<BusinessType> {

}
