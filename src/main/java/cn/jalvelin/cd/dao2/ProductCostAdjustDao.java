/*
 * Registers the product cost adjust repository bean; all persistence comes from the inherited
 * report service base class.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;

import org.springframework.stereotype.Repository;

@Repository("productCostAdjustDao")
public class ProductCostAdjustDao extends AbstractReportService<ProductCostAdjustMaster> implements
		cn.jalvelin.cd.dao.bill.ProductCostAdjustDao {

}
