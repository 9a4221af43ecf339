/*
 * Declares the timer-job service on the generic base service: it lists the available TimerJob
 * entries and starts them all, and starting can throw ClassNotFoundException or Quartz
 * SchedulerException.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.TimerJob;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

import org.quartz.SchedulerException;

public interface ITimerJobService extends IBaseService<TimerJob>{
	/**
	 * 获取所有可以用的定时任务
	 * @return
	 * 定时器
	 */
  public List<TimerJob> getAllAvaliableJob();
  /**
   * 启动所有任务
   * @throws SchedulerException 
   */
  public void startAllAvaliableJob(boolean isStartAtOnec) throws ClassNotFoundException, SchedulerException;
 
}
