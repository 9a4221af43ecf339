/*
 * Extends the CRUD base with operations for entities placed in a tree by left and right values.
 * The node checks and queries cast getDao() to TransactionalDao and pass it loaded entities, so a
 * subclass's DAO must implement that interface or these calls throw ClassCastException. saveNode
 * and moveNode run the CRUD hooks validate and canUpdate before consulting the DAO, while
 * buildTree works purely in memory, turning a list of entities into a TreeNode hierarchy.
 */
package cn.jalvelin.cd.service.impl2;

import cn.jalvelin.cd.service.GenericService;
import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.tree.Entity;
import cn.jalvelin.cd.util.tree.NodeComparator;
import cn.jalvelin.cd.util.modelaware.IdAware;
import cn.jalvelin.cd.util.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public abstract class AbstractTreeService<T extends Entity> extends AbstractCrudService<T> implements GenericService<T> {


    /////////////对数据库对象的服务方法.
    @Override
    public Boolean promote(Serializable id) {
        // Each of these four loads the entity by id and returns the answer of one TransactionalDao
        // check, passing the findById result unchanged.
        return ((TransactionalDao) this.getDao()).checkAllowed(this.findById(id));

    }

    @Override
    public Boolean demote(Serializable id) {
        return ((TransactionalDao) this.getDao()).checkRemovable(this.findById(id));
    }

    @Override
    public Boolean indent(Serializable id) {
        return ((TransactionalDao) this.getDao()).checkEditable(this.findById(id));
    }

    @Override
    public Boolean outdent(Serializable id) {
        return ((TransactionalDao) this.getDao()).checkDeletable(this.findById(id));
    }

    @Override
    public Boolean isDescendant(Serializable id1, Serializable id2) {
        // A null on either side answers false without touching the database.
        if (id1 != null && id2 != null) {
            T n1 = this.findById(id1);
            T n2 = this.findById(id2);
            return ((TransactionalDao) this.getDao()).checkCombination(n1, n2);
        } else {
            return false;
        }
    }

    @Override
    public Boolean isPeer(Serializable id1, Serializable id2) {
        // Unlike isDescendant, null ids are not screened here.
        T n1 = this.findById(id1);
        T n2 = this.findById(id2);
        return ((TransactionalDao) this.getDao()).checkPairRange(n1, n2);
    }


    @Override
    public Boolean saveNode(T e, Serializable pid) {
        // A null parent is accepted only while the table is empty: countByQuery(null) counts every
        // row, and one existing row is enough to refuse a second root.
        if (pid == null) {
            Long total = this.getDao().countByQuery(null);
            if (total > 0) {
                throw new RuntimeException("\u6839\u8282\u70b9\u53ea\u80fd\u6709\u4e00\u4e2a.");
            }
        }
        if (this.validate(e)) {
            ((TransactionalDao) this.getDao()).checkOwnership(e, pid);
            // Reached only after validate; true is reported once the DAO check returns without
            // throwing.
            return true;
        } else {
            throw new RuntimeException("\u68c0\u67e5\u5b9e\u4f53\u672a\u901a\u8fc7,\u4e0d\u80fd\u4fdd\u5b58");
        }
    }


    @Override
    public Boolean moveNode(T e, Serializable pid) {
        if (!this.canUpdate(e)) {
            // Refused without change when canUpdate declines.
            return false;
        }

        T target = e;
        Serializable id = ((IdAware) target).getId();
        // A node cannot be its own parent, e.g. id 5 with pid 5 returns false.
        if (id.equals(pid)) {
            return false;
        }
        T dbrecored = this.getDao().getById(id);

        // The copy and update run before the parent is examined, so they take place even when the
        // later check answers false.
        BeanCopyUtil.copyProperties(e, dbrecored);
        this.getDao().update(dbrecored);
        T parent = this.findById(pid);
        Entity o = parent;
        Entity p = dbrecored;
        Entity pt = ((TransactionalDao) this.getDao()).normalizeInput(p);
        // True when no parent is found for pid, when normalizeInput yields null, or when its id
        // already equals pid; only otherwise does checkCombination decide.
        if (o == null || pt == null || ((IdAware) pt).getId().equals(pid)) {
            return true;
        }
        return ((TransactionalDao) this.getDao()).checkCombination(p, o);
    }

    @Override
    public List<T> findDescendants(Serializable parentId,
                                   boolean includeSelfNode) {
        return ((TransactionalDao) this.getDao()).findChildren(parentId, includeSelfNode);
    }


    @Override
    public Boolean deleteNodes(Serializable... ids) {
        for (Serializable id : ids) {
            // Clearing the cache before each lookup makes every node be read again rather than
            // reused from an earlier iteration.
            this.getDao().clearCache();
            T node = this.findById(id);
            // Ids with no node are skipped silently, and an empty id list returns true.
            if (node != null) {
                T o = node;
                try {
                    ((TransactionalDao) this.getDao()).checkStatus(o);
                } catch (Exception ex) {
                    logger.error(ex.getMessage(), ex);
                    // The first failed check is logged with its cause and stops the loop with a
                    // conflict BusinessException.
                    throw new BusinessException("pss.exception.conflict");
                }
            }

        }
        return true;
    }



    @Override
    public TreeNode<T> buildTree(List<T> list) {
        // Sorting a copy leaves the caller's list in its original order.
        List<T> tempList = new ArrayList<T>(list);
        // 排序后按节点的左右值构建树
        Collections.sort(tempList, new NodeComparator());

        Stack<TreeNode<T>> ancestorMenus = new Stack<TreeNode<T>>();
        boolean firstMenu = true;
        TreeNode<T> nestMenu = null;
        TreeNode<T> root = null;

        // Each node is attached to the nearest stacked node whose lft..rgt range contains it. For
        // root(1,6), A(2,3), B(4,5): root becomes the result; A fits in root and is pushed; for B,
        // A(2,3) does not contain 4..5, so A is popped and B joins root.
        for (T m : tempList) {

            TreeNode<T> newlyMenu = new TreeNode(m, null);
            if (!firstMenu) {
                TreeNode<T> topMenu = ancestorMenus.peek();
                // 弹出不包含当前节点的祖先,直到找到其父节点
                while (true) {
                    if ((m.getLft() >= topMenu.getData().getLft())
                            && (m.getRgt() <= topMenu.getData().getRgt())) {
                        break;
                    } else {
                        // If no stacked node contains the current one, the stack empties and peek
                        // throws EmptyStackException, so the list needs one first node whose range
                        // holds all the others.
                        ancestorMenus.pop();
                        topMenu = ancestorMenus.peek();
                    }
                }
                nestMenu = topMenu;
                nestMenu.getChildren().add(newlyMenu);
            } else {

                root = newlyMenu;
                nestMenu = newlyMenu;
                firstMenu = false;

            }
            ancestorMenus.push(newlyMenu);

        }
        // Null for an empty list.
        return root;

    }
}
