/*
 * Generic order bill access bound to ProductOrderBillMaster subtypes, adding two ObjectQuery
 * queries.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.util.List;

public interface ProductOrderBillDao<T extends ProductOrderBillMaster> extends BaseService<T> {

    List<T> queryMasters(ObjectQuery oq);

    /**
     * Takes the same ObjectQuery type as queryMasters.
     */
    List<T> queryMastersByFilter(ObjectQuery oq);
}
