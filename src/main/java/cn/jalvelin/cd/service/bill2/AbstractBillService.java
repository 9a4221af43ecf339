package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.domain.bill.BillBase;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.state.IDoWithState;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.state.StateManager;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.a.dao.ProductUnitDao;
import cn.jalvelin.cd.a.dao.ProductUnitRelationDao;
import cn.jalvelin.cd.service.bill.BillService;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.PssSettingService;

import java.util.List;

import javax.annotation.Resource;
import javax.transaction.NotSupportedException;

import org.apache.commons.lang.StringUtils;

/**
 * Base for bill services. State actions run when a bill is saved, and state changes are made by id
 * through changeState.
 */
public abstract class AbstractBillService<T extends BillBase> extends AbstractCrudService<T>
		implements BillService<T>,
		IDoWithState<T> {
	protected ProductDao productDao;
	protected ProductUnitRelationDao productUnitRelationDao;
	protected ProductUnitDao productUnitDao;
	protected PssSettingService pssSettingService;
	protected final ThreadLocal<State> previousState = new ThreadLocal<State>();

	@Override
	@Resource
	public void setPssSettingService(PssSettingService pssSettingService)

	{
		this.pssSettingService = pssSettingService;
	}

	@Resource
	public void setProductUnitDao(ProductUnitDao productUnitDao) {
		this.productUnitDao = productUnitDao;
	}

	@Resource
	public void setProductUnitRelationDao(
			ProductUnitRelationDao productUnitRelationDao) {
		this.productUnitRelationDao = productUnitRelationDao;
	}

	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Override
	public String generateItem() {
		return generateNo(getMasterClassName());
	}

	/**
	 * 从数据库取出与传入单据对应的单据
	 * 
	 * @param master
	 * @return
	 */
	protected abstract T loadDbMaster(T master);

	/**
	 * This also sets the period start from the bill date and gives a bill with no state the
	 * default state.
	 */
	protected void afterUpdate(T master) {
		pssSettingService.setPeriodStart(master.getBillDate());

		/**
		 * 编号为空或已存在时，重新生成编号
		 */
		while (StringUtils.isBlank(master.getItem())
				|| getCardOptions().countByNamedParam("select count(*) from "
						+ getCardOptions().getEntityClass().getName() + " where item = :item", "item",
						master.getItem()) > 0L) {
			// The loop ends only when generateNo yields an unused, non-blank number.
			master.setItem(generateNo(getMasterClassName()));
		}
		if (master.getState() == null) {
			master.setState(StateManager.getDefaultState());
		}
	};

	protected abstract String getMasterClassName();

	/**
	 * 在状态执行前检查：<br>
	 * 
	 * 1。数据库中的单据内容不可编辑时，沿用数据库中的单据<br>
	 * 2。可以转换到新状态时设置新状态，否则抛出异常
	 * 
	 * @param master
	 * @return
	 */
	protected T checkStateChange(T master) {
		State newState = master.getState();
		T oldMaster = loadDbMaster(master);
		// When the stored bill is locked, the stored instance is used and only the state is
		// carried over.
		if (!StateManager.canEditContent(oldMaster)) {
			master = oldMaster;
		}
		if (StateManager.canChangeTo(oldMaster.getState(), newState)) {
			master.setState(newState);
		} else {
			throw new MessageException("pss.exception.notsupport",
					newState.getMsg());
		}
		return master;
	}

	protected void initNewMaster(T master) {
		// a new bill has no state before it (see afterSave)
		previousState.set(null);
		afterUpdate(master);
	}

	/**
	 * audit moves to AUDITED, complete to COMPLETE and discard to DISCARD.
	 */
	@Override
	public void audit(String t) {
		changeState(t, State.AUDITED);
	}

	@Override
	public void complete(String t) {
		changeState(t, State.COMPLETE);
	}

	@Override
	public void discard(String keyString) {
		changeState(keyString, State.DISCARD);
	}

	public void updateRecord(T t) {
		@SuppressWarnings("unchecked")
		T dbRecord = (T) getById(t.getId());
		// The state before the change is kept per thread for later comparison (afterSave).
		previousState.set(dbRecord.getState());
		// A bill whose stored content may not change any more is replaced by the stored one.
		t = checkStateChange(t);
		// Details are excluded here: copyFields puts the lines of an editable bill in place.
		BeanCopyUtil.copyProperties(t, dbRecord, "details");
		copyFields(t, dbRecord);
		getCardOptions().update(dbRecord);
		afterUpdate2(dbRecord);
	}

	protected void copyFields(T t, T dbRecord) {

	};

	/**
	 * 更新最后编号，必要时重新初始化设置; the actions of the state follow the save (afterSave)
	 * 
	 * @param master
	 */
	@Override
	protected void checkLogic(T master) {
		saveLastItem(master.getItem());
		// Settings are reinitialised unless amount rounding equals SYS_STATE_AFTERBILL.
		if (ConstValue.SYS_STATE_AFTERBILL.intValue() != pssSettingService
				.getAmountRounding())
			pssSettingService.initSettings();
	}

	/**
	 * AUDITED runs applyBill, unless a suspended bill is resumed. DISCARD runs onDiscard only when
	 * the bill had posted its effects, that is when its state before (kept per thread) was AUDITED,
	 * PROCESS or SUSPEND; a bill discarded from NEW, AUDITING or AUDITFAIL (or saved as DISCARD)
	 * posted nothing. Other states do nothing.
	 */
	@Override
	protected void afterSave(T master) {
		switch ((State) master.getState()) {
		case AUDITED:
			// a suspended bill resumed to AUDITED has posted its effects already
			if (!StateManager.getUnCompleteStates().contains(previousState.get())) {
				applyBill(master);
			}
			break;
		case DISCARD:
			if (StateManager.getUnCompleteStates().contains(previousState.get())) {
				onDiscard(master);
			}
			break;
		default:
			break;
		}
	}

	/** 审核后的动作 */
	protected abstract void applyBill(T master);

	protected abstract void onDiscard(T master);

	private void saveLastItem(String lastItem) {
		// The first bill of a class creates its ItemBean record.
		ItemBean itemBean = itemBeanDao.findByItem(getMasterClassName());
		if (itemBean != null) {
			itemBean.setLastItem(lastItem);
			itemBeanDao.update(itemBean);
		} else {
			itemBeanDao.save(new ItemBean(getMasterClassName(), lastItem));
		}
	}

	protected void afterUpdate2(T master) {
		afterSave(master);
		saveLastItem(master.getItem());
	}

	@Override
	public void deleteById(Long id) {
		T dbDomain = (T) getById(id);

		// A bill can be deleted only if StateManager.canDelete allows it, otherwise a
		// MessageException is thrown.
		if (StateManager.canDelete(dbDomain)) {
			super.deleteById(id);
		} else {
			throw new MessageException("pss.exception.cannotdelete",
					"pss.bill.state");
		}
	}

	@Override
	public void delete(String id) {
		// An exception on one id stops the loop, and ids before it have already been passed to
		// deleteById.
		Long[] ids = splitIds(id);
		for (Long lid : ids) {
			deleteById(lid);
		}

	}

	@Override
	public void updateByKeys(String prop, String propvalue)
			throws NotSupportedException {
		throw new NotSupportedException();
	}

	/**
	 * The ids arrive comma-separated. Each one gets a fresh bill carrying the stored content, its id
	 * and the target state.
	 */
	protected void changeState(String id, State state) {
		Long[] ids = IdArrayUtils.toLongArray(id.split(","));

		for (Long lid : ids) {
			T newRecord = newBill();
			// the stored content goes with the new state
			BeanCopyUtil.copyProperties(getById(lid), newRecord);
			newRecord.setId(lid);
			newRecord.setState(state);
			updateRecord(newRecord);
		}
	}

	protected abstract T newBill();

	@SuppressWarnings("unchecked")
	@Override
	public List<T> queryList(HqlQuery objectQuery) {
		List<T> ret = (List) ((cn.jalvelin.cd.dao.bill.BillService) getCardOptions())
				.findByFilter(objectQuery);
		// If toDisp fails, the error is logged and the element stays in the list.
		for (T t : ret)
			try {
				t = (T) t.toDisp(false);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(getClass().getName() + " todisp error", e);
			}
		return ret;
	}

	@Override
	public List<T> queryAll(HqlQuery objectQuery) {

		List<T> ret = (List<T>) ((cn.jalvelin.cd.dao.bill.BillService) getCardOptions())
				.findAllByFilter(objectQuery);
		for (T t : ret) {
			try {
				t = (T) t.toDisp(false);
			} catch (Exception e) {
				logger.error(getClass().getName() + " todisp error", e);
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void afterUpdateObject(Object master) {
		afterUpdate2((T) master);
	}

	@Override
	public void update(T e) {
		updateRecord(e);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object checkObject(Object master) {
		return checkStateChange((T) master);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initObject(Object master) {
		initNewMaster((T) master);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handleObject(Object master) {
		checkLogic((T) master);
	}

	@Override
	public T doWithState(T domain) {
		afterSave(domain);
		return domain;
	}
}
