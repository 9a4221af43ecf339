/*
 * Contract for tree-structured action resources: lookups by link address, name, parent with an
 * enabled flag, or visibility, plus checks for whether a resource is used or duplicated.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.TreeDao;
import cn.jalvelin.cd.domain.sys.ActionResource;

import java.util.List;

public interface ActionResourceDao extends TreeDao<ActionResource> {

	boolean isUsed(ActionResource actionResource);

	ActionResource findByLinkAddress(String compString);

	List<ActionResource> findByParentAndEnabled(Integer parentId, Boolean useable);

	List<ActionResource> findByVisible(Boolean visible);

	boolean isDuplicate(ActionResource entity);

	ActionResource findByName(String string);

}
