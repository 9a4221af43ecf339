package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

import org.springframework.stereotype.Repository;

/**
 * 转库单实现类
 */
@Repository("productTransferSameDao")
public class ProductTransferSameDao extends BaseDao<ProductTransferSameMaster> implements cn.jalvelin.cd.dao.bill.ProductTransferSameMasterDao {

}
