/*
 * Manages stock detail rows per warehouse and product, where remaining quantity is inquantity
 * minus outquantity and amount is the cost still held in the row. Reporting methods sum these rows
 * with HQL into maps or PeriodStock objects, applying HqlQuery rules after giving them the root
 * alias o. Issuing stock goes through calcAvailableQuantity: it checks the total from
 * sumStockQuantity, then picks rows by the product's CostMethod and hands them to a consume
 * helper. That helper raises outquantity, lowers amount, saves rows through update and returns the
 * cost taken out. findDetailsByPriceAndBatch runs the same check but only collects rows.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.query.QueryRuleUtils;

import java.beans.IntrospectionException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

import static cn.jalvelin.cd.util.math.NumberUtils.decimalOrZero;
import static cn.jalvelin.cd.util.math.NumberUtils.isPositive;

/**
 * 库存明细相关操作
 */
@Service("productStockDetailDao")
public class ProductStockDetailDao extends cn.jalvelin.cd.dao.support.BaseDao<ProductStockDetail> implements cn.jalvelin.cd.dao.bill.ProductStockDetailDao {

    /**
     * Sums remaining stock for one product; a null warehouse, or one with no id, counts every
     * warehouse. Rows whose in and out quantities are equal are excluded. When nothing matches,
     * the HQL sum is null, and the value goes through decimalOrZero.
     */
    @Override
    public BigDecimal sumStockQuantity(Warehouse warehouse, Product product) {
        HashMap<String,Object> variables = new HashMap<String,Object>();
        variables.put("product",product);
        String hql=null;
        if(warehouse!=null && warehouse.getId()!=null){
            variables.put("warehouse",warehouse);
            hql = "select (sum(o.inquantity)-sum(o.outquantity)) from ProductStockDetail o where o.warehouse=:warehouse and o.product=:product and (o.inquantity <> o.outquantity or o.outquantity is null)";
        }else{
            hql = "select (sum(o.inquantity)-sum(o.outquantity)) from ProductStockDetail o where o.product=:product and (o.inquantity <> o.outquantity or o.outquantity is null)";
        }
        BigDecimal realQuantity= (BigDecimal) findUnique(hql,variables);
        return decimalOrZero(realQuantity);
    }

    /**
     * Remaining stock per product in one warehouse for the given product types, grouped by product
     * and ordered by its item field; the map entries carry no aliases.
     */
    @Override
    public List<Map<String, Object>> findInventoryByType(Warehouse warehouse, List<ProductType> productTypes) {
        String hql1 = "select new Map(o.warehouse,o.product,sum(o.inquantity)-sum(o.outquantity)) from ProductStockDetail o join o.product p where o.warehouse=:warehouse and p.productType in (:productTypes) and (o.inquantity <> o.outquantity or o.outquantity is null) group by p order by p.item";
        List<Map<String, Object>> realStocks = findByNamedParam(hql1,new String[]{"warehouse","productTypes"},new Object[]{warehouse,productTypes});
        return realStocks;
    }

    /**
     * 查询多个仓库的库存
     * @param warehouses
     */
    @Override
    public List<Map<String, Object>> findInventoryByWarehouses(List<Warehouse> warehouses) {
        HashMap<String,Object> variables = new HashMap<String,Object>();
        variables.put("warehouses",warehouses);
        // One map per warehouse and product pair, keyed warehouse, product, quantity and amount.
        return findListByMap("select new Map(o.warehouse as warehouse,o.product as product ,(sum(o.inquantity)-sum(o.outquantity)) as quantity,sum(o.amount) as amount) from ProductStockDetail o where o.warehouse in (:warehouses) group by o.warehouse,o.product",variables);
    }

