/*
 * Serves the timer job grid, giving each save a new TimerJob and using the service bean named
 * timerJobService for storage.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.TimerJobService;
import cn.jalvelin.cd.domain.sys.TimerJob;
import cn.jalvelin.cd.web.JQGridAction;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * TimerJob Action
 */
@Controller("timerJobAction")
@Scope("prototype")
public class TimerJobAction extends JQGridAction<TimerJob> {
    private TimerJobService timerJobService;

    /**
     * Injected by bean name, so the bean registered as timerJobService is chosen even if other
     * TimerJobService beans exist.
     */
    @Resource(name = "timerJobService")
    public void setTimerJobService(TimerJobService timerJobService) {
        this.timerJobService = timerJobService;
    }

    @Override
    public void prepareSave() {
        data = new TimerJob();
    }

    @Override
    protected GenericDao<TimerJob> getService() {
        return timerJobService;
    }
}
