/*
 * Extends GenericDao with checks on entities: duplicate names, references from other tables or
 * from business data, and active, enabled and locked state. It also adds listing by status, bulk
 * removal by names, and a batch save that returns a TreeNode. checkUnique and checkReferenced
 * return true when the conflict exists.
 */
package cn.jalvelin.cd.core;

import cn.jalvelin.cd.util.TreeNode;

import java.io.Serializable;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ExtendedDao<T> extends GenericDao<T> {

    /**
     * 判断元素是否重复
     */
    public Boolean isDuplicate(Serializable table, Serializable name);

    /**
     * 判断元素是否被其它表引用了
     */
    public Boolean isReferenced(Serializable table, Serializable id);

    /**
     * 判断元素是否被业务数据引用了
     */
    public Boolean isUsed(Serializable name);

    /**
     * 判断元素是否启用了
     */
    public Boolean isActive(Serializable name);

    /**
     * 判断元素是否启用了
     */
    public Boolean isEnabled(Serializable id);

    /**
     * 判断元素是否被锁住了
     */
    public Boolean isLocked(Serializable id);

    /**
     * 检查重名 返回true时表示重复
     */
    public Boolean checkUnique(T entity, Serializable entityId);

    /**
     * 检查是否被引用了 返回true时表示这个对象被其它地方引用
     */
    public Boolean checkReferenced(T entity, Serializable entityId);

    /**
     * 按状态查询集合
     *
     * @param status
     * @param table
     */
    List<T> listByStatus(Serializable table, boolean status);

    /**
     * 用于判断是否能删除
     */
    Boolean removeAll(Serializable... name);

    /**
     * 对上传数据进行批量处理
     *
     * @param entity
     */
    TreeNode<T> batchSave(List<T> entity);

}
