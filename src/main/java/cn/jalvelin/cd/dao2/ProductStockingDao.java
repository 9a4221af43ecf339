/*
 * Registers the product stocking bill repository, which adds no queries and relies wholly on
 * AbstractReportService.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductStockingMaster;

import org.springframework.stereotype.Repository;

@Repository("productStockingDao")
public class ProductStockingDao extends AbstractReportService<ProductStockingMaster> implements cn.jalvelin.cd.dao.bill.ProductStockingDao {
}
