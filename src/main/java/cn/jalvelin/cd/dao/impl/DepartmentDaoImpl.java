/*
 * Repository for the Department tree, where each department points to a parent. It lists children
 * one parent at a time or across several ids, counts children of a set of parents, bulk-deletes by
 * id, finds by item, counts name or item duplicates, counts departments per manager, checks a
 * parent-child pair and loads departments by id array. Queries mix HqlQuery rules, named
 * parameters bound to arrays for in clauses, and HQL built by string concatenation.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.DepartmentDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("departmentDao")
public class DepartmentDaoImpl extends BaseDao<Department> implements DepartmentDao {


    @Override
    public List<Department> findByParentId(Long id) {
        // Direct children only; grandchildren need further calls.
        String hql="from Department o where o.parent.id = :pid";
        return this.findByNamedParam(hql,"pid",id);
    }

    @Override
    public List<Department> findByIds(String ids) {
        // ids is split on commas; e.g. '2,5' gives the children of 2 followed by the children of
        // 5, and an id listed twice adds its children twice.
        Long[] idarray= IdArrayUtils.toLongArray(ids.split(","));
        List<Department> children = new ArrayList<Department>();
        for (Long lid:idarray){
            children.addAll(this.findByParentId(lid));
        }
        return children;
    }

    @Override
    public Long countByParentIds(Long[] id) {
        String hql="select count(o) from Department o where o.parent.id in (:pids)";
        // Counts departments whose parent is any of the given ids; a nonzero result means at least
        // one of them has children.
        return this.countByNamedParam(hql, "pids", id);
    }

    @Override
    public void deleteByIds(Long[] ids) {
        // Bulk delete by id; rows whose parent is one of these ids are not touched by this
        // statement.
        String hql="delete from Department o where o.id in (:ids)";
        executeUpdateNamed(hql, new String[]{"ids"}, new Object[]{ids});
    }

    @Override
    public Department findByItem(String item) {
        HqlQuery objectQuery = new HqlQuery(this.entityClass);
        List<QueryRule> rules=objectQuery.getQueryGroup().getRules();
        rules.add(new QueryRule("item", FieldOperation.eq, item));
        return this.findUniqueByQuery(objectQuery);
    }

    @Override
    public Long countDuplicate(Department t) {
        String hql = "select count(o) from " + this.getEntityClass().getName() + " o where o.name = :name";
        Map<String, Object> paramValueMap = new HashMap<>();
        paramValueMap.put("name", t.getName());
        // With a blank item only the name is checked; otherwise the query is rebuilt so a name or
        // item match counts, with parentheses keeping the id exclusion below applied to both.
        if (StringUtils.isNotBlank(t.getItem())) {
            paramValueMap.put("item", t.getItem());
            hql = "select count(o) from " + this.getEntityClass().getName() + " o where ( o.name = :name or o.item =:item ) ";
        }
        // E.g. editing department 5 named 'Sales' with item 'D01' counts other departments having
        // that name or item.
        if (null != t.getId()) {
            hql += " and o.id <>:id ";
            paramValueMap.put("id", t.getId());
        }
        return (Long) findUnique(hql, paramValueMap);
    }

    @Override
    public Long countByManagerId(Long id) {
        String hql = "select count(o) from " + this.getEntityClass().getName() + " o where o.managerId = :managerId";
        Map<String, Object> searchMap = new HashMap();
        searchMap.put("managerId", id);
        // Counts departments whose managerId equals the given id.
        return (Long) findUnique(hql, searchMap);
    }

    @Override
    public Long countByParentAndId(Long id, Long parentId) {
        // The first argument is matched against the parent id and the second against the
        // department's own id, so the count is nonzero only when the second department is a direct
        // child of the first.
        String hql = "select count(o) from " + this.getEntityClass().getName() + " o where o.parent.id=:id and o.id=:parentId ";
        Map<String, Object> searchMap = new HashMap();
        searchMap.put("id", id);
        searchMap.put("parentId", parentId);
        return (Long) findUnique(hql, searchMap);
    }

    @Override
    public List<Department> findByIdList(Long[] longs) {
        String hql="from "+ this.getEntityClass().getName()+" o ";
        String ids="";
        // Null elements are skipped; e.g. {3, null, 7} builds '3,7,', whose trailing comma is
        // handed to StringUtil.removeLastComma before the list goes inside the parentheses.
        for(Long accId : longs){
            if(accId!=null){ids += accId + ",";}
        }
        if (StringUtils.isBlank(ids)) {
            // An empty array, or one holding only nulls, filters on o.id is null instead of
            // producing an empty in list.
            hql += " where  o.id is null ";
        } else {
            ids = StringUtil.removeLastComma(ids);
            hql += " where  o.id in ( " + ids + " )";
        }
        return this.findListByMap(hql,null);
    }


}
