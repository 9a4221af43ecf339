package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.domain.bill.BillBase;

/**
 * 单据服务的基类: the bill base of service.bill2 under the hook names that the services of this
 * package override.
 */
public abstract class AbstractBillService<T extends BillBase> extends cn.jalvelin.cd.service.bill2.AbstractBillService<T> {

	/** 从数据库取出与传入单据对应的单据 */
	protected abstract T loadMaster(T master);

	/** 作废后的动作 */
	protected abstract void revertBill(T master);

	/** 新单据 */
	protected abstract T createMaster();

	/** 更新时把明细以外的内容复制到数据库中的单据之后, 复制其余的内容 */
	protected void copyDetails(T source, T dbMaster) {
	}

	@Override
	protected T loadDbMaster(T master) {
		return loadMaster(master);
	}

	@Override
	protected void onDiscard(T master) {
		revertBill(master);
	}

	@Override
	protected T newBill() {
		return createMaster();
	}

	@Override
	protected void copyFields(T t, T dbRecord) {
		copyDetails(t, dbRecord);
	}
}
