/*
 * Purchase bill DAO that adds one HqlQuery-driven finder.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

/**
 * 采购单
 */
public interface ProductPurchaseDao extends ProductCommonDao<ProductPurchaseMaster> {
    /**
     * Returns ProductCommonMaster rows rather than the ProductPurchaseMaster type of the inherited
     * finders.
     */
    List<ProductCommonMaster> findCommonMasters(HqlQuery queryObject);
}
