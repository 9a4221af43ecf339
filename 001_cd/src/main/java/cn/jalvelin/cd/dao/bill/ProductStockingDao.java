package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductStockingMaster;

import org.springframework.stereotype.Repository;

/**
 * Registered as productStockingDao; every operation is inherited from HibernateDao for
 * ProductStockingMaster.
 */
@Repository("productStockingDao")
public class ProductStockingDao extends HibernateDao<ProductStockingMaster> implements cn.jalvelin.cd.dao.api.ProductStockingDao {}
