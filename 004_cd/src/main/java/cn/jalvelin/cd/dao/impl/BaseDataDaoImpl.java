package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.api.BaseDataDao;
import cn.jalvelin.cd.dao.support.BaseDaoImpl;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.QueryObject;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("baseDataDao")
public class BaseDataDaoImpl extends BaseDaoImpl<BaseData> implements BaseDataDao {

  @Override
  public BaseData findByName(String name) {
    BaseData baseData = null;
    QueryObject objectQuery = new QueryObject();
    objectQuery.getQueryGroup().getRules()
        .add(new QueryRule("name", FieldOperation.EQUAL, name));
    baseData = this.findOneByQuery(objectQuery);
    return baseData;
  }

  @Override
  public void saveValue(String name, String value, BaseDataType dataType) {
    // A null type, or one whose id is zero or less, is skipped without an error.
    if (dataType != null && dataType.getId() > 0) {
      BaseData baseData = new BaseData(name);
      baseData.setValue(value);
      baseData.setDataType(dataType);
      this.update(baseData);
    }

  }

  /*
   * 数据重复性判断
   */
  @Override
  public Long countDuplicate(BaseData searchModel) {
    // Only the name decides duplicates for base data.
    String hql =
        "select count(o) from " + this.getEntityClass().getName() + " o where o.name = :name";
    Map<String, Object> paramValueMap = new HashMap<String, Object>();
    paramValueMap.put("name", searchModel.getName());
    // When editing, the entry's own row is left out of the count. A new entry has no id, so
    // nothing is excluded.
    if (null != searchModel.getId()) {
      hql += " and o.id <>:id ";
      paramValueMap.put("id", searchModel.getId());
    }
    return (Long) this.findUniqueByHql(hql, paramValueMap);
  }
}
