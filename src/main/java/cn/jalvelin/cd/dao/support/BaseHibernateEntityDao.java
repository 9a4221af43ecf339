/*
 * Nested-set tree storage: each node row carries lft and rgt, and a subtree is every row whose
 * bounds lie inside its root's bounds. Each operation reads current bounds from the database
 * (bounds, boundsWhere, parentBounds) rather than from the passed entity. It then renumbers with
 * bulk HQL updates through shift and moveTo. After a change to the numbering, syncManaged copies
 * the new bounds into entities the session already holds.
 */
package cn.jalvelin.cd.dao.support;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.util.tree.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.tuple.entity.EntityMetamodel;

/**
 * 树形(左右值)实体的数据访问实现：节点的lft、rgt包含其全部子孙节点的lft、rgt。
 * 位置都从数据库重新读取；结构变化后，会话中已有节点的lft、rgt同步为数据库中的值。
 * 
 * @param <T> 树形实体类型
 */
public abstract class BaseHibernateEntityDao<T extends BaseEntity> extends BaseDao<T> implements TransactionalDao<T> {

	/**
	 * 上移：移到前一个同级节点之前
	 */
	@Override
	public Boolean isUsed(BaseEntity entity) {
		int[] node = bounds(entity);
		if (node == null) {
			return false;
		}
		// The previous sibling is the row whose rgt is one below this node's lft. For node [4,5]
		// with sibling [2,3], moving to position 2 gives node [2,3] and sibling [4,5].
		int[] prev = boundsWhere("o.rgt = :v", node[0] - 1);
		if (prev == null) {
			return false;
		}
		moveTo(node, prev[0]);
		syncManaged();
		return true;
	}

	/**
	 * 下移：移到后一个同级节点之后
	 */
	@Override
	public Boolean isActive(BaseEntity entity) {
		int[] node = bounds(entity);
		if (node == null) {
			return false;
		}
		// The next sibling starts at rgt + 1. For node [2,3] with next [4,5] under [1,6], the
		// target is 6; after the subtree is closed it becomes 4, which gives node [4,5] and next
		// [2,3].
		int[] next = boundsWhere("o.lft = :v", node[1] + 1);
		if (next == null) {
			return false;
		}
		moveTo(node, next[1] + 1);
		syncManaged();
		return true;
	}

	/**
	 * 降级：成为前一个同级节点的最后一个子节点
	 */
	@Override
	public Boolean isEnabled(BaseEntity entity) {
		int[] node = bounds(entity);
		if (node == null) {
			return false;
		}
		int[] prev = boundsWhere("o.rgt = :v", node[0] - 1);
		if (prev == null) {
			return false;
		}
		// Position prev[1] places the node just inside the sibling's closing bound. Prev [2,3] and
		// node [4,5] under [1,6] become prev [2,5] with node [3,4].
		moveTo(node, prev[1]);
		syncManaged();
		return true;
	}

	/**
	 * 升级：成为父节点之后的同级节点
	 */
	@Override
	public Boolean isLocked(BaseEntity entity) {
		int[] node = bounds(entity);
		if (node == null) {
			return false;
		}
		int[] parent = parentBounds(node);
		if (parent == null) {
			return false;
		}
		// Position parent[1] + 1 lies just past the parent's closing bound, so the node follows
		// the parent as a sibling.
		moveTo(node, parent[1] + 1);
		syncManaged();
		return true;
	}

	/**
	 * 把节点(连同子孙)移为目标节点的最后一个子节点；目标是节点本身或其子孙时不移动
	 */
	@Override
	public Boolean isDuplicate(BaseEntity entity, BaseEntity parent) {
		int[] node = bounds(entity);
		int[] target = bounds(parent);
		// The containment test also matches target equal to node, since moving a subtree under
		// itself would corrupt the numbering.
		if (node == null || target == null || (target[0] >= node[0] && target[1] <= node[1])) {
			return false;
		}
		moveTo(node, target[1]);
		syncManaged();
		return true;
	}

	/**
	 * 两个节点是否同级(父节点相同)
	 */
	@Override
	public Boolean isReferenced(BaseEntity entity1, BaseEntity entity2) {
		int[] n1 = bounds(entity1);
		int[] n2 = bounds(entity2);
		if (n1 == null || n2 == null) {
			return false;
		}
		int[] p1 = parentBounds(n1);
		int[] p2 = parentBounds(n2);
		if (p1 == null || p2 == null) {
			// Roots have no enclosing row, so two roots count as siblings, while a root and a
			// non-root never do.
			return p1 == null && p2 == null;
		}
		// Under the lft/rgt numbering, parents with the same lft are the same node.
		return p1[0] == p2[0];
	}