    /**
     * 未使用的库存数量，目前始终返回null
     */
    private BigDecimal unusedStockQuantity(Warehouse warehouse,Product product){
        return null;
    }
    /**
     * 通过仓库和产品，查询尚有余量的库存明细对象，按id升序（先进先出）
     * @param warehouse:仓库
     * @param product:产品
     */
    @Override
    public List<ProductStockDetail> findDetailASC(Warehouse warehouse,Product product){

        // Only rows with quantity left are returned; ascending id puts the oldest first, which is
        // the order the FIFO path consumes them in.
        return findByNamedParam("from ProductStockDetail o where o.warehouse=:warehouse and o.product=:product and o.inquantity>o.outquantity order by o.id ASC",new String[]{"warehouse","product"},new Object[]{warehouse, product});
    }
    /**
     * Reverses the FIFO list in place so the newest row comes first, for the LIFO path.
     */
    @Override
    public List<ProductStockDetail> findDetails(Warehouse warehouse,Product product){
        List<ProductStockDetail>details=findDetailASC(warehouse, product);
        Collections.reverse(details);
        return details;
    }

    /**
     * Used by the moving average path: rows with a positive remaining amount, oldest first;
     * remaining quantity is not filtered here.
     */
    private List<ProductStockDetail> findPositiveDetails(Warehouse warehouse, Product product){
        return findByNamedParam("from ProductStockDetail o where o.warehouse=:warehouse and o.product=:product and o.amount>:amount order by o.id",new String[]{"warehouse","product","amount"},new Object[]{warehouse, product,BigDecimal.ZERO});
    }

    /**
     * 具体计算出货的金额
     * @param iquantity
     * @param psdetails
     */
    private BigDecimal consumeDetails(BigDecimal iquantity,List<ProductStockDetail> psdetails) {
        BigDecimal quantity=iquantity;//需要出库的数量
        BigDecimal cost = BigDecimal.ZERO;//成本
        BigDecimal subQuantity = null;
        BigDecimal oldAmount = null;
        BigDecimal costAmount = null;
        // Walks the rows in the given order. Example: with 5 needed and rows holding 3 units worth
        // 30 and 4 units worth 40, the first row is emptied (cost 30, 2 still needed). The second
        // is then split at 40/4 = 10 per unit, giving cost 20 and leaving amount 20, for a total
        // of 50.
        for (ProductStockDetail psDetail : psdetails) {
            subQuantity = psDetail.getInquantity().subtract(psDetail.getOutquantity());
            oldAmount = psDetail.getAmount();
            // The row holds less than is still needed, so it is emptied and its whole amount joins
            // the cost.
            if (subQuantity.compareTo(quantity) < 0) {//库存中可用数量小于计划出数量，就抵消多条库存
                psDetail.setOutquantity(psDetail.getInquantity());//所有出库
                cost = cost.add(oldAmount);
                psDetail.setAmount(BigDecimal.ZERO);
            } else {
                if (subQuantity.compareTo(quantity) > 0){//库存中可用数量大于计划出数量，部分出库
                    // Unit cost is kept to 8 decimals with rounding mode 4 (half up) and
                    // multiplied by the quantity still needed; the method returns from inside this
                    // branch.
                    costAmount = oldAmount.divide(subQuantity, 8, 4).multiply(new BigDecimal(quantity.toString()));
                    psDetail.setOutquantity(psDetail.getOutquantity().add(quantity));//只出计划数量
                    psDetail.setAmount(oldAmount.subtract(costAmount));
                    cost = cost.add(costAmount);
                    return cost;
                } else {//库存中可用数量等于计划出数量，本条全部出库
                    cost = cost.add(oldAmount);
                    psDetail.setOutquantity(psDetail.getOutquantity().add(quantity));//只出计划数量
                    psDetail.setAmount(BigDecimal.ZERO);
                }
            }
            // Emptied rows are saved, then the quantity still needed drops by what the row held.
            update(psDetail);
            quantity = quantity.subtract(subQuantity);
            if (quantity.compareTo(BigDecimal.ZERO) < 0) {
                break;
            }
        }
        return cost;
    }

