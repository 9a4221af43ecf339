/*
 * Spring controller that pairs the shared exchange-bill validation with a purchase master and a
 * purchase service. The setter stores the injected service and getService hands it to the base
 * class. getItem returns the service's generateItem result as JSON under "jsonList".
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductExchangePurchaseService;
import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * With prototype scope each lookup creates a new instance, keeping the data field per request.
 */
@Controller("productExchangePurchaseAction")
@Scope("prototype")
public class ProductExchangePurchaseAction extends ProductExchangeAction<ProductExchangePurchaseMaster> {
    private static final long serialVersionUID = 1L;
    // 直接注入的service
    private ProductExchangePurchaseService purchaseService;
    @Resource
    public void setproductExchangePurchaseService(ProductExchangePurchaseService productExchangePurchaseService) {
        this.purchaseService = productExchangePurchaseService;
    }

    /**
     * Gives the inherited data field its concrete purchase master type before any action method
     * runs.
     */
    public ProductExchangePurchaseAction() {
        data = new ProductExchangePurchaseMaster();
    }

    public String getItem(){
        actionJsonResult = new ActionJsonResult((Object) purchaseService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<ProductExchangePurchaseMaster> getService() {
        return purchaseService;
    }
}
