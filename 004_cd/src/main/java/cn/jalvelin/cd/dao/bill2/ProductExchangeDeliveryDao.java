package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;

import org.springframework.stereotype.Repository;

/**
 * All behaviour comes from BaseDao; this class only adds the bean name.
 */
@Repository("productExchangeDeliveryDao")
public class ProductExchangeDeliveryDao extends BaseDao<ProductExchangeDeliveryMaster> implements cn.jalvelin.cd.dao.bill.ProductExchangeDeliveryDao {
	
	

}