    /**
     * 按产品的成本计价方法扣减库存明细，返回出库成本
     * @param warehouse
     * @param product
     */
    @Override
    public BigDecimal calcAvailableQuantity(Warehouse warehouse, Product product,BigDecimal outQuantity,Long detailId) {
        // A missing warehouse or product returns null without touching any stock.
        if(warehouse==null || product==null){
            return  null;
        }
        //判断库存是否不足
        BigDecimal sumRealStock = sumStockQuantity(warehouse, product);
        // This check applies to every cost method: asking for more than the summed stock throws a
        // MessageException naming the product.
        if (outQuantity.compareTo(sumRealStock) > 0) {
            logger.info(product.getName() + ":  " + "  数量不足");
            throw new MessageException("pss.notenough", new String[]{"pss.stockquantity", product.getName()});
        }
        //处理产品不同计价方式
        CostMethod costMethod = product.getCostMethod();
        // A product with no cost method, or a value not matched by any case below, reaches the
        // final return null.
        if(costMethod!=null){
            List<ProductStockDetail> psdetails=null;
            switch(costMethod){
                case FIFO://先进先出法
                        psdetails = findDetailASC(warehouse, product);
                        //计算
                        return consumeDetails(outQuantity, psdetails);
                case LIFO://后进先出法
                    psdetails = findDetails(warehouse, product);
                    return consumeDetails(outQuantity, psdetails);
                // Moving average: every row with a positive amount shares one unit price.
                case MOAV:
                    psdetails = findPositiveDetails(warehouse, product);
                    return consumeDetailsAverage(outQuantity, psdetails);
                // Specific identification needs the chosen detail id; a null id throws before any
                // row changes.
                case ASSI:
                    if(detailId==null){
                        throw new MessageException("pss.exception.empty", new String[]{"pss.stockdetailid"});
                    }
                    //根据ID 查询具体出
                    return consumeDetailById(outQuantity, detailId);
            }

        }
        return null;
    }

    /**
     * 特定成本法计算
     * @param outQuantity
     * @param detailId
     */
    private BigDecimal consumeDetailById(BigDecimal outQuantity, Long detailId) {
        // Example: a row with 10 left worth 100 and 4 to issue gives price 10, cost 40,
        // outquantity up by 4 and amount 60; issuing all 10 takes the whole 100 and leaves amount
        // 0.
        BigDecimal outQuantityDecimal=outQuantity;
        BigDecimal cost = BigDecimal.ZERO;//成本
        BigDecimal subQuantity = null;
        BigDecimal oldAmount = null;
        BigDecimal price = null;//单价
        //通过详情明细查询
        ProductStockDetail detail = findById(detailId);
        // When no row has this id, nothing changes and the returned cost is zero.
        if(detail!=null) {
            subQuantity = detail.getInquantity().subtract(detail.getOutquantity());
            oldAmount = detail.getAmount();
            // Throws when the row has nothing left or less than requested, so outquantity cannot
            // pass inquantity on this path.
            if(!isPositive(subQuantity) || subQuantity.compareTo(outQuantityDecimal)<0){
                throw new MessageException("pss.exception.gt",new String[]{"pss.bill.outquantity","pss.stockquantity",detail.getProduct().getName()});
            }
            price = oldAmount.divide(subQuantity, 8, 4);//该明细剩余库存的单价
            detail.setOutquantity(detail.getOutquantity().add(outQuantityDecimal));//只出计划数量
            //如果能抵消本张明细
            if(subQuantity.compareTo(outQuantityDecimal)>0) {
                cost = cost.add(price.multiply(outQuantityDecimal));
            }else{
                // Taking everything uses the stored amount directly, so no rounding remainder is
                // left in the row.
                cost = oldAmount;
            }
            detail.setAmount(oldAmount.subtract(cost));
            update(detail);
        }
        return cost;
    }

