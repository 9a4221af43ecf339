package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

/**
 * 菜单
 */
public class Menu extends IdModel implements DispAware<Menu> {

	private static final long serialVersionUID = 1L;

	/**
	 * withDetail returns this instance; otherwise a new one with the id.
	 */
	@Override
	public Menu toDisp(boolean withDetail) {
		Menu disp = null;
		if (withDetail) {
			disp = this;
		} else {
			disp = new Menu();
			disp.setId(getId());
		}
		return disp;
	}
}
