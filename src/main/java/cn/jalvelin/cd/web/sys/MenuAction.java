/*
 * Prototype Spring controller that binds the injected MenuService to the generic jqGrid upload
 * operations and starts every save from a new, empty Menu.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.MenuService;
import cn.jalvelin.cd.domain.sys.Menu;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("menuAction")
@Scope("prototype")
public class MenuAction extends JQGridUpFileAction<Menu> {
	private static final long serialVersionUID = 1L;

	private MenuService menuService;
	
	@Resource
	public void setMenuService(MenuService menuService) {
		this.menuService = menuService;
	}
	@Override
	public void prepareSave() {
		// No lookup by id is made, so before save data is always a fresh Menu.
		this.data = new Menu();
	}
	@Override
	protected GenericDao<Menu> getService() {
		return this.menuService;
	}

}