    /**
     * 平均价格计算
     * @param outQuantity
     * @param psdetails
     */
    private BigDecimal consumeDetailsAverage(BigDecimal outQuantity, List<ProductStockDetail> psdetails) {
        // Example: rows with 2 left worth 20 and 3 left worth 45 give total quantity 5, total
        // amount 65 and price 13, kept to 8 decimals with half-up rounding.
        BigDecimal outQuantityDecimal=outQuantity;
        BigDecimal stockAmount = BigDecimal.ZERO;//库存总金额
        BigDecimal stockQuantity = BigDecimal.ZERO;//库存总数量
        //汇总库存数量和金额
        for (ProductStockDetail psDetail : psdetails) {
            stockQuantity = stockQuantity.add(psDetail.getInquantity()).subtract(psDetail.getOutquantity());
            stockAmount = stockAmount.add(psDetail.getAmount());
        }
        //计算平均数
        BigDecimal price = stockAmount.divide(stockQuantity, 8, RoundingMode.HALF_UP);
        // BigDecimal.compareTo returns only -1, 0 or 1, and the three cases below match these
        // values.
        int compareRet = outQuantityDecimal.compareTo(stockQuantity);
        switch (compareRet) {
            // Issuing 3 of 5 at price 13 gives cost 39. The first row is emptied (quantity
            // remainder 1, amount remainder 39-20 = 19). The second gives 1 unit and 19 of amount,
            // leaving 2 units worth 26. Quantity and amount are drawn down separately, not at each
            // row's own unit cost.
            case -1:
                //说明有富余
                //计算平均价格
                BigDecimal outAmount = price.multiply(outQuantityDecimal);
                BigDecimal cost = outAmount;
                //循环减去结果值
                for (ProductStockDetail detail : psdetails) {
                    //从待出数量中扣减本条明细的数量
                    outQuantityDecimal = consumeQuantity(detail,outQuantityDecimal);
                    //在金额中减去，库存的金额
                    outAmount = consumeAmount(detail,outAmount);
                    update(detail);
                    //如果数量和金额同时为0是退出循环
                    if (isFullyConsumed(outQuantityDecimal, outAmount)) {
                        break;
                    }
                }
                return cost;
            // Issuing exactly the total empties every row and returns the summed amount as the
            // cost.
            case 0:
                //出库数量等于库存数量，全部出库
                for (ProductStockDetail detail : psdetails) {
                    detail.setOutquantity(detail.getInquantity());//全部出完
                    detail.setAmount(BigDecimal.ZERO);
                    update(detail);
                }
                return stockAmount;
            // Asking for more than these positive-amount rows hold throws.
            case 1:
                //报错，数量超出了已有数校验
                throw new MessageException("pss.exception.gt", new String[]{"pss.bill.outquantity"});
        }
        return null;
    }


