/*
 * Rejects a changed bill date when changes are not allowed. CheckLogic compares the entity's bill
 * date with the original date by calendar day, and if they differ while canChange is false it
 * throws a MessageException naming the new date.
 */
package cn.jalvelin.cd.util.logic.check;

import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.logic.IBillDateLogic;
import cn.jalvelin.cd.util.logic.ILogic;
import cn.jalvelin.cd.util.logic.ILogicChecker;

import java.util.Date;

/**
 * 如果不能不等修改日期的话，检查日期是否相等
 */
public class BillDateChecker implements ILogicChecker {
	private boolean canChange;
	private Date originalDate;

	/**
	 * 
	 * @param canChange
	 *            是否可以改变日期
	 * @param orignalDate
	 *            如果不可以改变，则原单日期。
	 */
	public BillDateChecker(boolean canChange, Date orignalDate) {
		this.canChange = canChange;
		this.originalDate = orignalDate;
	}

	@Override
	public boolean CheckLogic(ILogic entity) {
		if (entity instanceof IBillDateLogic) {
			IBillDateLogic billDateEntity = (IBillDateLogic) entity;
			boolean sameDay = DateUtil2.isSameDay(billDateEntity.getBillDate(),
					originalDate);
			if (!canChange && !sameDay)
				throw new MessageException("pss.exception.cannotperform","日期"+billDateEntity.getBillDate());
		}
		// False is returned both for an accepted date and for entities without a bill date, so a
		// rejected date shows up only as the exception.
		return false;
	}
}
