/*
 * Implements BaseDataType lookups: a name check through an example query, and a fetch by sn
 * through named-parameter HQL.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.BaseDataType;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("baseDataTypeDao")
public class BaseDataTypeDaoImpl extends cn.jalvelin.cd.dao.support.BaseDao<BaseDataType> implements
		cn.jalvelin.cd.dao.base.BaseDataTypeDao {

	@Override
	public boolean isNameTaken(BaseDataType t) {
		// A null argument returns true, the same answer as a taken name; otherwise a probe entity
		// carrying only the name is matched by example, and any hit counts as taken.
		if (null != t) {
			BaseDataType searchModel = new BaseDataType();
			searchModel.setName(t.getName());
			return findByExample(searchModel).size() > 0 ? true : false;
		}
		return true;
	}

	@Override
	public BaseDataType findBySn(String SN) {
		// When several rows share the sn, the first one in the returned list wins; no match gives
		// null.
		List<BaseDataType> types=findByNamedParam("from " + entityClass.getName() + " where sn=:sn", "sn", SN);
		if(types!=null&&types.size()>0){
			return types.get(0);
		}
		return null;
	}

}
