package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao.base.BaseDaoImpl;
import cn.jalvelin.cd.dao.sys.UserDao;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.QueryObject;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("userDao")
public class UserDaoImpl extends BaseDaoImpl<User> implements UserDao {

    @Override
    public User findByNameAndPassword(String userName, String password) {
        QueryObject objectQuery = new QueryObject(this.entityClass);
        List<QueryRule> rules = objectQuery.getQueryGroup().getRules();
        // Both rules sit in one group, and name and password are each compared by exact equality.
        rules.add(new QueryRule("name", FieldOperation.eq, userName));
        rules.add(new QueryRule("password", FieldOperation.eq, password));
        return findUnique(objectQuery);
    }

    @Override
    public void updateState(String ids, Integer StateId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("stateId", StateId);
        // ids is split on commas, so "3,7" becomes a two-element list for the IN clause; a null
        // ids throws on split.
        param.put("ids", cn.jalvelin.cd.util.IdListUtil.toIdList(ids.split(",")));
        this.executeUpdate("update User u set u.state = :stateId where id in(:ids)", param);
    }

    @Override
    public Long countByName(User user) {
        User searchModel = new User();
        // Only the name is copied into the example, so the given user's other fields take no part
        // in the match.
        searchModel.setName(user.getName());
        List<User> results = this.findByExample(searchModel);
        // Every matching user is loaded just to be counted.
        return (long) results.size();

    }
}
