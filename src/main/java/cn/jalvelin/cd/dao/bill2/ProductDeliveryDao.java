/*
 * Delivery bills use the shared product bill contract and add one filtered query.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.util.List;

public interface ProductDeliveryDao extends ProductCommonDao<ProductDeliveryMaster> {

    /**
     * Results are typed as ProductCommonMaster rather than ProductDeliveryMaster.
     */
    List<ProductCommonMaster> queryCommonMasters(ObjectQuery objectQuery);

}
