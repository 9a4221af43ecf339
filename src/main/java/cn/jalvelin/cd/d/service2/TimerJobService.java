package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.TimerJob;

import java.util.List;

import org.quartz.SchedulerException;

/**
* 系统定时任务管理服务类。
 */
public interface TimerJobService extends GenericDao<TimerJob> {
	/**
	 * 获取所有定时任务
	 * @return 定时任务列表
	 */
	public List<TimerJob> listTimerJobs();


	/**
	 * 启动或停止调度器
	 * @throws SchedulerException
	 * @throws ClassNotFoundException
	 */
    public void switchScheduler(boolean isOrNo) throws ClassNotFoundException,SchedulerException;
}
