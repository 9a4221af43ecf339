/*
 * Spring repository bean businessTypeDao that gets all BusinessType persistence from the generic
 * BaseDao and adds no methods.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.sys.BusinessType;

import org.springframework.stereotype.Repository;

@Repository("businessTypeDao")
public class BusinessTypeDao extends BaseDao<BusinessType> implements
		cn.jalvelin.cd.dao.sys.BusinessTypeDao {

}
