package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductDeliveryDao;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("productDeliveryDao")
public class ProductDeliveryDao extends AbstractProductMasterDao implements IProductDeliveryDao {


    /**
     * 新建出货单
     */
    protected ProductDeliveryMaster newMaster() {
        return new ProductDeliveryMaster();
    }

    @Override
    public List<ProductCommonMaster> findUnCompleteList(ObjectQuery objectQuery) {
        // Queries the base entity so that delivery and delivery-return bills both come back.
        objectQuery = prepareQuery( objectQuery);
        objectQuery.setFromClause("from ProductCommonMaster o ");
        QueryGroup queryGroup = objectQuery.getQueryGroup();
        // Defaults the operator to "and" so the added rule narrows any existing rules.
        if (StringUtils.isBlank(queryGroup.getGroupOp())) {
            queryGroup.setGroupOp("and");
        }
        // The property string carries extra HQL: bills with paidArap set, of the two delivery
        // types, whose state is uncomplete.
        queryGroup.getRules().add(new QueryRule(
                "paidArap is not null and type(o) in (ProductDeliveryMaster,ProductDeliveryReturnMaster) and state",
                FieldOperation.in, StateManager.getUnCompleteStates()));
        return findByParams(objectQuery.getQueryString(), objectQuery.getParamMap());
    }

    @Override
    protected ProductCommonMaster getMaster() {
        return newMaster();
    }
}
