/*
 * Declares User operations for lookup by name and password, locking an account, changing and
 * checking passwords, permission and resource lists by type, and a user count; only lockUser and
 * changePassword carry @Transactional.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;

import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public interface UserService extends BaseService<User> {

    public User findUser(String userName, String password);

    @Transactional
    public void lockUser(String account);

    @Transactional
    public void changePassword(User user, String password);

    public boolean checkPassword(User user, String newPass);

    public Set<String> getUserPermissions(User user, Integer type);

    public List<ActionResource> getUserResources(User user, Integer type);

    public Long countUsers();

}
