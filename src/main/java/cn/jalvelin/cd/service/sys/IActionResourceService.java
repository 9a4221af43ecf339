/*
 * Declares the action-resource service on the generic tree service. Each lookup returns either
 * link address strings or whole ActionResource objects, and single resources can be found by link
 * address.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.service.IBaseTreeService;

import java.util.List;

public interface IActionResourceService extends IBaseTreeService<ActionResource>{

	/**
	 * 获取所有的控制权限链接
	 * @return
	 * 请求链接
	 */
	 public List<String> findControlActionResourceLinkAddresses();
	 /**
		 * 获取所有的初期权限链接
		 * @return
		 * 请求链接
		 */
	public List<String> findInitActionResourceLinkAddresses();

	/**
	 * 根据请求链接获取资源
	 * @param linkAddress
	 * @return
	 * 资源对象
	 */
	public ActionResource findByLinkAddress(String linkAddress);
	/**
	 * 获取系统资源
	 * @return
	 * 资源对象
	 */
	public List<ActionResource> findSysResources();
    /**
     * Gives whole ActionResource objects, whereas findInitActionResourceLinkAddresses gives only
     * their link strings.
     */
    public List<ActionResource> findInitActionResources();
    /**
     * Returns a list, so callers must handle a name that matches no resource or several resources.
     */
    public List<ActionResource> findResourcesByName(String name);
}
