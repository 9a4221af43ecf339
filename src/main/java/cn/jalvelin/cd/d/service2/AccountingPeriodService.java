package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

/**
 * 会计期间服务接口
 */
public interface AccountingPeriodService extends GenericDao<AccountingPeriod> {

	/**
	 * 获取当前会计期间
	 * @return 当前会计期间
	 */
	public AccountingPeriod getCurrentPeriod();

	/**
	 * 关闭当前会计期间
	 * @return 是否成功
	 */
	@Transactional
	public Boolean closePeriod();

	/**
	 * 重新开始当前会计期间
	 * @return 是否成功
	 */
	@Transactional
	public Boolean reopenPeriod();

	/**
	 * 创建新的会计期间
	 * @param date 日期
	 * @return 是否成功
	 */
	@Transactional
	public Boolean createPeriod(Date date);

	/**
	 * 反结账: 删除当前会计期间, 重新打开上一个会计期间
	 * @return 是否成功
	 */
	@Transactional
	public Boolean rollbackPeriod();

	/**
	 * 刷新会计期间
	 */
	@Transactional
	public void refreshPeriods();

}
