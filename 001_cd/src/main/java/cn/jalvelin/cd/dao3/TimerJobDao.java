package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.TimerJob;

/**
 * All TimerJob persistence comes from the inherited GenericDao operations.
 */
public interface TimerJobDao extends GenericDao<TimerJob> {

}
