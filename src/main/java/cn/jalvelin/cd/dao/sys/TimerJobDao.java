/*
 * Base DAO contract for timer jobs, with no extra operations declared.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.TimerJob;

public interface TimerJobDao extends BaseDao<TimerJob> {

}
