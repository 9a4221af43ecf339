/*
 * Binds the generic BaseService operations to BusinessType and adds nothing else.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.BusinessType;

public interface BusinessTypeService extends BaseService<BusinessType> {
}
