package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.Querydata;

import java.util.List;

/**
 * 数据权限 Dao
 */
public interface QuerydataDao extends BaseDao<Querydata> {

  /**
   * 根据授权对象类型名称查询对应的数据权限实体
   * @param authority 授权对象类型名称
   * @return
   */
   public List<Querydata> findByName(String authority);

}
