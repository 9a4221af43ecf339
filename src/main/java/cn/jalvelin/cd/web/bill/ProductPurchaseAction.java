/*
 * Serves the purchase-bill actions on top of the shared product bill action. The constructor gives
 * the base an empty purchase master to fill, and getService hands the base the injected purchase
 * service as its data access. getItem answers whatever that service's generateItem returns,
 * wrapped as JSON through the jsonList result.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductPurchaseService;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 商品进货
 */
@Controller("productPurchaseAction")
@Scope("prototype")
public class ProductPurchaseAction extends ProductCommonAction<ProductPurchaseMaster> {

    private static final long serialVersionUID = 1L;

    private ProductPurchaseService productPurchaseService;

    @Resource
    public void setProductPurchaseService(ProductPurchaseService productPurchaseService) {
        this.productPurchaseService = productPurchaseService;
    }

    public ProductPurchaseAction() {
        data = new ProductPurchaseMaster();
    }

    public String getItem() {
        // The cast to Object makes Java choose the ActionJsonResult constructor that takes a
        // result object.
        actionJsonResult = new ActionJsonResult((Object) productPurchaseService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<ProductPurchaseMaster> getService() {
        return productPurchaseService;
    }
}
