/*
 * Queries ActionResource rows by name, link address and state, and checks whether any role still
 * holds a resource. Counts and lookups use the inherited BaseHibernateEntityDao helpers, binding
 * named parameters through a map or a single name/value pair. Lookups by one property return the
 * first match or null.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseHibernateEntityDao;
import cn.jalvelin.cd.dao3.ActionResourceDao;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.util.ConstValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("actionResourceDao")
public class ActionResourceDaoImpl extends BaseHibernateEntityDao<ActionResource> implements ActionResourceDao {

	@Override
    public boolean exists(ActionResource actionResource) {
        // Both the name and the link address must match. A count above zero means a resource with
        // this pair is already stored.
        String hql = "select count(o) from " + entityClass.getName()
                + " o where o.name = :name and o.linkAddress=:linkAddress";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("name", actionResource.getName());
        paramValueMap.put("linkAddress", actionResource.getLinkAddress());
        Long countByHql = (Long) findUnique(hql, paramValueMap);
        return countByHql > 0;
    }

	@Override
    public ActionResource findByLinkAddress(String linkAddress) {
        String hql = "select o from " + entityClass.getName() + " o where o.linkAddress=:linkAddress";
        List<ActionResource> actionResources = findByNamedParam(hql, "linkAddress", linkAddress);
        if (actionResources != null && actionResources.size() > 0) {
            return actionResources.get(0);
        }
        return null;
    }

    @Override
    public ActionResource findByCode(String name) {
        // Matches on the name property.
        String hql = "select o from " + entityClass.getName() + " o where o.name = :name";
        List<ActionResource> results = findByNamedParam(hql, "name", name);
        if (results != null && results.size() > 0) {
            return results.get(0);
        }
        return null;
    }

	@Override
    public List<ActionResource> findByTypeAndEnabled(Integer state, Boolean community) {
        String hql = "from ActionResource o where o.state in (:states)";
        // The list always holds SYS_STATE_NOTCARE and the given state. When the state equals
        // SYS_STATE_AFTERBILL, SYS_STATE_AFTEROPEN is added as well, giving three values for the
        // in list.
        List<Integer> states = new ArrayList<>();
        states.add(ConstValue.SYS_STATE_NOTCARE);
        states.add(state);
        if (ConstValue.SYS_STATE_AFTERBILL.equals(state)) {
            states.add(ConstValue.SYS_STATE_AFTEROPEN);
        }
        return findByNamedParam(hql, "states", states);
    }

    @Override
    public List<ActionResource> findByEnabled(Boolean community) {
        return getAll();
    }

    @Override
    public boolean isReferenced(ActionResource t) {
        // Joins every Role to its resources collection. A count above zero means at least one role
        // still holds this resource.
        String hql = "select count(res) from Role r join r.resources res where res.id=:resid";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("resid", t.getId());
        return (Long) findUnique(hql, paramValueMap) > 0;
    }
	
}
