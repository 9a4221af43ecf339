package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductExchangePurchaseDao;
import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

import org.springframework.stereotype.Repository;

/**
 * Plain Hibernate DAO for exchange purchase masters; no extra queries.
 */
@Repository("productExchangePurchaseDao")
public class ProductExchangePurchaseDao extends HibernateDao<ProductExchangePurchaseMaster> implements IProductExchangePurchaseDao {
}
