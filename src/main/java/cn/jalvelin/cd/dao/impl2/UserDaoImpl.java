/*
 * User lookups, counts and a bulk state change built on the inherited BaseDao helpers. Each method
 * builds its HQL, rules or example object and then hands it to a generic query or update method.
 */
package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.dao3.UserDao;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("userDao")
public class UserDaoImpl extends BaseDao<User> implements UserDao {

	@Override
	public User findByNameAndPassword(String userName, String password) {
		HqlQuery objectQuery = new HqlQuery(entityClass);
		List<QueryRule> rules = objectQuery.getQueryGroup().getRules();
		rules.add(new QueryRule("name", FieldOperation.eq, userName));
		rules.add(new QueryRule("password", FieldOperation.eq, password));
		// findUniqueByQuery passes the two equality rules through applyQuery first. Hibernate's
		// uniqueResult throws if more than one user has this name and password.
		return findUniqueByQuery(objectQuery);
	}

	@Override
	public void updateState(String ids, Integer StateId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("stateId", StateId);
		// For "3,7" the split gives "3" and "7", which go through parseIds and are bound to :ids;
		// an array or Collection is bound as a parameter list.
		param.put("ids", IdArrayUtils.parseIds(ids.split(",")));
		executeUpdateByMap("update User u set u.state = :stateId where id in(:ids)", param);
	}

	@Override
	public Long countByName(User user) {
		User searchModel = new User();
		searchModel.setName(user.getName());
		// Only the name is set on the probe, so the match is on name alone, and the count is the
		// size of the loaded list.
		List<User> results = findByExample(searchModel);
		return (long) results.size();
	}

	@Override
	public Long countAdministrators() {
		String hql = "select count(o) from " + getEntityClass().getName()
				+ " o join o.roles r where r.name=:name ";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("name", "administrator");
		return (Long) findUnique(hql, paramValueMap);
	}

}
