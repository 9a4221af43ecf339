/*
 * Looks up ProductSeriesNumber rows with HQL built from the entity class name, passing named
 * parameters to findByHql. Each search starts from a where clause that is always true or fixed to
 * state 1. It then appends an AND clause only for each non-null argument, so a null argument
 * widens the search rather than narrowing it. Product and warehouse filters compare ids, except in
 * findBooleanBySeriesNumber, which compares the product entity itself and reduces the result list
 * to a yes/no answer.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 产品序列号操作
 */
@Repository("productSeriesNumberDao")
public class ProductSeriesNumberDao extends cn.jalvelin.cd.dao.support.BaseDao<ProductSeriesNumber> implements cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao
{

    /**
     * 根据序列号查找对象
     * @param seriesnumber
     */
    @Override
    public List<ProductSeriesNumber> findSeriesNum(String seriesnumber){
        // The filter is always added here, so a null argument is bound as the parameter value, and
        // under SQL null comparison it matches no rows.
        String hql="from "+getEntityClass().getName()+" o where o.seriesNumber=:seriesNumber ";
        Map<String,Object> param=new HashMap<String, Object>();
        param.put("seriesNumber",seriesnumber);
        return findByHql(hql,param);
    }

    /**
     * 根据产品、仓库，返回序列号对象
     * @param product:产品
     * @param warehouse:仓库
     */
    @Override
    public List<ProductSeriesNumber> findSeriesNumByProductAndWarehouse(Product product,Warehouse warehouse){
        // The always-true 1=1 lets each optional filter begin with AND; with both arguments null,
        // every serial number row is returned.
        String hql="from "+getEntityClass().getName()+" o where 1=1 ";
        Map<String,Object> param=new HashMap<String, Object>();
        // Only the ids are read; for example, product id 7 with a null warehouse gives "where 1=1
        // AND o.product.id=:productId" with productId bound to 7.
        if(product!=null){
            hql+="  AND o.product.id=:productId ";
            param.put("productId",product.getId());
        }
        if(warehouse!=null){
            hql+=" AND o.warehouse.id=:warehouseId  ";
            param.put("warehouseId",warehouse.getId());
        }
        return findByHql(hql,param);
    }

    /**
     * Same as the product and warehouse lookup plus an optional state filter, and each null
     * argument drops its clause.
     */
    @Override
    public List<ProductSeriesNumber> findSeriesNumByProductWarehouseState(Product product,Warehouse warehouse,Integer state){
        String hql="from "+getEntityClass().getName()+" o where 1=1 ";
        Map<String,Object> param=new HashMap<String, Object>();
        if(product!=null){
            hql+="  AND o.product.id=:productId ";
            param.put("productId",product.getId());
        }
        if(warehouse!=null){
            hql+=" AND o.warehouse.id=:warehouseId  ";
            param.put("warehouseId",warehouse.getId());
        }
        if(state!=null){
            hql+=" AND o.state=:state ";
            param.put("state",state);
        }
        return findByHql(hql,param);
    }

    /**
     * 根据产品、仓库、状态、产品序列号查找序列号对象，为null的条件忽略
     */
    @Override
    public List<ProductSeriesNumber> findSeriesNumByCondition(Product product,Warehouse warehouse,Integer state,String productSeriesNumber){
        String hql="from "+getEntityClass().getName()+" o where 1=1 ";
        Map<String,Object> param=new HashMap<String, Object>();
        if(product!=null){
            hql+="  AND o.product.id=:productId ";
            param.put("productId",product.getId());
        }
        if(warehouse!=null){
            hql+=" AND o.warehouse.id=:warehouseId  ";
            param.put("warehouseId",warehouse.getId());
        }
        if(state!=null){
            hql+=" AND o.state=:state ";
            param.put("state",state);
        }
        // Exact equality with no pattern matching; a null serial number adds no clause.
        if(productSeriesNumber!=null){
            hql+=" AND o.seriesNumber=:seriesNumber ";
            param.put("seriesNumber",productSeriesNumber);
        }
        return findByHql(hql,param);
    }

    /**
     * Results are always limited to state 1; a given id is matched against the id of the stockInID
     * association, and a null id returns every state-1 row.
     */
    @Override
    public List<ProductSeriesNumber> findSeriesNumById(Long stockInID){
        String hql="from "+getEntityClass().getName()+" o where state=1 ";
        Map<String,Object> param=new HashMap<String, Object>();
        if(stockInID!=null){
            hql+="  AND o.stockInID.id=:stockInID ";
            param.put("stockInID",stockInID);
        }
        return findByHql(hql,param);
    }

    /**
     * The filter is exact equality on seriesNumber with no wildcard; a null argument leaves only
     * 1=1, so every row is returned.
     */
    @Override
    public List<ProductSeriesNumber> findSeriesNumByPrefix(String productSeriesNumber){
        String hql="from "+getEntityClass().getName()+" o where 1=1 ";
        Map<String,Object> param=new HashMap<String, Object>();
        if(null!=productSeriesNumber){
            hql+="  AND o.seriesNumber=:seriesNumber ";
            param.put("seriesNumber",productSeriesNumber);
        }
        List<ProductSeriesNumber>list=findByHql(hql,param);
        return list;
    }

    /**
     * True when at least one state-1 row matches; the product is compared as an entity rather than
     * by id, and with both arguments null the result is true whenever any state-1 row exists.
     */
    @Override
    public Boolean findBooleanBySeriesNumber(String productSeriesNumber,Product product){
        String hql="from "+getEntityClass().getName()+" o where 1=1 and o.state=1 ";
        Map<String,Object> param=new HashMap<String, Object>();
        if(null!=productSeriesNumber){
            hql+="  AND o.seriesNumber=:seriesNumber ";
            param.put("seriesNumber",productSeriesNumber);
        }
        if(null!=product){
            hql+="  AND o.product=:product ";
            param.put("product",product);
        }
        List<ProductSeriesNumber>list=findByHql(hql,param);
        return list.size()>0;
    }
}
