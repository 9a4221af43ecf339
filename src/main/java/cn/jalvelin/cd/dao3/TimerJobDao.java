/*
 * DAO type for TimerJob that adds nothing to GenericDao's operations.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.TimerJob;

public interface TimerJobDao extends GenericDao<TimerJob> {

}
