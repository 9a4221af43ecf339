package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;

import org.springframework.stereotype.Repository;

/**
 * 产品销售换货的管理
 */
@Repository("productExchangeDeliveryDao")
public class ProductExchangeDeliveryDao extends
		AbstractReportService<ProductExchangeDeliveryMaster> implements
		cn.jalvelin.cd.dao.bill.ProductExchangeDeliveryDao {

}
