/*
 * Delivery-bill DAO whose newMaster supplies the concrete master type that inherited code gets
 * through getMaster. Its one query lists unfinished delivery and delivery-return bills that have a
 * paidArap link, added as a rule to the caller's QueryObject.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("productDeliveryDao")
public class ProductDeliveryDaoImpl extends ProductCommonMasterDao implements ProductDeliveryDao {

    protected ProductDeliveryMaster newMaster() {
        return new ProductDeliveryMaster();
    }

    @Override
    public List<ProductCommonMaster> findUnFinishedWithReturn(cn.jalvelin.cd.util.query.QueryObject objectQuery) {
        objectQuery = prepareQuery(objectQuery);
        // Querying the common supertype lets the type(o) filter return delivery and
        // delivery-return bills together in one list.
        objectQuery.setFrom("from ProductCommonMaster o ");
        cn.jalvelin.cd.util.query.QueryGroup queryGroup = objectQuery.getQueryGroup();
        // A blank relation defaults to and, so the added rule narrows the caller's conditions
        // rather than widening them.
        if(StringUtils.isBlank(queryGroup.getRelation()))
            queryGroup.setRelation("and");
        // The field text ends in state, and the in operation receives the incomplete states from
        // StateManager.
        queryGroup.getRules().add(new cn.jalvelin.cd.util.query.QueryRule("paidArap is not null and type(o) in (ProductDeliveryMaster,ProductDeliveryReturnMaster) and state",FieldOperation.in,StateManager.getUnCompleteStates()));
        return findByHql(objectQuery.getHql(), objectQuery.getParams());
    }

    @Override
    protected ProductCommonMaster getMaster() {
        return newMaster();
    }
}
