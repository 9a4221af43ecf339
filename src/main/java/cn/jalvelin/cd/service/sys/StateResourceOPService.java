/*
 * Declares StateResourceOP lookups that relate ActionResource and State: operations for a resource
 * in a state, resources for a parent and state, and the states for a resource.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.State;
import cn.jalvelin.cd.domain.sys.StateResourceOP;

import java.util.List;

public interface StateResourceOPService extends BaseService<StateResourceOP> {
    public List<StateResourceOP> findOps(ActionResource resource, State state);

    public List<ActionResource> findResources(ActionResource parent, State state);

    public List<State> findStates(ActionResource focus);

}
