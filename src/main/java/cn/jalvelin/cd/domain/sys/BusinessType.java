package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

/**
 * 业务类型
 */
public class BusinessType extends IdModel implements DispAware<BusinessType> {

	private static final long serialVersionUID = 1L;

	/**
	 * withDetail returns this instance; otherwise a new one with the id.
	 */
	@Override
	public BusinessType toDisp(boolean withDetail) {
		BusinessType disp = null;
		if (withDetail) {
			disp = this;
		} else {
			disp = new BusinessType();
			disp.setId(getId());
		}
		return disp;
	}
}
