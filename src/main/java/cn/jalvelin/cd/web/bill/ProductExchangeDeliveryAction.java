/*
 * Spring controller that gives the shared exchange-bill validation a delivery master and a
 * delivery service. The service arrives through the setter and reaches the base class through
 * getService. getItem wraps the service's generateItem result as JSON for the "jsonList" result.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductExchangeDeliveryService;
import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each lookup a fresh instance, so the per-request data field is not shared.
 */
@Controller("productExchangeDeliveryAction")
@Scope("prototype")
public class ProductExchangeDeliveryAction extends ProductExchangeAction<ProductExchangeDeliveryMaster>{
    private static final long serialVersionUID = 1L;
    // 直接注入的service
    private ProductExchangeDeliveryService deliveryService;
    @Resource
    public void setproductExchangeDeliveryService(ProductExchangeDeliveryService productExchangeDeliveryService) {
        this.deliveryService = productExchangeDeliveryService;
    }

    /**
     * Presets the inherited data field with the concrete delivery master type before any action
     * method uses it.
     */
    public ProductExchangeDeliveryAction() {
        data = new ProductExchangeDeliveryMaster();
    }

    public String getItem(){
        actionJsonResult = new ActionJsonResult((Object) deliveryService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<ProductExchangeDeliveryMaster> getService() {
        return deliveryService;
    }
}