    /**
     * Both remainders must be exactly zero; a negative remainder counts as not finished.
     */
    private boolean isFullyConsumed(BigDecimal remindCount, BigDecimal remindAmount) {
        return remindAmount.compareTo(BigDecimal.ZERO) == 0 && remindCount.compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * Takes up to the row's amount from a positive remainder and returns the remainder minus the
     * row's old amount, which is negative when the row held more; a zero or negative remainder
     * changes nothing and returns zero.
     */
    private BigDecimal consumeAmount(ProductStockDetail psDetail, BigDecimal remindAmount) {
        if (isPositive(remindAmount)) {
            BigDecimal oldAmount = psDetail.getAmount();
            if (remindAmount.compareTo(oldAmount) > 0) {
                psDetail.setAmount(BigDecimal.ZERO);
            } else {
                psDetail.setAmount(oldAmount.subtract(remindAmount));
            }
            return remindAmount.subtract(oldAmount);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Same pattern for quantity: a remainder of 3 against a row with 2 left empties the row and
     * returns 1; a remainder of 1 against 3 left adds 1 to outquantity and returns -2.
     */
    private BigDecimal consumeQuantity(ProductStockDetail psDetail, BigDecimal remindCount) {
        if (isPositive(remindCount)) {
            BigDecimal tmpQuantity = psDetail.getInquantity().subtract(psDetail.getOutquantity());
            if (remindCount.compareTo(tmpQuantity) > 0) {
                psDetail.setOutquantity(psDetail.getInquantity());
            } else {
                psDetail.setOutquantity(psDetail.getOutquantity().add(remindCount));
            }
            return remindCount.subtract(tmpQuantity);
        }
        return BigDecimal.ZERO;
    }

    /**
     * 根据条件查询库存总数
     */
    @Override
    public List<Map<String, Object>> findInventoryByQuery(HqlQuery objectQuery) {
        // Totals are per product; the group defaults to product only when the caller left it
        // blank.
        objectQuery.setBaseHql("select new map(o.product as product ,(sum(o.inquantity)-sum(o.outquantity)) as quantity,sum(o.amount) as amount) from ProductStockDetail o");
        if(org.apache.commons.lang.StringUtils.isBlank(objectQuery.getGroup())) {
            objectQuery.setGroup("product");
        }
        // Aliases are set before applyQuery builds the final HQL and parameter values from the
        // query.
        prepareQueryRules(objectQuery);
        objectQuery= applyQuery(objectQuery);
        return findListByMap(objectQuery.getQueryHql(),objectQuery.getParamValues());
    }

    private void prepareQueryRules(HqlQuery objectQuery) {
        // Rules nested in subgroups are flattened so that each one gets the root alias o.
        List<QueryRule> allRule = QueryRuleUtils.flattenRules(objectQuery.getQueryGroup());
        for(QueryRule queryRule : allRule) {
            queryRule.setRootAlias("o");
        }
        String orderField=objectQuery.getOrderField();
        // Only dotted paths get the o. prefix; a plain field name stays as given.
        if(StringUtils.isNotBlank(orderField) && orderField.contains(".")){
            objectQuery.setOrderField("o."+orderField);
        }
    }

    /**
     * 查询现有库存
     * @param warehouses 仓库
     * @param productTypes 产品类别
     * @param objectQuery
     */
    @Override
    public List<Map<String, Object>> findInventoryByWarehousesAndTypes(List<Warehouse> warehouses, List<ProductType> productTypes,HqlQuery objectQuery) {

        // Rule types are resolved before the warehouse and product type rules below are appended
        // to the caller's query group, which this method changes.
        try {
            // Rule property types are resolved against the entity class. A lookup failure becomes
            // a MessageException.
            QueryRuleUtils.fillPropertyTypes(objectQuery.getQueryGroup(), entityClass);
        } catch (IntrospectionException e) {
            e.printStackTrace();
            throw new MessageException("pss.exception.cannotperform", new String[]{this.getClass().getName()});
        }
        //准备查询条件
        String baseHql="select new Map(o.product as product ,(sum(o.inquantity)-sum(o.outquantity)) as quantity,sum(o.amount) as amount) from ProductStockDetail o";
        // A null or empty list adds no rule, so that dimension is not filtered.
        if(null!=warehouses && warehouses.size()>0){
            objectQuery.getQueryGroup().getRules().add(new QueryRule("warehouse", FieldOperation.in,warehouses));
        }
        if(null!=productTypes && productTypes.size()>0){
            QueryRule productTypeRule=new QueryRule("product.productType", FieldOperation.in,productTypes);
            objectQuery.getQueryGroup().getRules().add(productTypeRule);
        }
        prepareQueryRules(objectQuery);
        objectQuery.setBaseHql(baseHql);
        // Unlike findInventoryByQuery, grouping is always set to product, replacing any group the
        // caller set.
        objectQuery.setGroup("product");
       return findListByMap(objectQuery.getQueryHql(),objectQuery.getParamValues());
    }

    @Override
    public List<Map<String, Object>> inventoryDistribution(Product product){
        // One map per warehouse holding this product; rows with nothing left are included but add
        // no quantity.
        String baseHql="select new Map(o.warehouse as warehouse,o.product as product ,(sum(o.inquantity)-sum(o.outquantity)) as quantity,sum(o.amount) as amount) from ProductStockDetail o where o.product =:product group by o.warehouse";
        return findByNamedParam(baseHql,"product", product);
    }

    @Override
    public List<PeriodStock> findPeriodStocks(Date start, Date end){
          /*
	     产品库存统计（时间段内）
	   **/
        String sumHql="select new cn.jalvelin.cd.domain.sys.PeriodStock(o.product,o.warehouse,sum(o.inquantity-o.outquantity),sum(o.amount)) from ProductStockDetail o where o.billDate>=:startDate and o.billDate<:endDate group by o.warehouse,o.product";
        // The range is half-open: billDate from start inclusive up to end exclusive, with amount
        // summing the remaining cost of those rows.
        return findByNamedParam(sumHql,new String[]{"startDate","endDate"},new Object[]{start, end});
    }

    @Override
    public BigDecimal findMinPurchasePrice(Product product){
        // Each row with stock left has unit cost amount divided by remaining quantity; the lowest
        // is returned, or null when no row has stock left.
        String hql="select min(o.amount/(o.inquantity-o.outquantity)) from "+getEntityClass().getName()+" o where o.product =:product and o.inquantity>o.outquantity";
        List<?> result=findByNamedParam(hql,"product",product);
        if(null!=result && result.size()>0 && result.get(0)!=null){
            return (BigDecimal) result.get(0);
        }
        return null;
    }

    @Override
    public List<ProductStockDetail> findDetailsByPriceAndBatch(Warehouse warehouse, Product product, BigDecimal outQuantity, Long detailId) {
        // Same null and shortage checks as calcAvailableQuantity, but rows are only collected here
        // and never changed or saved.
        if(warehouse==null || product==null){
            return  null;
        }
        //判断库存是否不足
        BigDecimal sumRealStock = sumStockQuantity(warehouse, product);
        if (outQuantity.compareTo(sumRealStock) > 0) {
            logger.info(product.getName() + ":  " + "  数量不足");
            throw new MessageException("pss.notenough", new String[]{"pss.stockquantity", product.getName()});
        }
        //处理产品不同计价方式
        CostMethod costMethod = product.getCostMethod();
        if(costMethod!=null){
            List<ProductStockDetail> psdetails=null;
            switch(costMethod){
                case FIFO://先进先出法
                    psdetails = findDetailASC(warehouse, product);
                    //计算
                    return collectDetails(outQuantity, psdetails);
                case LIFO://后进先出法
                    psdetails = findDetails(warehouse, product);
                    return collectDetails(outQuantity, psdetails);
                // MOAV and ASSI return no rows: they throw when detailId is null and otherwise
                // reach the return null below.
                case MOAV:
                    psdetails = findPositiveDetails(warehouse, product);
                    break;
                case ASSI:
                    break;
                default:
                    return null;
            }
            if(detailId==null){
                throw new MessageException("pss.exception.empty", new String[]{"pss.stockdetailid"});
            }

        }
        return null;
    }

    /**
     * 查询和检查库存
     * @param iquantity
     * @param psdetails
     */
    private List<ProductStockDetail> collectDetails(BigDecimal iquantity,List<ProductStockDetail> psdetails) {
        BigDecimal quantity = iquantity;//需要出库的数量
        BigDecimal subQuantity = null;
        BigDecimal oldAmount = null;
        List<ProductStockDetail> productStockDetails=new ArrayList<>();
        // Rows are taken in order until the running remainder goes below zero. Example: with 5
        // needed and rows holding 3, 2 and 4, the remainder is 0 after two rows, which is not
        // below zero, so the third row is added too and all three are returned.
        for (ProductStockDetail psDetail : psdetails) {
            subQuantity = psDetail.getInquantity().subtract(psDetail.getOutquantity());
            oldAmount = psDetail.getAmount();//库存的总金额
            productStockDetails.add(psDetail);
            quantity = quantity.subtract(subQuantity);
            if (quantity.compareTo(BigDecimal.ZERO) < 0) {
                break;
            }
        }
        return productStockDetails;

    }

    @Override
    public BigDecimal findAmountByProduct(Product product){
        // Sums outquantity, not amount, over rows whose remaining amount is nonzero; a null sum
        // goes through decimalOrZero.
        String hql = "select sum(o.outquantity) from ProductStockDetail o where o.product=:product and o.amount<>0";
        HashMap<String,Object> variables = new HashMap<String,Object>();
        variables.put("product",product);
        BigDecimal realQuantity= (BigDecimal) findUnique(hql,variables);
        return decimalOrZero(realQuantity);
    }

    @Override
    public ProductStockDetail findOneDetail(Warehouse warehouse, Product product) {
        // Returns the oldest row by id for the pair whether or not it has stock left, or null when
        // none exists.
        List<ProductStockDetail> details = findByNamedParam("from ProductStockDetail o where o.warehouse=:warehouse and o.product=:product order by o.id",
                new String[]{"warehouse", "product"}, new Object[]{warehouse, product});
        return details.isEmpty() ? null : details.get(0);
    }
}
