/*
 * Implements BaseData persistence on BaseDao. findByName builds an equality rule on name and asks
 * for a unique result, and updateValueByType reuses that lookup before writing. countDuplicates
 * runs a count HQL query over the name.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.base.BaseDataDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("baseDataDao")
public class BaseDataDaoImpl extends BaseDao<BaseData> implements BaseDataDao {

	@Override
	public BaseData findByName(String key) {
		BaseData baseData = null;
		ObjectQuery objectQuery = new ObjectQuery();
		// The rule is appended to the query's own rule list, so the query filters on name equal to
		// key and nothing else.
		objectQuery.getQueryRule().getRules().add(new QueryRule("name", FieldOperation.eq, key));
		baseData = uniqueByQuery(objectQuery);
		return baseData;
	}

	@Override
	public void updateValueByType(String key, String value, BaseDataType keyType) {
		// A null type, or one whose id is zero or negative, makes the call return without writing
		// anything, as does an unknown name below; no record is ever created here.
		if (keyType == null || keyType.getId() <= 0) {
			return;
		}
		// Reusing findByName means the write targets the one record with this name, and its type
		// is overwritten along with its value.
		BaseData baseData = findByName(key);
		if (baseData == null) {
			return;
		}
		baseData.setValue(value);
		baseData.setDataType(keyType);
		update(baseData);
	}

	@Override
	public Long countDuplicates(BaseData searchModel) {
		// Counts rows sharing the name; with an id set the record itself is excluded, so editing
		// id 5 named x gives 0 unless another row is also named x, in which case it gives 1.
		String hql = "select count(o) from " + getEntityClass().getName() + " o where o.name = :name";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("name", searchModel.getName());
		if(null != searchModel.getId()){
			hql+=" and o.id <>:id ";
			paramValueMap.put("id",searchModel.getId());
		}
		return (Long) uniqueByHql(hql, paramValueMap);
	}
}
