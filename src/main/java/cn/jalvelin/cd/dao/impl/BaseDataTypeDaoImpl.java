/*
 * Repository for BaseDataType that answers name existence through a probe passed to findByExample
 * and finds by sn with a named-parameter HQL query.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.BaseDataTypeDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.BaseDataType;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("baseDataTypeDao")
public class BaseDataTypeDaoImpl extends BaseDao<BaseDataType> implements BaseDataTypeDao {

    @Override
    public boolean existsByName(BaseDataType dataType) {
        if (null != dataType) {
            BaseDataType searchModel=new BaseDataType();
            searchModel.setName(dataType.getName());
            // The probe carries only the name, so any row with that name counts, including the
            // record itself if it is already stored.
            return this.findByExample(searchModel).size()>0;
        }
        // A null argument returns true, the same answer as a name that is found.
        return true;
    }

    @Override
    public BaseDataType findBySn(String sn) {
        List<BaseDataType> types=findByNamedParam("from "+ entityClass.getName()+
                " where sn=:sn","sn",sn);
        // With no order by, the first of several rows sharing an sn is whichever the query returns
        // first; no match gives null.
        if (types!=null && types.size()>0){
            return types.get(0);
        }
        return null;
    }


}
