package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.domain.sys.ActionResource;

import java.util.List;

public interface ActionResourceDao extends TransactionalDao<ActionResource> {

    boolean existsByNameAndLink(ActionResource actionResource);

    ActionResource findByLinkAddress(String linkAddress);

    /**
     * Also returns resources with state SYS_STATE_NOTCARE. SYS_STATE_AFTERBILL additionally pulls
     * in AFTEROPEN resources.
     */
    List<ActionResource> findByStates(Integer state, Boolean community);

    List<ActionResource> findAllResources(Boolean community);

    boolean isReferencedByRole(ActionResource t);

	ActionResource findByName(String name);

}
