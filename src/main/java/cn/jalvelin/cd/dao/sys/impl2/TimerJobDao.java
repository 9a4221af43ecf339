/*
 * Spring repository bean timerJobDao that inherits all TimerJob persistence from the base-package
 * BaseDao and adds no methods.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.sys.TimerJob;

import org.springframework.stereotype.Repository;

@Repository("timerJobDao")
public class TimerJobDao extends BaseDao<TimerJob> implements
		cn.jalvelin.cd.dao.sys.TimerJobDao {

}
