/*
 * Registers the timerJobDao bean for TimerJob entities, using only operations inherited from
 * BaseDao.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.sys.TimerJob;

import org.springframework.stereotype.Repository;

@Repository("timerJobDao")
public class TimerJobDaoImpl extends BaseDao<TimerJob> implements cn.jalvelin.cd.dao3.TimerJobDao {

}
