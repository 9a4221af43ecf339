package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductDeliveryReturnDao;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;

import org.springframework.stereotype.Repository;

@Repository("productDeliveryReturnDao")
public class ProductDeliveryReturnDao extends AbstractProductMasterDao implements IProductDeliveryReturnDao {
    /**
     * 新建退货单
     */
    protected ProductDeliveryReturnMaster newMaster() {
        return new ProductDeliveryReturnMaster();
    }

    /**
     * Each call returns a new, unsaved return bill.
     */
    @Override
    protected ProductCommonMaster getMaster() {
        return newMaster();
    }
}
