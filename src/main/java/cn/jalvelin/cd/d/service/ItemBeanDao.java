/*
 * Data access for ItemBean whose only additions are string keys naming entity types. Each key
 * stands for one base record or bill kind: products and business units, then purchase, sales,
 * transfer, stocking, account, inventory, retail, service and member-card bills.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.ItemBean;

/**
 * Each value is the constant's name in upper camel case without the _KEY suffix, e.g.
 * PRODUCT_DELIVERY_MASTER_KEY holds "ProductDeliveryMaster". A new key that follows the same rule
 * stays consistent with the rest.
 */
public interface ItemBeanDao extends GenericDao<ItemBean> {
    /**
     * Differs from ProductDao.PRODUCT_KEY_NAME ("product") only in the case of its first letter,
     * so the two do not match under a case-sensitive comparison.
     */
    public static final String PRODUCT_KEY = "Product";
    /**
     * Likewise, "BusinessUnits" here differs from "businessUnits" in
     * BusinessUnitsDao.BUSINESS_UNITS_KEY only in case.
     */
    public static final String BUSINESS_UNITS_KEY = "BusinessUnits";            //业务单位
    public static final String PRODUCT_DELIVERY_MASTER_KEY = "ProductDeliveryMaster"; //销售单
    public static final String PRODUCT_PURCHASE_MASTER_KEY = "ProductPurchaseMaster"; //采购单
    public static final String PRODUCT_DISMANTLE_MASTER_KEY = "ProductDismantleMaster"; //拆卸单
    public static final String PRODUCT_PLAN_PURCHASE_MASTER_KEY = "ProductPlanPurchaseMaster";    //采购计划单
    public static final String PRODUCT_PLAN_DELIVERY_MASTER_KEY = "ProductPlanDeliveryMaster";    //销售计划单
    public static final String PRODUCT_ORDER_BILL_PURCHASE_MASTER_KEY = "ProductOrderBillPurchaseMaster"; //采购订单
    public static final String PRODUCT_ORDER_BILL_DELIVERY_MASTER_KEY = "ProductOrderBillDeliveryMaster"; //销售订单
    public static final String PRODUCT_PURCHASE_RETURN_MASTER_KEY = "ProductPurchaseReturnMaster";    //采购退货单
    public static final String PRODUCT_DELIVERY_RETURN_MASTER_KEY = "ProductDeliveryReturnMaster";    //销售退货单
    public static final String PRODUCT_TRANSFER_SAME_MASTER_KEY = "ProductTransferSameMaster";   //同价调拨单
    public static final String PRODUCT_TRANSFER_DIFF_MASTER_KEY = "ProductTransferDiffMaster";        //变价调拨单
    public static final String PRODUCT_STOCKING_MASTER_KEY = "ProductStockingMaster";  //盘点单
    /**
     * The five account keys follow the same pattern, for receipts, payments, other income, other
     * expense and account transfers.
     */
    public static final String ACCOUNT_IN_MASTER_KEY = "AccountInMaster";            //收款单
    public static final String ACCOUNT_OUT_MASTER_KEY = "AccountOutMaster";            //付款单
    public static final String ACCOUNT_OTHER_IN_MASTER_KEY = "AccountOtherInMaster";    //其它收入单
    public static final String ACCOUNT_OTHER_OUT_MASTER_KEY = "AccountOtherOutMaster";    //其它支出单
    public static final String ACCOUNT_TRANSFER_MASTER_KEY = "AccountTransferMaster";    //账户调拨单
    public static final String INVENTORY_PROFIT_MASTER_KEY = "InventoryProfitMaster";   //报溢单
    public static final String INVENTORY_LOSS_MASTER_KEY = "InventoryLossMaster";    //报损单

    /**
     * The keys from here on cover exchanges, member card charges, combos, retail, service, cost
     * changes and product models.
     */
    public static final String PRODUCT_EXCHANGE_DELIVERY_MASTER_KEY = "ProductExchangeDeliveryMaster";    //换货出
    public static final String PRODUCT_EXCHANGE_PURCHASE_MASTER_KEY = "ProductExchangePurchaseMaster";   //换货入
    public static final String VIP_CARD_CHARGE_KEY = "VipCardCharge";    //会员卡充值
    public static final String COMBO_PURCHASE_MASTER_KEY = "ComboPurchaseMaster";    //套餐购买
    public static final String PRODUCT_RETAIL_MASTER_KEY = "ProductRetailMaster";    //零售单
    public static final String PRODUCT_SERVICE_MASTER_KEY = "ProductServiceMaster";    //服务消费
    public static final String PRODUCT_CHANGE_COST_MASTER_KEY = "ProductChangeCostMaster";    //调价单
    public static final String PRODUCT_MODEL_KEY = "ProductModel";		//产品型号
}
