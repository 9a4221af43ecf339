/*
 * Purchase bills use the shared product bill contract and add one filtered query.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.util.List;

public interface ProductPurchaseDao extends ProductCommonDao<ProductPurchaseMaster> {

    /**
     * Results are typed as ProductCommonMaster rather than ProductPurchaseMaster.
     */
    List<ProductCommonMaster> queryCommonMasters(ObjectQuery objectQuery);
}
