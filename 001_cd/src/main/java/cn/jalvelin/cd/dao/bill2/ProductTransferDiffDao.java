package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;

/**
 * Transfer-diff bill masters use only the inherited BaseService operations.
 */
public interface ProductTransferDiffDao extends BaseService<ProductTransferDiffMaster> {

}
