package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.User;

public interface UserDao extends GenericDao<User> {

    User findByNameAndPassword(String username, String password);

    /**
     * Stores the given count as the named user's login limit value.
     */
    void updateLoginLimit(String username, Integer count);

    Long saveUser(User user);

    Long countUsers();

}
