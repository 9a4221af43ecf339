/*
 * Declares ActionResource operations on top of GenericService: lookups by code and by role, menu
 * and full resource lists, and lists of resource names and URLs.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.GenericService;
import cn.jalvelin.cd.domain.sys.ActionResource;

import java.util.List;

public interface ActionResourceService extends GenericService<ActionResource> {


    public List<String> getResourceNames();

    public List<String> getResourceUrls();

    ActionResource findByCode(String resourcecode);

    public List<ActionResource> getMenuResources();

    List<ActionResource> getAllResources();


    public List<ActionResource> findByRole(String rolename);

}
