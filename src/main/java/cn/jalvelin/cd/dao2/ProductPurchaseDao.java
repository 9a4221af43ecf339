/*
 * Repository for purchase bills that hands a new ProductPurchaseMaster to the inherited
 * common-bill logic and lists bills awaiting payment. The payment lookup takes the caller's
 * HqlQuery, reroots it on ProductCommonMaster and appends a rule. That rule keeps only purchase or
 * purchase-return bills that have a payable record and an incomplete state.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 采购单
 */
@Repository("productPurchaseDao")
public class ProductPurchaseDao extends ProductCommonMasterDao<ProductPurchaseMaster> implements
        cn.jalvelin.cd.dao.bill.ProductPurchaseDao {

    /**
     * Each call returns a new instance, so callers never share one master object.
     */
    protected ProductPurchaseMaster newMaster() {
        return new ProductPurchaseMaster();
    }

    /**
     * 付款申请---普通入库做付款处理
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<ProductCommonMaster> findCommonMasters(HqlQuery objectQuery) {

        objectQuery = applyQuery(objectQuery);
        objectQuery.setBaseHql("from ProductCommonMaster o ");

        QueryGroup queryGroup = objectQuery.getQueryGroup();
        // A blank operator is treated as and, so the rule appended below joins the caller's
        // filters conjunctively.
        if (StringUtils.isBlank(queryGroup.getOp())) {
            queryGroup.setOp("and");
        }
        // Filters joined by or stand as one group beside the rule added below, so they cannot
        // widen it.
        if (QueryGroup.OR.equalsIgnoreCase(queryGroup.getOp())
                && queryGroup.getRules().size() + queryGroup.getGroups().size() > 0) {
            queryGroup = new QueryGroup();
            queryGroup.setOp(QueryGroup.AND);
            queryGroup.getGroups().add(objectQuery.getQueryGroup());
            objectQuery.setQueryGroup(queryGroup);
        }
        // The field text puts the payable and subtype conditions ahead of state, so the in
        // comparison with the incomplete states is its last term.
        queryGroup.getRules().add(new QueryRule("paidArap is not null and type(o) in (ProductPurchaseMaster,ProductPurchaseReturnMaster) and state", FieldOperation.in, StateManager.getUnCompleteStates()));

        return findListByMap(objectQuery.getQueryHql(), objectQuery.getParamValues());
    }

    @Override
    protected ProductPurchaseMaster getMaster() {
        return newMaster();
    }

}
