/*
 * Stores TimerJob records through the AbstractCrudService base with TimerJobDao and turns them
 * into a Quartz schedule. switchScheduler first shuts down any running scheduler. When asked to
 * start, it builds a new scheduler from every stored job. The new scheduler is stored in the field
 * only after all jobs are scheduled and it has started.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao3.TimerJobDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.TimerJobService;
import cn.jalvelin.cd.domain.sys.TimerJob;

import java.util.List;

import javax.annotation.Resource;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.stereotype.Service;

/**
 * 系统定时任务管理: 定时任务的增删改查, 以及按任务类名和cron表达式启动或停止quartz调度.
 */
@Service("timerJobService")
public class TimerJobServiceImpl extends AbstractCrudService<TimerJob> implements TimerJobService {

	private TimerJobDao timerJobDao;

	/** 正在运行的调度器, 停止后为null */
	private Scheduler scheduler;

	@Resource(name = "timerJobDao")
	public void setTimerJobDao(TimerJobDao timerJobDao) {
		this.timerJobDao = timerJobDao;
	}

	@Override
	protected GenericDao<TimerJob> getCardOptions() {
		return timerJobDao;
	}

	@Override
	public List<TimerJob> listTimerJobs() {
		return timerJobDao.getAll();
	}

	/**
	 * true: 按所有定时任务(任务类名 + cron表达式)重新调度并启动; false: 停止调度.
	 */
	@Override
	public synchronized void switchScheduler(boolean isOrNo) throws ClassNotFoundException, SchedulerException {
		// Stopping first means a restart replaces the old job set instead of running a second
		// copy. With false, the method ends with no scheduler.
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
		if (!isOrNo) {
			return;
		}
		Scheduler newScheduler = new StdSchedulerFactory().getScheduler();
		try {
			for (TimerJob timerJob : listTimerJobs()) {
				Class<? extends Job> jobClass = Class.forName(timerJob.getClassName()).asSubclass(Job.class);
				// Job and trigger share a key made from the record id, for example id 7 gives
				// timerJob7.
				String key = "timerJob" + timerJob.getId();
				JobDetail jobDetail = JobBuilder.newJob(jobClass).withIdentity(key).build();
				Trigger trigger = TriggerBuilder.newTrigger().withIdentity(key)
						.withSchedule(CronScheduleBuilder.cronSchedule(timerJob.getCronExpression())).build();
				newScheduler.scheduleJob(jobDetail, trigger);
			}
		} catch (ClassNotFoundException | RuntimeException | SchedulerException e) {
			// Reached on an unknown class name, a class that is not a Job, or an invalid cron
			// expression. The half-built scheduler is shut down and the error rethrown, so the
			// field stays null.
			newScheduler.shutdown();
			throw e;
		}
		newScheduler.start();
		scheduler = newScheduler;
	}
}
