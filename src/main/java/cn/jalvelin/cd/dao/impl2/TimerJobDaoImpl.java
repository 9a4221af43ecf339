/*
 * Spring repository bean named timerJobDao, whose TimerJob data access comes entirely from
 * BaseDao.
 */
package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.dao3.TimerJobDao;
import cn.jalvelin.cd.domain.sys.TimerJob;

import org.springframework.stereotype.Repository;

@Repository("timerJobDao")
public class TimerJobDaoImpl extends BaseDao<TimerJob> implements TimerJobDao {

}
