/*
 * Purchase bill; its only addition is making newMaster return a fresh ProductPurchaseMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 商品采购单
 */
public class ProductPurchaseMaster extends ProductCommonMaster {

    private static final long serialVersionUID = 1L;

    @Override
    public ProductPurchaseMaster newMaster() {
        return new ProductPurchaseMaster();
    }

}
