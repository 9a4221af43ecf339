/*
 * Spring repository for delivery return bills on top of ProductCommonDao2. It supplies the
 * concrete master type through getMaster, which delegates to newMaster for a new
 * ProductDeliveryReturnMaster.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;

import org.springframework.stereotype.Repository;

@Repository("productDeliveryReturnDao")
public class ProductDeliveryReturnDao extends ProductCommonDao2 implements cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao {
	
	protected ProductDeliveryReturnMaster newMaster(){
		return new ProductDeliveryReturnMaster();
	}
	
	@Override
	protected ProductCommonMaster getMaster() {
		return newMaster();
	}

	
	
}
