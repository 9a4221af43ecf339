/*
 * Declares lookups that link an ActionResource to State records: the StateResourceOP entries for a
 * pair, the resources allowed for that pair, and the ordered states of one resource.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.State;
import cn.jalvelin.cd.domain.sys.StateResourceOP;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

public interface IStateResourceOPService extends IBaseService<StateResourceOP>{
 public List<StateResourceOP> getStateResourceOPs(ActionResource resource,State state);
 public List<ActionResource> getOPList(ActionResource resource,State state);
 /**
  * Takes only a resource, and the List return keeps the states in their order.
  */
 public List<State> getStateSequence(ActionResource resource);
}
