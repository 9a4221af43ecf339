/*
 * Shared base for transfer bill services, supplying the product, stock lot and serial number
 * collaborators that subclasses use when posting lines. It converts each line's entered quantity
 * and unit through the product DAO and reloads a bill from storage by id. When a new bill is set
 * up, it rejects fractional quantities on units that allow no decimals.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferMaster;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.exception.MessageException;

import java.math.BigDecimal;

import javax.annotation.Resource;

public abstract class ProductTransferServiceBase<T extends ProductTransferMaster> extends AbstractBillService<T> {

    protected ProductStockDetailService productStockDetailService;
    protected ProductSeriesNumberService productSeriesNumberService;


    /**
     * Holds a ProductDao despite the field name; subclasses use it to reload products by id and to
     * convert quantities.
     */
    protected ProductDao productService;

    @Resource
    public void setProductService(ProductDao productService) {
        this.productService = productService;
    }

    @Resource
    public void setProductSeriesNumberService(ProductSeriesNumberService productSeriesNumberService) {
        this.productSeriesNumberService = productSeriesNumberService;
    }

    @Resource
    public void setProductStockDetailService(ProductStockDetailService productStockDetailService) {
        this.productStockDetailService = productStockDetailService;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T loadDbMaster(T master) {
        // Reloads the stored bill by the id of the one passed in, through the inherited getById.
        return (T) getById(master.getId());
    }

    public BigDecimal convertQuantity(ProductTransferDetail detail, Product product) {
        return productService.calculateAmount(product, detail.getProductUnit(), detail
                .getQuantity());
    }

    @Override
    protected void initNewMaster(T t) {
        super.initNewMaster(t);
        // 单位的allowScale为0时，数量只能为整数
        for (ProductTransferDetail detail : t.getDetails()) {
            String productUnitStr = detail.getProductUnit();
            Product product = productService.getById(detail.getProduct().getId());

            ProductUnit productUnit = productUnitDao.findByCode(productUnitStr);
            // A unit with allowScale 0 accepts only whole quantities, so 2.5 throws
            // MessageException naming the product and the unit. The product is looked up only to
            // supply its name for that message.
            if (0 == productUnit.getAllowScale().intValue() && !StringUtil.isInteger(detail.getQuantity().toString()))
                throw new MessageException("pss.exception.notsupport", "产品：" + product.getName() + "中使用的单位："
                        + "(" + productUnitStr + ")" + "数量只支持整数");
        }
    }
}
