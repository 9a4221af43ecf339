/*
 * Exchange bill for purchase price changes; it adds no fields, and its constructors pass their
 * arguments straight to ProductExchangeMaster.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Warehouse;

import java.util.Date;

/**
 * 货品调换单(采购调价)
 */
public class ProductExchangePurchaseMaster extends ProductExchangeMaster {

    public ProductExchangePurchaseMaster() {
        super();
    }

    /**
     * Sets item, both warehouses, bill date and the linked master ID.
     */
    public ProductExchangePurchaseMaster(String item, Warehouse outWarehouse,
            Warehouse inWarehouse, Date billDate, Long productCommonMasterID) {
        super(item, outWarehouse, inWarehouse, billDate, productCommonMasterID);
    }

}
