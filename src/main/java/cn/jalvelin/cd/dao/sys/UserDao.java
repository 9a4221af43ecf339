/*
 * User DAO contract covering login lookup by name and password, state updates for a string of user
 * ids, and name counts.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.User;

public interface UserDao extends BaseDao<User> {

     User findByNameAndPassword(String loginName, String password);
     
     void updateState(String uIds, Integer status);

     Long countByName(User user);
}
