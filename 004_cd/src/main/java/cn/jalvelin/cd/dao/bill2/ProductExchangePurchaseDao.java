package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

import org.springframework.stereotype.Repository;

/**
 * All behaviour comes from BaseDao; this class only adds the bean name.
 */
@Repository("productExchangePurchaseDao")
public class ProductExchangePurchaseDao extends BaseDao<ProductExchangePurchaseMaster> implements cn.jalvelin.cd.dao.bill.ProductExchangePurchaseDao {


}
