/*
 * Spring service for Menu records with no logic beyond AbstractCrudService. The injected MenuDao
 * is returned from getCardOptions, the only hook it overrides.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.sys.MenuDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.MenuService;
import cn.jalvelin.cd.domain.sys.Menu;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("menuService")
public class MenuServiceImpl extends AbstractCrudService<Menu>
		implements
			MenuService {

	private MenuDao menuDao;

	@Resource
	public void setMenuDao(MenuDao menuDao) {
		this.menuDao = menuDao;
	}

	@Override
	public GenericDao<Menu> getCardOptions() {
		return menuDao;
	}
}
