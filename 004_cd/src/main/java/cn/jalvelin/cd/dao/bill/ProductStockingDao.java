package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.bill.ProductStockingMaster;

/**
 * Extends BaseDao directly rather than CrudDao like most bill DAOs here.
 */
public interface ProductStockingDao extends GenericDao<ProductStockingMaster> {
}
