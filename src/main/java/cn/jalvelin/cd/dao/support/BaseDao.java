/*
 * Generic Hibernate data access shared by the entity DAOs. The constructor finds the entity class
 * from the subclass's generic superclass, and each query or bulk update runs as a
 * HibernateTemplate callback on the session from the injected SessionFactory. HqlQuery arguments
 * pass through applyQuery and then reach the map-binding helpers. Positional HQL is first
 * renumbered by toOrdinal, then bindPositional binds the values from position 1. Paging counts the
 * rows with countByQuery before it loads a single page.
 */
package cn.jalvelin.cd.dao.support;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRuleUtils;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;

/**
 * Hibernate 数据访问层的通用实现
 * 
 * @param <T> 实体类型，取自子类声明的泛型参数
 */
public abstract class BaseDao<T> extends HibernateDaoSupport implements GenericDao<T> {

	/**
	 * 实体类型
	 */
	protected Class<T> entityClass;

	/**
	 * Walks up from the runtime class until a generic superclass has a concrete Class as its first
	 * type argument; for a class declared as extending BaseDao<User>, that is User at the first
	 * step. If none is found before BaseDao, entityClass stays null and every entity-based query
	 * fails.
	 */
	@SuppressWarnings("unchecked")
	public BaseDao() {
		Class<?> c = getClass();
		while (c != null && c != BaseDao.class) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					entityClass = (Class<T>) arg;
					break;
				}
			}
			c = c.getSuperclass();
		}
	}

	/**
	 * 注入Spring的sessionFactory
	 */
	@Autowired
	public void setSessionFactoryBean(SessionFactory sessionFactory) {
		// HibernateDaoSupport builds its HibernateTemplate from this factory, so
		// getHibernateTemplate only works after this injection.
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public Class<T> getEntityClass() {
		return entityClass;
	}

	@Override
	public void clearCache() {
		getHibernateTemplate().clear();
	}

	@Override
	public void evict(T entity) {
		getHibernateTemplate().evict(entity);
	}

	@Override
	public void flush() {
		getHibernateTemplate().flush();
	}

	@Override
	public void delete(T entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public void delete(final String hql, final Object[] params) {
		getHibernateTemplate().execute(session -> {
			// No hql deletes every row of the entity (callers pass null, null to clear a table).
			Query<?> query = session.createQuery(hql == null ? "delete from " + getEntityClass().getName() : toOrdinal(hql));
			// Values bind to ?1, ?2 and so on in array order, which matches the numbers toOrdinal
			// added.
			bindPositional(query, params);
			return query.executeUpdate();
		});
	}

	@Override
	public void executeUpdateWithParam(final String hql, final String name, final Object[] values) {
		getHibernateTemplate().execute(session -> {
			Query<?> query = session.createQuery(hql);
			// The whole array goes to the single named list parameter, as in "where o.id in
			// (:ids)".
			query.setParameterList(name, values);
			return query.executeUpdate();
		});
	}

	@Override
	public void executeUpdate(final String hql) {
		getHibernateTemplate().execute(session -> session.createQuery(hql).executeUpdate());
	}

	@Override
	public void executeUpdateByMap(final String updateHql, final Map<String, Object> params) {
		getHibernateTemplate().execute(session -> {
			Query<?> query = session.createQuery(updateHql);
			bindMap(query, params);
			return query.executeUpdate();
		});
	}

	@Override
	public void executeUpdateNamed(final String updateHql, final String[] names, final Object[] values) {
		getHibernateTemplate().execute(session -> {
			Query<?> query = session.createQuery(updateHql);
			// Names and values are paired by index, so the values array must be at least as long
			// as the names array.
			bindNamed(query, names, values);
			return query.executeUpdate();
		});
	}

	@Override
	public HqlQuery applyQuery(HqlQuery query) {
		if (query == null) {
			// A null query becomes an empty one on the entity class, so the find, count and page
			// methods accept null.
			query = new HqlQuery(entityClass);
		}
		if (query.getQueryClass() == null) {
			query.setQueryClass(entityClass);
		}
		try {
			// jqGrid sends every filter value as text
			QueryRuleUtils.fillPropertyTypes(query.getQueryGroup(), query.getQueryClass());
		} catch (IntrospectionException e) {
			logger.error(e.getMessage(), e);
			// An introspection failure is logged and rethrown as a MessageException carrying the
			// DAO class name.
			throw new MessageException("pss.exception.cannotperform", getClass().getName());
		}
		return query;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findByQuery(HqlQuery query) {
		final HqlQuery q = applyQuery(query);
		return (List<T>) findListByMap(q.getQueryHql(), q.getParamValues());
	}

	@Override
	public List findByQueryFlag(HqlQuery query, boolean flag) {
		final HqlQuery q = applyQuery(query);
		return getHibernateTemplate().execute(session -> {
			Query<?> hq = session.createQuery(q.getQueryHql());
			bindMap(hq, q.getParamValues());
			List<?> list = hq.list();
			if (flag) {
				// 延迟加载的关联对象在会话内初始化
				for (Object o : list) {
					// Hibernate.initialize loads the row itself when it is a proxy;
					// initializeProperties then initializes each mapped property value, one level
					// deep.
					org.hibernate.Hibernate.initialize(o);
					initializeProperties(session, o);
				}
			}
			return list;
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public T findUniqueByQuery(HqlQuery query) {
		final HqlQuery q = applyQuery(query);
		return (T) findUnique(q.getQueryHql(), q.getParamValues());
	}

	@Override
	public Long countByQuery(HqlQuery query) {
		final HqlQuery q = applyQuery(query);
		String hql = q.getQueryHql();
		// Only an HQL that starts with "FROM <entity class>" and has no grouping is counted by the
		// separate count query; anything else loads every matching row and returns the list size.
		if (!hql.trim().startsWith("FROM " + q.getQueryClass().getName()) || q.getGroup().length() > 0) {
			// a query on its own base HQL, or a grouped one, is counted on its rows
			List<?> rows = findListByMap(hql, q.getParamValues());
			return (long) rows.size();
		}
		// The count HQL reuses the same parameter map, and a null result counts as 0.
		Object count = findUnique(q.getCountHql(), q.getParamValues());
		return count == null ? 0L : ((Number) count).longValue();
	}

	@Override
	public Pager<T> pageByQuery(HqlQuery query) {
		return pageByQueryOrdered(query, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Pager<T> pageByQueryOrdered(HqlQuery query, final String sort) {
		final HqlQuery q = applyQuery(query);
		// The sort argument applies only when the query has no order field of its own.
		if (sort != null && sort.trim().length() > 0 && q.getOrderField() == null) {
			q.setOrderField(sort);
		}
		// The total is computed before the page is loaded because the page number is clamped to
		// it.
		final long total = countByQuery(q);
		final int pageSize = q.getPageSize() > 0 ? q.getPageSize() : 10;
		// Ceiling division: for 25 rows with page size 10, (25 + 9) / 10 = 3 pages, so a requested
		// page 5 becomes 3, first = 20, and rows 21–25 are returned. With no rows, totalPages is 0
		// and the page number is not clamped.
		long totalPages = (total + pageSize - 1) / pageSize;
		int pageNo = q.getPageNo() > 0 ? q.getPageNo() : 1;
		if (totalPages > 0 && pageNo > totalPages) {
			pageNo = (int) totalPages;
		}
		final int first = (pageNo - 1) * pageSize;
		List<T> rows = (List<T>) getHibernateTemplate().execute(session -> {
			Query<?> hq = session.createQuery(q.getQueryHql());
			bindMap(hq, q.getParamValues());
			hq.setFirstResult(first);
			hq.setMaxResults(pageSize);
			return hq.list();
		});
		return new Pager<T>(pageNo, pageSize, total, totalPages, rows);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findByCriteria(DetachedCriteria criteria) {
		return (List<T>) getHibernateTemplate().findByCriteria(criteria);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T findUniqueByCriteria(final DetachedCriteria dc) {
		// uniqueResult throws when the criteria match more than one row and returns null when they
		// match none.
		return (T) getHibernateTemplate().execute(session -> dc.getExecutableCriteria(session).uniqueResult());
	}

	@Override
	public List findByHql(final String queryHql) {
		return getHibernateTemplate().execute(session -> session.createQuery(queryHql).list());
	}

	@Override
	public List findByParams(final String queryHql, final Object... values) {
		return getHibernateTemplate().execute(session -> {
			// For example, "o.name = ? and o.state = ?" becomes "o.name = ?1 and o.state = ?2"
			// before the values are bound.
			Query<?> query = session.createQuery(toOrdinal(queryHql));
			bindPositional(query, values);
			return query.list();
		});
	}

	@Override
	public Object findUnique(final String hql, final Map<String, Object> params) {
		return getHibernateTemplate().execute(session -> {
			Query<?> query = session.createQuery(hql);
			bindMap(query, params);
			return query.uniqueResult();
		});
	}

	@Override
	public Long countByNamedParam(String hql, String param, Object value) {
		// The single parameter is wrapped in a one-entry map, and a null count becomes 0.
		Object count = findUnique(hql, java.util.Collections.singletonMap(param, value));
		return count == null ? 0L : ((Number) count).longValue();
	}

	@Override
	public List findByNamedParam(String hql, String param, Object value) {
		return findByNamedParam(hql, new String[] { param }, new Object[] { value });
	}

	@Override
	public List findByNamedParam(final String hql, final String[] param, final Object[] value) {
		return getHibernateTemplate().execute(session -> {
			Query<?> query = session.createQuery(hql);
			bindNamed(query, param, value);
			return query.list();
		});
	}

	@Override
	public List findListByMap(final String hql, final Map<String, Object> params) {
		return getHibernateTemplate().execute(session -> {
			Query<?> query = session.createQuery(hql);
			bindMap(query, params);
			return query.list();
		});
	}

	@Override
	public List<T> getAll() {
		return getHibernateTemplate().loadAll(entityClass);
	}

	@Override
	public T findById(Serializable id) {
		// A null id returns null without calling get, which would reject it.
		if (id == null) {
			return null;
		}
		return getHibernateTemplate().get(entityClass, id);
	}

	@Override
	public Timestamp currentTimestamp() {
		return getHibernateTemplate().execute(session -> {
			// The database clock is read through a native query; drivers may return a
			// LocalDateTime, a Timestamp or a Date, and each is converted to Timestamp.
			Object now = session.createNativeQuery("select current_timestamp").uniqueResult();
			if (now instanceof java.time.LocalDateTime) {
				return Timestamp.valueOf((java.time.LocalDateTime) now);
			}
			return now instanceof Timestamp ? (Timestamp) now
					: new Timestamp(((java.util.Date) now).getTime());
		});
	}

	@Override
	public Serializable save(T entity) {
		return getHibernateTemplate().save(entity);
	}

	@Override
	public void update(T entity) {
		getHibernateTemplate().update(entity);
	}

	@Override
	public List<T> findByExample(final T t) {
		return getHibernateTemplate().findByExample(t);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T findUniqueByHql(final String hql) {
		return (T) getHibernateTemplate().execute(session -> session.createQuery(hql).uniqueResult());
	}

	@Override
	public boolean existsByHql(final String hql) {
		return getHibernateTemplate().execute(session -> {
			// setMaxResults(1) means at most one row is loaded to answer the existence test.
			List<?> list = session.createQuery(hql).setMaxResults(1).list();
			return !list.isEmpty();
		});
	}

	/**
	 * 绑定Map中的命名参数，只绑定语句中出现的参数
	 */
	protected void bindMap(Query<?> query, Map<String, Object> params) {
		// A null map binds nothing, so it only suits HQL without named parameters.
		if (params == null) {
			return;
		}
		// The loop goes over the names that appear in the statement, so extra map keys are
		// ignored. A name missing from the map stays unbound, and Hibernate rejects that when the
		// query runs.
		for (String name : query.getParameterMetadata().getNamedParameterNames()) {
			if (params.containsKey(name)) {
				bindValue(query, name, params.get(name));
			}
		}
	}

	/**
	 * 按名称数组绑定参数
	 */
	protected void bindNamed(Query<?> query, String[] names, Object[] values) {
		if (names == null) {
			return;
		}
		for (int i = 0; i < names.length; i++) {
			bindValue(query, names[i], values[i]);
		}
	}

	private void bindValue(Query<?> query, String name, Object value) {
		// Collections and arrays are bound as lists for IN clauses; every other value, including
		// null, is bound as a single parameter.
		if (value instanceof Collection) {
			query.setParameterList(name, (Collection<?>) value);
		} else if (value instanceof Object[]) {
			query.setParameterList(name, (Object[]) value);
		} else {
			query.setParameter(name, value);
		}
	}

	private void initializeProperties(org.hibernate.Session session, Object o) {
		// The proxy is unwrapped so that getClass gives the mapped entity class and not the proxy
		// subclass.
		if (o instanceof org.hibernate.proxy.HibernateProxy) {
			o = ((org.hibernate.proxy.HibernateProxy) o).getHibernateLazyInitializer().getImplementation();
		}
		org.hibernate.metadata.ClassMetadata meta = o == null ? null
				: session.getSessionFactory().getClassMetadata(o.getClass());
		// Rows with no class metadata, such as scalars or Object[] projections, are left as they
		// are.
		if (meta == null) {
			return;
		}
		for (String name : meta.getPropertyNames()) {
			org.hibernate.Hibernate.initialize(meta.getPropertyValue(o, name));
		}
	}

	private void bindPositional(Query<?> query, Object[] values) {
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			// Positions start at 1 to match the ?1, ?2 numbering made by toOrdinal.
			query.setParameter(i + 1, values[i]);
		}
	}

	/**
	 * Numbers the plain "?" placeholders (?1, ?2 ...) outside quoted text, which Hibernate 5.4
	 * requires for positional parameters.
	 */
	protected static String toOrdinal(String hql) {
		StringBuilder sb = new StringBuilder(hql.length() + 10);
		boolean quoted = false;
		int n = 0;
		for (int i = 0; i < hql.length(); i++) {
			char ch = hql.charAt(i);
			// Each single quote flips the quoted state; an escaped '' flips it twice and leaves it
			// unchanged.
			if (ch == '\'') {
				quoted = !quoted;
			}
			sb.append(ch);
			// A "?" that is already followed by a digit keeps its number. For example, "a = ? and
			// b = '?' and c = ?" becomes "a = ?1 and b = '?' and c = ?2".
			if (ch == '?' && !quoted && (i + 1 >= hql.length() || !Character.isDigit(hql.charAt(i + 1)))) {
				sb.append(++n);
			}
		}
		return sb.toString();
	}
}
