/*
 * Adjusts and resets FundAccount current balances and runs duplicate and id-list queries through
 * BaseDao helpers. increaseBalance and decreaseBalance each load the account by id, change current
 * in memory and write it back with update.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("fundAccountDao")
public class FundAccountDao extends BaseDao<FundAccount> implements cn.jalvelin.cd.a.dao.FundAccountDao
{

    @Override
    public void increaseBalance(Serializable id, BigDecimal value)
    {
        FundAccount fd = findById(id);
        // A null balance counts as zero, so adding 50 to a fresh account stores 50;
        // decreaseBalance does the same before subtracting, so its result can drop below zero.
        BigDecimal fdCurrent = fd.getCurrent()==null?BigDecimal.ZERO:fd.getCurrent();
        fd.setCurrent(fdCurrent.add(value));
        update(fd);
    }

    @Override
    public void decreaseBalance(Serializable id, BigDecimal value)
    {
        FundAccount fd = findById(id);
        BigDecimal fdCurrent = fd.getCurrent()==null?BigDecimal.ZERO:fd.getCurrent();
        fd.setCurrent(fdCurrent.subtract(value));
        update(fd);
    }
    
    @Override
    public void clearBalances(){
    	// A bulk HQL update sets current to 0 on every FundAccount row without loading entities.
    	executeUpdate("update FundAccount set current=0");
    }

    @Override
    public Long countDuplicate(FundAccount t) {
        // Counts accounts sharing either the name or the item; the id clause added below stops an
        // existing account from matching itself.
        String hql = "select count(o) from FundAccount"+
        			" o where ( o.name =:name or o.item = :item ) ";
        String name = t.getName();
        String item = t.getItem();
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("name", name);
        paramValueMap.put("item", item);
        if(null!=t.getId()){
        	hql=hql+" and o.id <>:id ";
        	paramValueMap.put("id", t.getId());
        }
        return (Long) findUnique(hql, paramValueMap);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<FundAccount> findByIdList(Long[] longs)
    {
        String hql = "from " + getEntityClass().getName() + " o ";
        String ids = "";
        for(Long accId : longs)
        {
            // Null ids are skipped, so [3, null, 7] gives "3,7," and then "3,7"; with no usable id
            // the query filters on a null id instead of an empty in list.
            if(accId != null)
                ids = ids + accId + ",";
        }

        if(StringUtils.isBlank(ids))
        {
            hql = hql + " where  o.id is null ";
        } else
        {
            ids = StringUtil.removeLastComma(ids);
            hql = hql + " where  o.id in ( " + ids + " )";
        }
        
        return findListByMap(hql, null);
    }
}
