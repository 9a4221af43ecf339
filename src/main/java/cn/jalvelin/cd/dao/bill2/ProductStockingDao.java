package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.ProductStockingMaster;

import org.springframework.stereotype.Repository;

/**
 * 盘点单DAO
 */
@Repository("productStockingDao")
public class ProductStockingDao extends BaseDao<ProductStockingMaster> implements cn.jalvelin.cd.dao.bill.ProductStockingDao {
}
