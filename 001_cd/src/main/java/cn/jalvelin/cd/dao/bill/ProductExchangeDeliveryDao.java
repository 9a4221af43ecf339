package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductExchangeDeliveryDao;
import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;

import org.springframework.stereotype.Repository;

/**
 * Plain Hibernate DAO for exchange delivery masters; no extra queries.
 */
@Repository("productExchangeDeliveryDao")
public class ProductExchangeDeliveryDao extends HibernateDao<ProductExchangeDeliveryMaster> implements IProductExchangeDeliveryDao {
}
