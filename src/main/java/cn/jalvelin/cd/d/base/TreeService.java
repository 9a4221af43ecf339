/*
 * Service for nested-set trees whose node checks each load the nodes through getById and hand them
 * to the TransactionalDao. Those lookups throw message exceptions for unknown ids before the DAO
 * is reached. checkReferenced saves a node's edited fields while keeping its stored bounds.
 * batchSave turns a flat list into an in-memory TreeNode hierarchy using only the lft and rgt
 * values.
 */
package cn.jalvelin.cd.d.base;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.core.ExtendedDao;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.TreeNode;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.modelaware.IdAware;
import cn.jalvelin.cd.util.tree.BaseEntity;
import cn.jalvelin.cd.util.tree.LftComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Tree of nested-set entities stored with lft/rgt. getCardOptions must return a TransactionalDao,
 * because every tree check casts to it.
 */
public abstract class TreeService<T extends BaseEntity> extends AbstractCrudService<T> implements
		ExtendedDao<T> {

	@Override
	public Boolean isUsed(Serializable id) {
		return ((TransactionalDao) this.getCardOptions())
				.isUsed((BaseEntity) this.getById(id));
	}

	@Override
	public Boolean isActive(Serializable id) {
		return ((TransactionalDao) this.getCardOptions())
				.isActive((BaseEntity) this.getById(id));
	}

	@Override
	public Boolean isEnabled(Serializable id) {
		return ((TransactionalDao) this.getCardOptions())
				.isEnabled((BaseEntity) this.getById(id));
	}

	@Override
	public Boolean isLocked(Serializable id) {
		return ((TransactionalDao) this.getCardOptions())
				.isLocked((BaseEntity) this.getById(id));
	}

	/**
	 * @param cid
	 *            当前要移动的 id
	 * @param pid
	 *            当前移动到的 id
	 */
	@Override
	public Boolean isDuplicate(Serializable cid, Serializable pid) {
		// Returns false without any lookup when either id is null.
		if (cid == null || pid == null)
			return false;
		BaseEntity treeNode = (BaseEntity) getById(cid);
		BaseEntity pTreeNode = (BaseEntity) getById(pid);
		return ((TransactionalDao) this.getCardOptions()).isDuplicate(treeNode,
				pTreeNode);
	}

	@Override
	public Boolean isReferenced(Serializable id1, Serializable id2) {
		BaseEntity treeNode1 = (BaseEntity) getById(id1);
		BaseEntity treeNode2 = (BaseEntity) getById(id2);
		return ((TransactionalDao) this.getCardOptions()).isReferenced(
				treeNode1, treeNode2);
	}

	@Override
	public Boolean checkUnique(T t, Serializable pid) {
		// A null pid means the node would be a root, so any record already counted by
		// countByQuery(null) makes it a second root and is rejected.
		if (pid == null) {
			Long exists = getCardOptions().countByQuery(null);
			if (exists > 0L) {
				throw new RuntimeException("根节点只能有一个.");
			}
		}
		this.checkLogic(t);
		((TransactionalDao) this.getCardOptions()).checkUnique(t, pid);
		return true;
	}

	/**
	 * @param t
	 *            被移动的节点
	 * @param pid
	 *            移到目的节点id
	 */
	@Override
	public Boolean checkReferenced(T t, Serializable pid) {
		// The bounds are the stored tree's: an edit keeps them, and only the move below changes them.
		BaseEntity stored = (BaseEntity) getById(((IdAware) t).getId());
		t.setLft(stored.getLft());
		t.setRgt(stored.getRgt());
		mergeWithDbRecord(t);
		Serializable id = ((IdAware)t).getId();
		// Moving a node onto itself returns false before anything is written.
		if (id.equals(pid))
			return false;
		T dbRecored = (T) getCardOptions().findById(id);
		BeanCopyUtil.copyProperties(t, dbRecored);
		// The caller's fields are saved onto the stored record before the parent check, so they
		// persist even if the method then returns false.
		getCardOptions().update(dbRecored);
		// pid must name an existing record, or getById throws.
		T parent = getById(pid);
		BaseEntity pt = (BaseEntity) parent;
		BaseEntity treeNode = (BaseEntity) dbRecored;

		BaseEntity origalpt = ((TransactionalDao) this.getCardOptions())
				.findParent(treeNode);
		// Only a real move, where the node's current parent differs from pid, asks the DAO whether
		// the target is a duplicate; staying under the same parent, or having no current parent,
		// returns true.
		if (pt != null && origalpt != null
				&& !((IdAware) origalpt).getId().equals(pid)) {
			return ((TransactionalDao) this.getCardOptions()).isDuplicate(
					treeNode, pt);
		}
		return true;
	}

	@Override
	public List<T> listByStatus(Serializable id, boolean includeself) {
		return ((TransactionalDao) this.getCardOptions()).listByStatus(id,
				includeself);
	}

	@Override
	public Boolean removeAll(Serializable... ids) {

		for (Serializable id : ids) {
			// The cache is cleared before each lookup so that the node is read from the store, not
			// from a cached copy that an earlier removal in this loop may have left stale.
			this.getCardOptions().clearCache();
			T t = this.getById(id);
			if (t != null) {
				BaseEntity node = (BaseEntity) t;
				try {
					((TransactionalDao) this.getCardOptions()).removeNode(node);
				} catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
					// Any removal failure is logged and reported as a conflict; ids earlier in the
					// array have already been passed to removeNode.
					throw new MessageException("pss.exception.conflict");
				}
			}
		}
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public TreeNode<T> batchSave(List<T> resources) {
		// Sorting a copy by lft leaves the caller's list untouched and visits each parent before
		// its children.
		List<T> sortedList = new ArrayList<T>(resources);
		Collections.sort(sortedList, new LftComparator());
		Stack<TreeNode<T>> nodeStack = new Stack<TreeNode<T>>();
		boolean isRoot = true;
		TreeNode<T> nestMenu = null;
		TreeNode<T> root = null;
		for (T resource : sortedList) {
			TreeNode<T> node = new TreeNode<T>(resource, null);
			if (!isRoot) {
				nestMenu = nodeStack.peek();
				// Nodes are popped until the top of the stack encloses the current one, meaning
				// its lft is not below and its rgt not above. With root (1,10), A (2,5), B (3,4)
				// and C (6,9), B becomes A's child; for C, B and A are both popped, so C joins the
				// root. Every node must lie inside the first node's bounds, or peek on the emptied
				// stack throws EmptyStackException.
				while ((resource.getLft() < nestMenu.getNode().getLft() || resource
						.getRgt() > nestMenu.getNode().getRgt())) {
					nodeStack.pop();
					nestMenu = nodeStack.peek();
				}
				nestMenu.getChildren().add(node);
			} else {
				root = node;
				nestMenu = node;
				isRoot = false;
			}
			nodeStack.push(node);
		}
		// An empty list returns null.
		return root;
	}

}
