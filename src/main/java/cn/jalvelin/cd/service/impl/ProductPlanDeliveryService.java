/*
 * Serves delivery plans by giving the shared ProductPlanService the delivery plan DAO. The same
 * DAO is both the generic bill DAO and the plan DAO for queries and counts. The save hook does
 * nothing. Loading by id goes through the inherited findById, with a cast back to the delivery
 * plan type.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductPlanCommonDao;
import cn.jalvelin.cd.dao.bill.ProductPlanDeliveryDao;
import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;
import cn.jalvelin.cd.service.bill.IProductPlanDeliveryService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@SuppressWarnings("all")
@Service("productPlanDeliveryService")
public class ProductPlanDeliveryService extends
        ProductPlanService implements
        IProductPlanDeliveryService {
    private ProductPlanDeliveryDao productPlanDeliveryDao;

    /**
     * Injection picks the bean named productPlanDeliveryDao explicitly.
     */
    @Resource(name = "productPlanDeliveryDao")
    public void setProductPlanDeliveryDao(
            ProductPlanDeliveryDao productPlanDeliveryDao) {
        this.productPlanDeliveryDao = productPlanDeliveryDao;
    }

    @Override
    public GenericDao<ProductPlanDeliveryMaster> getDao() {
        return productPlanDeliveryDao;
    }

    @Override
    protected ProductPlanCommonDao<ProductPlanDeliveryMaster> getPlanDao() {
        return productPlanDeliveryDao;
    }

    /**
     * The cast assumes findById returns a delivery plan for this id.
     */
    protected ProductPlanDeliveryMaster loadPlan(ProductPlanDeliveryMaster master) {
        return (ProductPlanDeliveryMaster) this.findById(master.getId());
    }

    /**
     * No checks run before a delivery plan is saved; doBeforeSave reaches only this empty method.
     */
    protected void onBeforeSave(ProductPlanDeliveryMaster t) {

    }

    @Override
    protected void doBeforeSave(Object t) {
        onBeforeSave((ProductPlanDeliveryMaster) t);
    }

    @Override
    protected Object loadById(Object t) {
        return loadPlan((ProductPlanDeliveryMaster) t);
    }

}