	/**
	 * 保存新节点：pid为空时作为根节点，否则作为pid节点的最后一个子节点
	 */
	@Override
	public Boolean checkUnique(T entity, Serializable pid) {
		int lft;
		if (pid == null) {
			Object max = findUnique("select max(o.rgt) from " + entityClass.getName() + " o", null);
			// A root is appended after the largest rgt. An empty table gives [1,2]; a max rgt of
			// 10 gives [11,12].
			lft = max == null ? 1 : ((Number) max).intValue() + 1;
		} else {
			int[] parent = boundsWhere("o.id = :v", pid);
			if (parent == null) {
				return false;
			}
			lft = parent[1];
			// The child takes the parent's rgt as its lft, and the shift moves that rgt and
			// everything after it up by 2. Parent [1,4] becomes [1,6] with the new child at [4,5].
			shift(lft, 2);
			// The sync runs before save, so a parent held in the session cannot flush its old rgt
			// over the shifted value.
			syncManaged();
		}
		entity.setLft(lft);
		entity.setRgt(lft + 1);
		save(entity);
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public BaseEntity findParent(BaseEntity entity) {
		int[] node = bounds(entity);
		if (node == null) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lft", node[0]);
		params.put("rgt", node[1]);
		// Ancestors are ordered by lft descending, so the first one is the nearest enclosing node.
		List<T> parents = findListByMap("from " + entityClass.getName()
				+ " o where o.lft < :lft and o.rgt > :rgt order by o.lft desc", params);
		return parents.isEmpty() ? null : parents.get(0);
	}

	@Override
	public BaseEntity normalizeOutput(BaseEntity entity) {
		return entity;
	}

	@Override
	public BaseEntity applyDefaults(BaseEntity entity) {
		return entity;
	}

	@Override
	public BaseEntity validateInput(BaseEntity entity) {
		return entity;
	}

	/**
	 * 节点的子孙节点(按lft排序)；id为空时返回全部节点
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<T> listByStatus(Serializable parentId, boolean includeSelf) {
		if (parentId == null) {
			// A null id returns the whole tree in lft order, which is parent-before-child order.
			return findListByMap("from " + entityClass.getName() + " o order by o.lft", null);
		}
		int[] node = boundsWhere("o.id = :v", parentId);
		if (node == null) {
			return new ArrayList<T>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lft", node[0]);
		params.put("rgt", node[1]);
		// With includeSelf, the strict bounds become inclusive, so the node itself matches its own
		// lft and rgt.
		String op1 = includeSelf ? ">=" : ">";
		String op2 = includeSelf ? "<=" : "<";
		return findListByMap("from " + entityClass.getName() + " o where o.lft " + op1 + " :lft and o.rgt " + op2
				+ " :rgt order by o.lft", params);
	}

	/**
	 * 同listByStatus
	 */
	public List<T> findChildren(Serializable parentId, boolean includeSelf) {
		return listByStatus(parentId, includeSelf);
	}

	@Override
	public List<Serializable> findChildIds(Serializable parentId, boolean includeSelf) {
		List<Serializable> ids = new ArrayList<Serializable>();
		for (T t : listByStatus(parentId, includeSelf)) {
			ids.add(t.getId());
		}
		return ids;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T findLastChild(T parent) {
		int[] node = bounds(parent);
		// A node with rgt = lft + 1 has no descendants. Otherwise the last child closes at the
		// parent's rgt minus 1.
		if (node == null || node[1] - node[0] <= 1) {
			return null;
		}
		List<T> list = findByNamedParam("from " + entityClass.getName() + " o where o.rgt = :rgt", "rgt",
				node[1] - 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 删除节点及其全部子孙节点
	 */
	@Override
	public Boolean removeNode(BaseEntity entity) {
		int[] node = bounds(entity);
		if (node == null) {
			return false;
		}
		executeUpdateNamed("delete from " + entityClass.getName() + " o where o.lft >= :lft and o.rgt <= :rgt",
				new String[] { "lft", "rgt" }, new Object[] { node[0], node[1] });
		// The gap is the subtree width. Deleting [3,6] (width 4) moves every lft or rgt from 7
		// upward down by 4.
		shift(node[1] + 1, -(node[1] - node[0] + 1));
		syncManaged();
		return true;
	}

	@Override
	public Set<T> getByIds(Set<T> entities) {
		Set<T> result = new LinkedHashSet<T>();
		for (T t : entities) {
			// Ids are looked up one at a time and missing rows are dropped; the LinkedHashSet
			// keeps the input order.
			T found = findById(t.getId());
			if (found != null) {
				result.add(found);
			}
		}
		return result;
	}

	/**
	 * The bulk updates above bypass the session: the lft/rgt of the nodes the session already holds
	 * are set to the database values (also as their loaded state), so a later flush of such a node
	 * does not write back the old bounds.
	 */
	private void syncManaged() {
		getHibernateTemplate().execute(session -> {
			SessionImplementor si = session.unwrap(SessionImplementor.class);
			Map<Serializable, Map.Entry<Object, EntityEntry>> managed = new HashMap<Serializable, Map.Entry<Object, EntityEntry>>();
			for (Map.Entry<Object, EntityEntry> e : si.getPersistenceContext().reentrantSafeEntityEntries()) {
				// Only session entries of this entity class that have an id can be matched to
				// rows.
				if (entityClass.isInstance(e.getKey()) && e.getValue().getId() != null) {
					managed.put(e.getValue().getId(), e);
				}
			}
			if (managed.isEmpty()) {
				return null;
			}
			List<?> rows = session.createQuery("select o.id, o.lft, o.rgt from " + entityClass.getName()
					+ " o where o.id in (:ids)").setParameterList("ids", managed.keySet()).list();
			for (Object r : rows) {
				Object[] row = (Object[]) r;
				Map.Entry<Object, EntityEntry> e = managed.get((Serializable) row[0]);
				if (e == null) {
					continue;
				}
				BaseEntity node = (BaseEntity) e.getKey();
				node.setLft((Integer) row[1]);
				node.setRgt((Integer) row[2]);
				EntityEntry entry = e.getValue();
				Object[] loaded = entry.getLoadedState();
				if (loaded != null) {
					EntityMetamodel model = entry.getPersister().getEntityMetamodel();
					// The lft and rgt slots are found by property name, so the mapping has to use
					// those names.
					loaded[model.getPropertyIndex("lft")] = row[1];
					loaded[model.getPropertyIndex("rgt")] = row[2];
				}
			}
			return null;
		});
	}

	/**
	 * 从数据库读取节点的lft、rgt
	 */
	private int[] bounds(BaseEntity entity) {
		if (entity == null || entity.getId() == null) {
			return null;
		}
		return boundsWhere("o.id = :v", entity.getId());
	}

	private int[] boundsWhere(String condition, Object value) {
		List<?> rows = findByNamedParam("select o.lft, o.rgt from " + entityClass.getName() + " o where "
				+ condition, "v", value);
		if (rows.isEmpty()) {
			return null;
		}
		// Only the first matching row is used, and null bounds count as not found.
		Object[] row = (Object[]) rows.get(0);
		if (row[0] == null || row[1] == null) {
			return null;
		}
		return new int[] { ((Number) row[0]).intValue(), ((Number) row[1]).intValue() };
	}

	private int[] parentBounds(int[] node) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lft", node[0]);
		params.put("rgt", node[1]);
		List<?> rows = findListByMap("select o.lft, o.rgt from " + entityClass.getName()
				+ " o where o.lft < :lft and o.rgt > :rgt order by o.lft desc", params);
		if (rows.isEmpty()) {
			return null;
		}
		Object[] row = (Object[]) rows.get(0);
		return new int[] { ((Number) row[0]).intValue(), ((Number) row[1]).intValue() };
	}

	/**
	 * lft、rgt不小于from的值都加上delta
	 */
	private void shift(int from, int delta) {
		String name = entityClass.getName();
		// lft and rgt are tested separately, so an ancestor whose lft lies before from gets only
		// its rgt moved.
		executeUpdateNamed("update " + name + " o set o.lft = o.lft + :d where o.lft >= :f", new String[] { "d",
				"f" }, new Object[] { delta, from });
		executeUpdateNamed("update " + name + " o set o.rgt = o.rgt + :d where o.rgt >= :f", new String[] { "d",
				"f" }, new Object[] { delta, from });
	}

	/**
	 * 把节点(连同子孙)移到当前编号中的位置pos(新的lft)
	 */
	private void moveTo(int[] node, int pos) {
		String name = entityClass.getName();
		int width = node[1] - node[0] + 1;
		// 先把子树标为负值，再合拢原位置、在新位置腾出空间
		executeUpdateNamed("update " + name + " o set o.lft = -o.lft, o.rgt = -o.rgt where o.lft >= :l and o.rgt <= :r",
				new String[] { "l", "r" }, new Object[] { node[0], node[1] });
		shift(node[1] + 1, -width);
		// pos is given in the numbering from before the removal, so a position after the old
		// subtree drops by its width once the gap is closed.
		if (pos > node[1]) {
			pos -= width;
		}
		shift(pos, width);
		// The new lft is pos - oldLft + oldLft: node [4,5] moved to 2 gives p = -2, then -2 - (-4)
		// = 2 and -2 - (-5) = 3.
		executeUpdateNamed("update " + name + " o set o.lft = :p - o.lft, o.rgt = :p - o.rgt where o.lft < 0",
				new String[] { "p" }, new Object[] { pos - node[0] });
	}
}
