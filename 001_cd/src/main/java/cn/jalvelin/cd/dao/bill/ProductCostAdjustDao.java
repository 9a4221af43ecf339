package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductCostAdjustDao;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;

import org.springframework.stereotype.Repository;

/**
 * Plain Hibernate DAO for cost adjustment masters; no extra queries.
 */
@Repository("productCostAdjustDao")
public class ProductCostAdjustDao extends HibernateDao<ProductCostAdjustMaster> implements IProductCostAdjustDao {
}
