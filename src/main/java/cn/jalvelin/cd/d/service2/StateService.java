package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.State;

/**
 * 状态服务类接口
 *
 */
public interface StateService extends GenericDao<State> {

    /**
     * 根据代码查找状态
     * @param code 状态代码
     * @return 状态对象
     */
    State findState(String code);

}
