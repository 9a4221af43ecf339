package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

import org.springframework.stereotype.Repository;

/**
 * 产品购货换货的管理
 */
@Repository("productExchangePurchaseDao")
public class ProductExchangePurchaseDao extends
		AbstractReportService<ProductExchangePurchaseMaster> implements cn.jalvelin.cd.dao.bill.ProductExchangePurchaseDao {

}
