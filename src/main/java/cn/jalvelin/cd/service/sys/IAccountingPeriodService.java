/*
 * Declares the accounting-period service on top of the generic base service for AccountingPeriod:
 * finding the current period, saving initial periods, closing and reopening a period, and clearing
 * period business data.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.service.IBaseService;

import java.util.Date;

/**
 * The save methods return a Boolean object rather than a primitive, so a caller must allow for
 * null.
 */
public interface IAccountingPeriodService extends IBaseService<AccountingPeriod>{

	/**
	 * 获取当前的会计期间
	 * @return
	 */
	public AccountingPeriod findValidPeriod();
	/**
	 * 初始化系统，保存初始化会计期间
	 * @return
	 */
	public Boolean saveInitPeriod();
	/**
	 * 初始化系统前，保存初始化会计期间
	 */
	 public Boolean saveUnStartInitPeriod();
	 /**
	  * 期末结账
	  * @param closeDate
	  * @return
	  */
	 public Boolean saveClosePeriod(Date closeDate);
	 /**
	  * 期末处理前，反结账
	  * @return
	  */
	 public Boolean saveUnClosePeriod();
	 /**
	  * 建立会计期间，清空会计期间的业务数据。
	  */
	 public void deletePeriodDataWithOutInitData();
}
