package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

import org.springframework.stereotype.Repository;

/**
 * All behaviour comes from BaseStockMasterDao; this class only adds the bean name.
 */
@Repository("productExchangePurchaseDao")
public class ProductExchangePurchaseDao extends BaseStockMasterDao<ProductExchangePurchaseMaster> implements cn.jalvelin.cd.dao.bill.ProductExchangePurchaseDao {


}
