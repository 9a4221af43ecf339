/*
 * Spring repository for BaseData built on BaseDao: the name lookup goes through an HqlQuery
 * equality rule, while the counts use hand-built HQL with named parameters whose single result
 * from findUnique is cast to Long. updateValue depends on findByName to locate the row it
 * rewrites, then saves it through update.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.BaseDataDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@SuppressWarnings("rawtypes")
@Repository("baseDataDao")
public class BaseDataDaoImpl extends BaseDao<BaseData> implements BaseDataDao {

    @Override
    public BaseData findByName(String name){
        BaseData baseData=null;
        HqlQuery objectQuery=new HqlQuery();
        // A single equality rule on name; findUniqueByQuery supplies the one matching entity.
        objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, name));
        baseData=this.findUniqueByQuery(objectQuery);
        return  baseData;
    };

    @Override
    public void updateValue(String name,String value,BaseDataType dataType){
        // Does nothing unless the type is non-null with a positive id and a row has the name.
        if (dataType!=null && dataType.getId()>0){
            BaseData baseData=findByName(name);
            if (baseData==null){
                // An unknown name is a silent no-op rather than an insert.
                return;
            }
            baseData.setValue(value);
            baseData.setDataType(dataType);
            update(baseData);
        }
    };


    /**
     * 统计名字是否重复
     *
     * @param serchMmodel
     * @return
     */
    @Override
    public Long countDuplicateName(BaseData serchMmodel) {
        String hql = "select count(o) from " + this.getEntityClass().getName() + " o where o.name = :name";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("name", serchMmodel.getName());
        // When the model already has an id, that row is excluded, so saving id 4 named 'tax'
        // counts only other rows named 'tax' and an unchanged edit counts 0.
        if (null != serchMmodel.getId()) {
            hql = hql + " and o.id <>:id ";
            paramValueMap.put("id", serchMmodel.getId());
        }
        return (Long) findUnique(hql, paramValueMap);
    }

    @Override
    public Long countByNameAndType(String name, BaseDataType baseDataType) {
        String hql = "select count(o) from " + this.getEntityClass().getName() + " o where o.name = :name and o.dataType.id = :baseDataTypeId ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("name", name);
        // baseDataType is dereferenced here, so it must not be null; the match is on the type's
        // id, not the object.
        paramValueMap.put("baseDataTypeId", baseDataType.getId());
        return (Long) findUnique(hql, paramValueMap);
    }
}
