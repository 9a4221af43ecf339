package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;

import org.springframework.stereotype.Repository;

/**
 * All behaviour comes from BaseDao; this class only adds the bean name.
 */
@Repository("productCostAdjustDao")
public class ProductCostAdjustDao extends BaseDao<ProductCostAdjustMaster>  implements cn.jalvelin.cd.dao.bill.IProductCostAdjustDao{
	
}
