/*
 * Spring controller, a new instance per request, for purchase return bills. It returns
 * ProductPurchaseReturnService as the generic DAO for the inherited bill actions. It also serves a
 * generated item as JSON, and handles a shortcut that cancels a bill by id after a permission
 * check against the session.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductPurchaseReturnService;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("productPurchaseReturnAction")
@Scope("prototype")
public class ProductPurchaseReturnAction extends ProductCommonAction<ProductPurchaseReturnMaster> {

    private static final long serialVersionUID = 1L;

    private ProductPurchaseReturnService productPurchaseReturnService;

    @Resource
    public void setProductPurchaseReturnService(ProductPurchaseReturnService productPurchaseReturnService) {
        this.productPurchaseReturnService = productPurchaseReturnService;
    }

    public ProductPurchaseReturnAction() {
        // The data field starts as an empty master so request values can be bound to it.
        data = new ProductPurchaseReturnMaster();
    }

    public String getItem() {
        // The cast to Object chooses the single-object constructor of ActionJsonResult.
        actionJsonResult = new ActionJsonResult((Object) productPurchaseReturnService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<ProductPurchaseReturnMaster> getService() {
        return productPurchaseReturnService;
    }

    public String productPurchaseReturnForShortcut() {
        Boolean permiss = true;
        // 权限码的验证
        if (String.valueOf(this.getSession().get("userResource")).contains("productPurchaseReturn_save")) {
            permiss = false;
        }
        if (permiss) {
            this.addActionError("没有权限");
            return "jsonList";
        }
        String productCommonMasterId = getRequest().getParameter("productCommonMasterId");

        // A missing or non-numeric parameter becomes id 0, which is still passed to cancelById.
        int id = StringUtil.isNumeric(productCommonMasterId) ? Integer.parseInt(productCommonMasterId) : 0;
        productPurchaseReturnService.cancelById(id);
        actionJsonResult = new ActionJsonResult();
        return "jsonList";
    }
}
