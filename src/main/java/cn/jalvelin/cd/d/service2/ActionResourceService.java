package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.ExtendedDao;
import cn.jalvelin.cd.domain.sys.ActionResource;

import java.util.List;

/**
 * 操作资源服务接口
 */
public interface ActionResourceService extends ExtendedDao<ActionResource> {

    /**
     * 获取资源URL列表
     * @return 资源URL列表
     */
    public List<String> getResourceUrls();

    /**
     * 获取资源名称列表
     * @return 资源名称列表
     */
    public List<String> getResourceNames();

    /**
     * 根据代码查找资源
     * @param code 资源代码
     * @return 资源信息
     */
    public ActionResource findResourceByCode(String code);

    /**
     * 获取所有操作资源
     * @return 操作资源列表
     */
    public List<ActionResource> listAllResources();

    /**
     * 列出菜单资源
     * @return 菜单资源列表
     */
    public List<ActionResource> listMenuResources();

    /**
     * 获取角色拥有的操作资源
     * @param role 角色
     * @return 操作资源列表
     */
    public List<ActionResource> listResourcesByRole(String role);
}
