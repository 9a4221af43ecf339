/*
 * Registers a Hibernate DAO for ProductRetailMaster as the Spring bean productRetailDao; it adds
 * no members of its own.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductRetailMaster;

import org.springframework.stereotype.Repository;

@Repository("productRetailDao")
public class ProductRetailDao extends HibernateDao<ProductRetailMaster> implements cn.jalvelin.cd.dao.api.ProductRetailDao {
}
