package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

/**
 * Transfer-same bill masters use only the inherited BaseService operations.
 */
public interface ProductTransferSameDao extends BaseService<ProductTransferSameMaster> {

}
