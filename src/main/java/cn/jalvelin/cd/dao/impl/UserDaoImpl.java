/*
 * User queries and updates: a credential lookup, a bulk state change by id list, a count of users
 * sharing a name, and a count of administrators, built from ObjectQuery rules, named-parameter HQL
 * or example matching.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.IdArrayUtil;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("userDao")
public class UserDaoImpl extends BaseDao<User> implements cn.jalvelin.cd.dao3.UserDao {

    @Override
    public User findByNameAndPassword(String userName, String password) {
        // Two equality rules on name and password are joined in one condition, and uniqueByQuery
        // returns the single matching user. The password is compared exactly as passed in.
        ObjectQuery objectQuery = new ObjectQuery(entityClass);
        List<QueryRule> rules = objectQuery.getCondition().getRules();
        rules.add(new QueryRule("name", FieldOperation.eq, userName));
        rules.add(new QueryRule("password", FieldOperation.eq, password));
        return uniqueByQuery(objectQuery);
    }

    @Override
    public void updateLoginLimit(String ids, Integer StateId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("stateId", StateId);
        // ids is a comma-separated string such as "3,7,9", split into three parts and converted by
        // IdArrayUtil.parseIds into the list bound to the IN clause; a null ids throws
        // NullPointerException.
        param.put("ids", IdArrayUtil.parseIds(ids.split(",")));
        this.updateByNamedParamMap("update User u set u.state = :stateId where id in(:ids)", param);
    }

    /**
     * 统计与给定用户同名的用户数量。
     *
     * @param user user
     * @return 同名用户数量
     */
    @Override
    public Long saveUser(User user) {
        // 按用户名查找
        User searchModel = new User();
        // Only the name goes into the example, so every other field of the argument is ignored.
        // Nothing is persisted: a count of 0 means the name is free.
        searchModel.setName(user.getName());
        List<User> results = findByExample(searchModel);
        return (long) results.size();
    }

    @Override
    public Long countUsers() {
        // The join through roles counts users holding a role named exactly "administrator"; the
        // value is bound as a parameter and the Long comes from uniqueByHql.
        String hql = "select count(o) from " + getEntityClass().getName() + " o join o.roles r where r.name=:name ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("name", "administrator");
        return (Long) uniqueByHql(hql, paramValueMap);
    }
}
