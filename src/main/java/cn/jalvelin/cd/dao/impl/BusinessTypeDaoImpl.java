/*
 * Registers the businessTypeDao repository bean for BusinessType. All data access is inherited
 * from BaseDao, with no added queries.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.dao3.BusinessTypeDao;
import cn.jalvelin.cd.domain.sys.BusinessType;

import org.springframework.stereotype.Repository;

@Repository("businessTypeDao")
public class BusinessTypeDaoImpl extends BaseDao<BusinessType> implements BusinessTypeDao {

}
