/*
 * Declares listing all TimerJob entries and switching the scheduler on or off, which may fail with
 * ClassNotFoundException or Quartz's SchedulerException.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.TimerJob;

import java.util.List;

import org.quartz.SchedulerException;

public interface TimerJobService extends BaseService<TimerJob> {
    List<TimerJob> findAllJobs();

    void switchScheduler(boolean runscheduler) throws ClassNotFoundException, SchedulerException;
}
