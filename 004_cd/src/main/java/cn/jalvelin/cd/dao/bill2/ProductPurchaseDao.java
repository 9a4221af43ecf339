/*
 * Spring repository for purchase bills on top of AbstractProductCommonDao. getMaster hands back a
 * new ProductPurchaseMaster, and findUnCompletedByQuery narrows a caller's query to unfinished
 * purchase and purchase return bills.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryObject;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("productPurchaseDao")
public class ProductPurchaseDao  extends AbstractProductCommonDao implements cn.jalvelin.cd.dao.bill.ProductPurchaseDao {

    protected ProductPurchaseMaster newMaster() {
        return new ProductPurchaseMaster();
    }


    @Override
    protected ProductCommonMaster getMaster() {

        return newMaster();

    }
    @Override
    public List<ProductCommonMaster> findUnCompletedByQuery(QueryObject objectQuery) {
        objectQuery=initQuery(objectQuery);
        // The query targets the common master supertype so that both purchase and purchase return
        // rows can match; the type(o) rule below then narrows it.
        objectQuery.setFromHql("from ProductCommonMaster o ");
        QueryGroup queryGroup=objectQuery.getQueryGroup();
        if(StringUtils.isBlank(queryGroup.getOperator())){
            queryGroup.setOperator("and");
        }

        // The field text ends in "state", so the IN operation with the uncompleted states
        // completes the clause. The same rule also requires a paidArap.
        queryGroup.getRules().add(new QueryRule(
                "paidArap is not null and " +
                        "type(o) in (ProductPurchaseMaster,ProductPurchaseReturnMaster) and state"
                , FieldOperation.IN, StateManager.getUnCompleteStates()));

        return findByHql(objectQuery.getQueryString(),objectQuery.getParamValues());

    }
}
