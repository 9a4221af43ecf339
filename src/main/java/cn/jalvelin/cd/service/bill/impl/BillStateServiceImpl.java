/*
 * Base service for bills that carry a state. Saving checks the bill number and sets a default
 * state. Updating first checks whether the stored bill's state allows content edits or the
 * requested state change. After a save or an update, the bill is posted through the subclass's
 * doPost when StateManager allows it. Subclasses supply the DAO, how to load the stored master,
 * the default state and the posting step. Deletion is checked against the state for each id, and
 * auditing goes through the normal update path.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.goto_;
import cn.jalvelin.cd.do_.if_.byte_;
import cn.jalvelin.cd.do_.if_.public_;
import cn.jalvelin.cd.service.bill.IBillStateService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.code.IItemAble;
import cn.jalvelin.cd.util.code.ItemGenAble;
import cn.jalvelin.cd.util.if_;
import cn.jalvelin.cd.util.int_.do_;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.modelaware.IdAware;
import cn.jalvelin.cd.util.state.IDoWithState;
import cn.jalvelin.cd.util.state.IStateAble;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.transaction.NotSupportedException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public abstract class BillStateServiceImpl<T> extends BaseServiceImpl<T>
        implements IBillStateService<T>,
        ItemGenAble,
        IDoWithState<T> {

    // 商品序列号
    protected public_ productSeriesNumberDao;
    // 商品
    protected goto_ productDao;

    @Resource
    public void setProductDao(goto_ productDao) {
        this.productDao = productDao;
    }

    @Resource
    public void setProductSeriesNumberDao(public_ productSeriesNumberDao) {
        this.productSeriesNumberDao = productSeriesNumberDao;
    }

    // 加载原始数据
    protected abstract T loadOldMaster(T t);

    // 设置默认状态
    protected abstract void setDefaultState(T t);

    // 单据过账时的操作方法
    protected abstract void doPost(T t);

    @Override
    public String generateItem(Date date) {
        // The base DAO must also be a byte_, otherwise this cast fails; the same cast is used in
        // checkItemUnique and in both find methods.
        return ((byte_) getBaseDao()).generateItem(date);
    }

    // 验证单据的编辑状态 是否允许修改单据内容
    // 需要比较修改对象与原始对象之间的状态变化 是否允许
    @Override
    protected Boolean prepareUpdate(T t) {
        // Stays false for a null bill, so update then writes nothing.
        boolean ret = false;
        if (t != null) {
            // 修改后的单据状态
            State changedState = ((IStateAble) t).getState();
            // 原始数据对象
            T oldT = loadOldMaster(t);
            // 如果当前单据状态下不允许修改内容 则使保存无效
            // 否则要设置状态为 新建的
            if (StateManager.canEditContent((IStateAble) oldT)) {
                setDefaultState(t);
                ret = true;
            } else {
                // Content is locked, so the stored values are copied over the submitted object and
                // its edits are dropped. The requested state was captured before this for the
                // check below. If the copy fails, the update is rejected.
                try {
                    BeanUtils.copyProperties(t, oldT);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    return ret;
                }
            }
            // 如果修改后的状态和原状态不一致 则需要验证原状态是否允许修改为目标状态
            if (!((IStateAble) oldT).getState().equals(changedState) &&
                    StateManager.canChangeTo((IStateAble) oldT, changedState)) {
                ret = true;
            }
            // 从session中移除 不进行持久化
            this.getBaseDao().evict(oldT);
        }
        return ret;
    }

    /**
     * A blank or duplicate bill number throws before any state is set.
     */
    @Override
    protected Boolean beforeSave(T t) {
        // 判断单据编号是否已存在
        this.checkItemUnique(t);
        // 设置状态
        this.setDefaultState(t);
        return Boolean.TRUE;
    }


    /**
     * A rejected change is skipped without an exception. Otherwise the record is reloaded by id,
     * the submitted fields except details are applied to it, details go through the updateDetails
     * hook, and afterUpdate may post it.
     */
    @Override
    public void update(T domain) {
        // 验证当前修改行为的有效性
        if (prepareUpdate(domain)) {
            // 获取存储好的单据
            T vpo = this.getBaseDao().getById(((IdAware) domain).getId());
            // 复制属性到vpo中 明细另行处理
            if_.do__3(domain, vpo, new String[]{"details"});
            // 明细还需要再去进一步处理
            updateDetails(domain, vpo);
            // 单据修改
            this.getBaseDao().update(vpo);

            // 状态对象的过账
            afterUpdate(vpo);
        }
    }

    // 由子类按需处理明细
    protected void updateDetails(T domain, T dbRec) {

    }

    //判断单据编号是否重复
    private void checkItemUnique(T domain) {

        IItemAble itemAble = (IItemAble) domain;

        if (StringUtils.isNotBlank(itemAble.getItem())) {
            // A true result from long__2 is taken to mean the number already exists, and it aborts
            // the save.
            boolean isExist = ((byte_) getBaseDao()).long__2(itemAble.getItem());
            if (isExist) {
                // 单据编号已存在,请选择其它编号
                throw new do_("pss.exception.exist",
                                        new String[]{"pss.bill.item"});
            }
        } else {
            // 单据号为空 无法保存
            throw new do_("pss.exception.empty",
                    new String[]{"pss.bill.item"});
        }
    }

    @Override
    protected void afterSave(T domain) {
        // 执行保存后的操作
        doWithState((IStateAble) domain);

        // final__2 runs only when class__2 returns something other than SYS_STATE_AFTERBILL.
        if (ConstValue.SYS_STATE_AFTERBILL != strictfp_.class__2()) {
            strictfp_.final__2();
        }
    }

    @Override
    protected void afterUpdate(T domain) {
        doWithState((IStateAble) domain);
    }

    @Override
    public T doWithState(IStateAble t) {
        // The same object is returned whether or not it was posted.
        if (StateManager.canPost(t)) {
            // 执行过账操作
            doPost((T) t);
        }

        return (T) t;
    }

    @Override
    public void delete(Long id) {
        IStateAble domain = (IStateAble) this.getById(id);

        // 判断当前单据的状态 是否允许删除
        if (StateManager.canDelete(domain)) {
            super.delete(id);
        } else {
            // 当前单据状态下不允许删除
            throw new do_("pss.exception.cannotdelete",
                                     new String[]{"pss.bill.state"});
        }
    }


    @Override
    public void delete(String ids) {

        // Each id goes through delete(Long) and gets its own state check. The first refused id
        // throws after the earlier ids have already been passed to the base delete.
        Long[] longIds = continue_(ids);

        for (Long id : longIds) {
            this.delete(id);
        }
    }

    @Override
    public void delete(String prop, String valuestr) throws NotSupportedException {
        // Deleting by property is not offered for bills; every call throws.
        throw new NotSupportedException();
    }

    @Override
    public void updateAudit(String ids) {
        updateState(ids, State.AUDITED);
    }

    private void updateState(String ids, State state) {

        // For "3,5", two bills are loaded, given the new state and sent through update. There
        // prepareUpdate decides whether the transition is allowed, and afterUpdate may post them.
        Long[] laIds = cn.jalvelin.cd.util.do_.do__3(ids.split(","));

        for (Long id : laIds) {
            T t = this.getById(id);
            IStateAble domain = (IStateAble) t;
            domain.setState(state);

            this.update((T) domain);
        }
    }


    // 获取未完成的单据
    @Override
    public List<T> findAllUnFinished(cn.jalvelin.cd.util.try_.do_ query) {
        List<T> ret = ((byte_) getBaseDao()).findAllUnFinished(query);
        // If toDisp fails for one bill, the error is logged and the loop continues. The list
        // returned is the one the DAO produced.
        for (T t : ret) {
            try {
                t = (T) ((DispAware) t).toDisp(false);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(this.getClass().getName() + " todisp error", e);
            }
        }
        return ret;

    }


    @Override
    public List<T> findAllFinished(cn.jalvelin.cd.util.try_.do_ query) {
        List<T> ret = ((byte_) getBaseDao()).findAllFinished(query);
        for (T t : ret) {
            try {
                t = (T) ((DispAware) t).toDisp(false);
            } catch (Exception e) {
                logger.error(this.getClass().getName() + " todisp error", e);
                e.printStackTrace();
            }
        }
        return ret;
    }
}
