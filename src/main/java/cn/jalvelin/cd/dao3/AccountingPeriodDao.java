package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;

/**
 * AccountingPeriod dao api.
 */
public interface AccountingPeriodDao extends GenericDao<AccountingPeriod> {

	/**
	 * 获取当前会计期（状态为1且唯一的会计期）
	 * 
	 * @return
	 */
	AccountingPeriod getCurrentPeriod();

	/**
	 * 删除名为initPeriod的会计期。
	 */
	void initDefaultPeriod();

	/**
	 * 创建initPeriod会计期并保存。
	 * 
	 * @param date
	 * @return
	 */
	AccountingPeriod createInitPeriod(Date date);

	/**
	 * 找到结束时间不晚于startBillTime的最后一个会计期。
	 * 
	 * @param startBillTime
	 * @return
	 */
	AccountingPeriod findPeriodBefore(Date startBillTime);

	/**
	 * 取初始化会计期
	 * 
	 * @return
	 */
	AccountingPeriod findInitPeriod();

}
