package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;

import org.springframework.stereotype.Repository;

/**
 * 转库差异单
 */
@Repository("productTransferDiffDao")
public class ProductTransferDiffDao extends BaseDao<ProductTransferDiffMaster> implements cn.jalvelin.cd.dao.bill.ProductTransferDiffDao {
}
