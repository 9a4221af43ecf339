/*
 * Adds a lookup of State by name to the BaseService operations.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.State;

public interface StateService extends BaseService<State> {
    public State findByName(String statusName);

}
