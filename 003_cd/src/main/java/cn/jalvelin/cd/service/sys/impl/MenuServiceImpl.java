package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.int_.int_;
import cn.jalvelin.cd.domain.sys.Menu;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.service.sys.IMenuService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("menuService")
public class MenuServiceImpl extends BaseServiceImpl<Menu> implements IMenuService 
{
	private int_ menuDao;

	@Resource
	public void setMenuDao(int_ menuDao) {
		this.menuDao = menuDao;
	}

	/**
	 * The raw cast fails at runtime if menuDao is not a do__2.
	 */
	@Override
	public do__2<Menu> getBaseDao() {
		return (do__2) menuDao;
	}

}
