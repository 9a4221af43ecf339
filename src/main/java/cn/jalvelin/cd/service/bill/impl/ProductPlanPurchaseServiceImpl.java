/*
 * Purchase plan service that plugs one injected DAO into the plan base class under two interfaces
 * and fills in its per-master hooks. The hook try__3 casts the incoming object and runs
 * checkMaster, which is empty, so every plan master passes validation. The hook case__2 casts the
 * incoming object and reloads the master from storage by its id through the inherited getById.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.double_;
import cn.jalvelin.cd.do_.if_.throw_;
import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;
import cn.jalvelin.cd.service.bill.IProductPlanPurchaseService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

// 采购计划业务对象
@Service("productPlanPurchaseService")
public class ProductPlanPurchaseServiceImpl extends ProductPlanServiceAbstractImpl implements IProductPlanPurchaseService {

    private double_ productPlanPurchaseDao;

    @Resource
    public void setProductPlanPurchaseDao(double_ productPlanPurchaseDao) {
        this.productPlanPurchaseDao = productPlanPurchaseDao;
    }

    @Override
    public do__2<ProductPlanPurchaseMaster> getBaseDao() {
        // The same object is cast to both do__2 and throw_, so the bean injected at
        // setProductPlanPurchaseDao has to implement both or a ClassCastException follows.
        return (do__2<ProductPlanPurchaseMaster>)productPlanPurchaseDao;
    }

    @Override
    protected throw_<ProductPlanPurchaseMaster> w() {
        return (throw_<ProductPlanPurchaseMaster>)productPlanPurchaseDao;
    }

    protected ProductPlanPurchaseMaster getMasterById(ProductPlanPurchaseMaster master)
    {
        return (ProductPlanPurchaseMaster) getById(master.getId());
    }
    // 检查主单(采购计划无需检查)
    protected void checkMaster(ProductPlanPurchaseMaster master)
    {

    }
    @Override
    protected void try__3(Object master) {
        ProductPlanPurchaseMaster tempMaster = ( ProductPlanPurchaseMaster)master;
        checkMaster(tempMaster);
    }

    @Override
    protected Object case__2(Object master) {
        ProductPlanPurchaseMaster tempMaster = ( ProductPlanPurchaseMaster)master;
        return getMasterById(tempMaster);
    }
}
