/*
 * Supplies a generic CRUD base over a DAO that each subclass returns from getDao, which every data
 * method calls. Writes follow fixed steps with overridable hooks: save2 runs validate, the DAO
 * save, then afterSave; update runs canUpdate, reloads the stored row, copies the incoming
 * properties onto it, updates it, then calls afterUpdate; deleteById loads the row and calls
 * beforeDelete first. Query helpers pass conditions or HQL straight to the DAO.
 */
package cn.jalvelin.cd.service.impl2;

import cn.jalvelin.cd.dao3.PssSettingDao;
import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.logic.ILogic;
import cn.jalvelin.cd.util.logic.ILogicChecker;
import cn.jalvelin.cd.util.logic.impl.DefaultLogicChecker;
import cn.jalvelin.cd.util.modelaware.IdAware;
import cn.jalvelin.cd.util.IdArrayUtil;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.dao.GenericDao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCrudService<T> implements BaseService<T> {

    /**
     * Created with getClass(), so log entries carry the concrete subclass name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected PssSettingDao pssSettingDao;
    /**
     * Used by validate for entities implementing ILogic; a subclass may replace it.
     */
    protected ILogicChecker logicChecker=new DefaultLogicChecker();
    private ILogicChecker pendingChecker;

    /**
     * Must not return null, since every data method here calls it on each use.
     */
    protected abstract GenericDao<T> getDao();

    /**
     * 保存单个实体。
     * 保存前先验证实体本身的数据一致性。如果数据一致
     * 调用dao进行保存，并返回数据库id。
     */
    @Override
    public Long save2(T e) {
        if (this.validate(e)) {
            Serializable id = this.getDao().save(e);
            afterSave(e);
            // The DAO must return a Long id, otherwise this cast throws ClassCastException.
            return (Long) id;
        } else {
            // With the default validate, which always returns true, this is reached only when a
            // subclass override returns false.
            throw new BusinessException("pss.exception.cannotperform");
        }
    }

    ///子类可重写的保存周期回调函数。
    /**
     * 保存一个实体后，可以做的额外业务工作，例如创建关联的其他实体等。
     * 默认实现为空，交由子类扩展.
     **/
    protected void afterSave(T e) {
    }

    /**
     * 在保存之前，检查实体本身的数据是否一致和合法。默认采用ILogic接口进行逻辑校验。
     * 子类可重写改变此行为。
     */
    protected Boolean validate(T e) {
        if (e instanceof ILogic) {
            this.logicChecker.CheckLogic((ILogic) e);
        }
        // Returns true in every case, so a rule failure can surface only as an exception thrown by
        // the checker.
        return true;
    }

    /**
     * 修改前，检查关联实体在各自状态下，是否允许当前操作。
     * 默认返回true。
     */
    protected Boolean canUpdate(T e) {
        return true;
    }

    /**
     * 删除前，检查级联的对象状态。如果关联实体在当前状态下不能删除，则抛出业务异常。
     * 默认实现为空。
     */
    protected void beforeDelete(T e) {

    }


    @Override
    public void deleteById(Long id) {
        T entity = this.findById(id);
        // beforeDelete runs before the null check, so an override receives null for an unknown id
        // and must allow for it.
        this.beforeDelete(entity);
        if (entity != null) {
            this.getDao().delete(entity);
        } else {
            throw new BusinessException("pss.exception.cannotdelete");
        }
    }

    @Override
    public void delete(String ids) {
        Long[] longids = this.parseIds(ids);
        // For "3,7" this deletes id 3 and then id 7; the loop stops at the first id that throws,
        // after the earlier deletes were already issued.
        for (Long longid : longids) {
            this.deleteById(longid);
        }
    }

    protected Long[] parseIds(String ids) {
        return IdArrayUtil.toLongArray(ids.split(","));
    }

    /**
     * 保存前，先根据id从数据库获取到原来的实体。
     * 再将目标实体的属性拷贝到原来的实体。
     */
    @Override
    public void update(T e) {
        // When canUpdate returns false the call does nothing and reports nothing.
        if (this.canUpdate(e)) {
            // The entity must implement IdAware; afterUpdate receives this loaded instance after
            // the copy, not e itself.
            T original = this.getDao().getById(((IdAware) e).getId());
            BeanCopyUtil.copyProperties(e, original);
            this.getDao().update(original);
            this.afterUpdate(original);
        }
    }

    ///子类可重写的保存周期回调函数。
    /**
     * 修改并保存一个实体后，可以做的额外业务工作，例如创建关联的其他实体等。
     * 默认实现为空，交由子类扩展
     */
    protected void afterUpdate(T e) {
    }

    /// 对后台数据库中实体的查询功能.
    @Override
    public T findById(Serializable id) {
        return this.getDao().getById(id);

    }

    @Override
    public T findByStringId(String id) {
        Long longValue = null;
        try {
            // Any failure, such as a null or "abc", becomes a RuntimeException with a fixed
            // message.
            longValue = Long.valueOf(id);
        } catch (Exception ex) {
            throw new RuntimeException("\u89e3\u6790id\u51fa\u9519");
        }
        return this.getDao().getById(longValue);
    }

    /**
     * 获取所有条目。
     */
    @Override
    public List<T> getAll() {
        return this.getDao().getAll();
    }

    ///分页查询, 有条件的查询
    @Override
    public Pager<T> queryPage(ObjectQuery sqv) {
        return this.getDao().pageByQuery(sqv);
    }

    /**
     * 使用hql进行查询
     */
    @Override
    public List findByHql(String baseHql, String orders, Object... args) {
        if (StringUtils.isNotBlank(orders)) {
            // For baseHql "from Item where a=?" and orders "id desc" the query becomes "from Item
            // where a=? order by id desc".
            baseHql = baseHql + " order by " + orders;
        }
        return this.getDao().findByHqlArgs(baseHql, args);

    }

    @Override
    public List listByHql(String hql) {
        return this.getDao().findByHql(hql);
    }


    ///按某个属性的值删除资源,多个值以逗号分隔
    @Override
    public void deleteByProp(String propname, String propValue) throws Exception {
        if (StringUtils.isNotBlank(propValue)) {
            // "a,b" becomes {"a","b"}; a blank value passes null as the value array instead.
            String[] values = propValue.split(",");
            this.getDao().delete(propname, values);
        } else {
            this.getDao().delete(propname, null);
        }

    }


    @Override
    public List<T> findList(ObjectQuery condition) {
        return this.getDao().findByQuery(condition);
    }

    @Override
    public Timestamp getDbTime() {
        return this.getDao().currentDatabaseTime();
    }


    @Override
    public T findOne(ObjectQuery condition) {
        if (condition == null) {
            // Ensures the DAO always receives a query object.
            condition = new ObjectQuery();
        }
        return this.getDao().uniqueByQuery(condition);
    }

    @Override
    public T findLastOne(ObjectQuery condition) {
        if (condition == null) {
            condition = new ObjectQuery();
        }
        // These setters change the caller's query object, overwriting any order field and
        // direction it carried.
        condition.setOrderField("id");
        condition.setOrderDirection("desc");
        return this.getDao().uniqueByQuery(condition);
    }

    @Resource
    public void setPssSettingDao(PssSettingDao pssSettingDao) {
        this.pssSettingDao = pssSettingDao;
    }

    protected void assertNotExist(Long count, String localeKey) {
        // Zero passes; a null count throws NullPointerException on unboxing.
        if (count > 0) {
            throw new BusinessException("pss.exception.exist", localeKey);
        }
    }

    protected boolean isDuplicate(T origin, T duplicate) {
        // By default no two entities count as duplicates.
        return false;
    }


    /**
     * 给定数据源，去掉重复值
     */
    @Override
    public List<BigDecimal> distinct(List<BigDecimal> demo) {
        List<BigDecimal> getpNotRepetitions = new ArrayList<BigDecimal>();
        for (BigDecimal sp : demo) {
            // List.contains uses BigDecimal.equals, which compares scale too, so 1.0 and 1.00 both
            // stay; first occurrences keep their order, e.g. [2, 1, 2] gives [2, 1].
            if (!getpNotRepetitions.contains(sp))
                getpNotRepetitions.add(sp);
        }
        return getpNotRepetitions;
    }
}
