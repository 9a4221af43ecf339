/*
 * Base service for bills: it numbers bills through the bill DAO, guards edits and deletes by bill
 * state, and posts a bill when its state allows. Saving runs validate, which checks for a unique,
 * non-blank item number and then calls prepareMaster, followed by afterSave. Updating runs
 * canUpdate, copies fields onto the stored record, calls the mergeChanges hook and then
 * afterUpdate. Both after-hooks go through doWithState, which calls the subclass's postMaster only
 * when StateManager says the bill can be posted. Subclasses supply loadOriginal, prepareMaster and
 * postMaster, and getDao must return a BillDao because several methods cast to it.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.base.ProductDao;
import cn.jalvelin.cd.dao.base.ProductUnitDao;
import cn.jalvelin.cd.dao.base.ProductUnitRelationDao;
import cn.jalvelin.cd.dao.bill.BillDao;
import cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.service.bill.BillService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.IdArrayUtil;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.code.IItemAble;
import cn.jalvelin.cd.util.code.ItemGenAble;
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

/**
 * 单据服务基类, 处理单据编号、状态检查与过账
 */
public abstract class AbstractBillService<T> extends AbstractCrudService<T> implements
        BillService<T>,ItemGenAble,IDoWithState<T> {
	protected ProductSeriesNumberDao productSeriesNumberDao;
	protected ProductDao productDao;	
	protected ProductUnitRelationDao productUnitRelationDao;
	protected ProductUnitDao productUnitDao;

	/**
	 * @param productUnitDao the productUnitDao to set
	 */
	@Resource
	public void setProductUnitDao(ProductUnitDao productUnitDao) {
		this.productUnitDao = productUnitDao;
	}
	/**
	 * @param productUnitRelationDao the productUnitRelationDao to set
	 */
	@Resource
	public void setProductUnitRelationDao(
			ProductUnitRelationDao productUnitRelationDao) {
		this.productUnitRelationDao = productUnitRelationDao;
	}
	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}
	@Resource
	public void setProductSeriesNumberDao(ProductSeriesNumberDao dao){
		this.productSeriesNumberDao=dao;
	}

	/**
	 * loadOriginal must return the stored copy of the bill, because canUpdate judges editability
	 * and state changes against it.
	 */
	protected abstract T loadOriginal(T master);//主从模式由master取出现有数据
	protected abstract void prepareMaster(T master);
	protected abstract void postMaster(T master);

	/**
	 * 生成单据编号
	 */
	@Override
	public String generateItem(Date billDate) {
		return ((BillDao) getDao()).generateItem(billDate);
	}

	/**
	 * 检查审核状态，原单据可编辑时调用 prepareMaster
	 * <p/>
	 *
	 * @param master 要检查的master对象
	 * @return 是否可以进行更新
	 */
	@Override
	protected Boolean canUpdate(T master) {
		// Content edits pass only when the stored bill is still editable. Otherwise the incoming
		// object is overwritten with the stored values, so only a state change can still make the
		// update go through.
		boolean result = false;
		if (master == null) {
			return result;
		}
		// The requested state is read before any overwrite so that it survives the copy from the
		// stored bill. Example: the stored bill is locked in state A and the caller asks for B;
		// content is reset to the stored data, the move from A to B is checked, and if it is
		// allowed B is set and the method returns true.
		State newState = ((IStateAble) master).getState();
		T oldMaster = loadOriginal(master);
		if (StateManager.canEditContent((IStateAble) oldMaster)) {//原来是未审核
			prepareMaster(master);
			result = true;
		} else {//原单据不可编辑，用原有数据覆盖传入的数据
			try {
				// BeanUtils.copyProperties takes the destination first, so the stored values
				// replace the incoming ones.
				BeanUtils.copyProperties(master, oldMaster);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return result;
			}
		}
		// 检查状态是否可以改变
		if (!((IStateAble) oldMaster).getState().equals(newState)) {
			if (StateManager.canChangeTo((IStateAble) oldMaster, newState)) {//改变状态
				((IStateAble) master).setState(newState);
				result = true;
			}
		}
		// The loaded original is evicted so that it is not tracked alongside the record that
		// update fetches by id next.
		getDao().evict(oldMaster);
		return result;
	}

	@Override
	protected Boolean validate(T master) {
		//校检主单据唯一编号
		checkItemUnique(master);
		prepareMaster(master);		
		return true;
	}

	@Override
	public void update(T t) {
		// All properties except details are copied onto the loaded record. Subclasses handle the
		// detail collection in mergeChanges, and afterUpdate may then post the bill.
		if (canUpdate(t)){
			T dbRecord = getDao().getById(((IdAware)t).getId());
			BeanCopyUtil.copyProperties(t, dbRecord, "details");
			mergeChanges(t,dbRecord);
			getDao().update(dbRecord);
			afterUpdate(dbRecord);
		}
	}

	protected void mergeChanges(T t, T dbRecord) {
	}

	/**
	 * Throws a BusinessException when the item number is blank or already exists in the bill DAO,
	 * so saving stops before prepareMaster runs.
	 */
	private void checkItemUnique(T master) {
		IItemAble domain = (IItemAble) master;
		if (StringUtils.isNotBlank(domain.getItem())) {
			boolean exist = ((BillDao) getDao()).isItemExist(domain.getItem());
			if (exist) {
				throw new BusinessException("pss.exception.exist", "pss.bill.item");
			}
		} else {
			throw new BusinessException("pss.exception.empty", "pss.bill.item");
		}
	}

	@Override
	protected void afterSave(T master) {
		doWithState((IStateAble)master);
        // After posting, the system state is updated unless it already equals SYS_STATE_AFTERBILL.
        if(ConstValue.SYS_STATE_AFTERBILL != systemState.getSysState()){
           systemState.updateSysState();
        }
	}

	@Override
	protected void afterUpdate(T master) {
		doWithState((IStateAble)master);
	}

	@Override
	public T doWithState(IStateAble domain){
		if (StateManager.canPost((IStateAble) domain)) {
			postMaster((T)domain);
		}
		return (T)domain;
	}
	@Override
	public void deleteById(Long id) {
		// The stored bill is loaded so that StateManager judges the state in the database, not a
		// submitted one; any state it refuses to delete raises a BusinessException.
		IStateAble dbDomain = (IStateAble) findById(id);
		if (StateManager.canDelete(dbDomain)) {		
			super.deleteById(id);
		} else {
			throw new BusinessException("pss.exception.cannotdelete", "pss.bill.state");
		}
	}

	/**
	 * 批量删除
	 *
	 * @param id
	 * @see #deleteById
	 */
	@Override
	public void delete(String id) {
		// Each id goes through deleteById, so the first bill that may not be deleted throws; bills
		// before it are already deleted and ids after it are not reached.
		Long[] ids = parseIds(id);

		for (Long lid : ids) {
			deleteById(lid);
		}

	}

	@Override
	public void deleteByProp(String prop, String propvalue) throws NotSupportedException {
		throw new NotSupportedException();	
	}
	@Override
	public void deleteByBillNo(String id) {
		// Sets every listed bill to AUDITED through changeState, which runs the full update path.
		changeState(id, State.AUDITED);
	}

	private void changeState(String id, State state) {
		// The id string is a comma list, e.g. "3,8" gives bills 3 and 8. Each is loaded, given the
		// new state and passed to update, so canUpdate's transition rules still apply.
		Long[] ids = IdArrayUtil.toLongArray(id.split(","));
		for (Long lid : ids) {
			T t= findById(lid);
			IStateAble dbDomain = (IStateAble) t;
			((IStateAble) dbDomain).setState(state);
			update((T) dbDomain);
		}
	}
	@Override
	public List<T> queryMasters(ObjectQuery objectQuery) {
		// A toDisp failure on one row is logged and the loop goes on to the rest; the list
		// returned is the one the DAO produced.
		List<T> ret = (List<T>) ((BillDao) getDao()).findMasters(objectQuery);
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
	public List<T> queryMastersByFilter(ObjectQuery objectQuery) {
		List<T> ret = (List<T>) ((BillDao) getDao()).findMastersByFilter(objectQuery);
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
