/*
 * Spring service for product-unit relations that passes most lookups straight to
 * productUnitRelationDao, with each public method forwarding to the DAO method named in its body.
 * findByProductAndCode is the one composite step: it resolves a unit code through productUnitDao,
 * then looks up the relation by product id and unit id, and returns null when the code matches no
 * unit.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ProductUnitDao;
import cn.jalvelin.cd.a.dao.ProductUnitRelationDao;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.d.base.AbstractCrudService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productUnitRelationService")
public class ProductUnitRelationService extends AbstractCrudService<ProductUnitRelation> implements cn.jalvelin.cd.d.service.ProductUnitRelationDao {
	private ProductUnitRelationDao productUnitRelationDao;
	private ProductUnitDao productUnitDao;

	@Resource
	public void setProductUnitDao(ProductUnitDao productUnitDao) {
		this.productUnitDao = productUnitDao;
	}

	@Resource(name = "productUnitRelationDao")
	public void setProductUnitRelationDao(ProductUnitRelationDao productUnitRelationDao) {
		this.productUnitRelationDao = productUnitRelationDao;
	}

	@Override
	protected GenericDao<ProductUnitRelation> getCardOptions() {
		return productUnitRelationDao;
	}

	@Override
	public List<ProductUnitRelation> findByUnit(Long id) {
		return productUnitRelationDao.findByProductId(id);
	}

	@Override
	public List<ProductUnitRelation> findByProduct(Long id) {
		return productUnitRelationDao.findByUnitId(id);
	}

	@Override
	public List<ProductUnitRelation> findByCode(String barcode) {
		return productUnitRelationDao.findByProductCode(barcode);
	}

	@Override
	public List<ProductUnitRelation> findByProductId(Long id) {
		return productUnitRelationDao.findByRelatedId(id);
	}

	@Override
	public ProductUnitRelation findByProductAndUnit(Long pid, Long uid) {
		// pid and uid are passed to findByUnitAndProductIds in that order.
		return productUnitRelationDao.findByUnitAndProductIds(pid, uid);
	}

	@Override
	public ProductUnitRelation findDefault(Long id) {
		return productUnitRelationDao.findDefaultByProductId(id);
	}

	@Override
	public ProductUnitRelation findByProductAndCode(Long pid, String pUnit) {
		// The lookup goes ahead when either argument is present, so a null pid with a code still
		// reaches findByProductAndUnit with a null product id.
		if (pid != null || pUnit != null) {
			ProductUnit productUnit = productUnitDao.findByCode(pUnit);
			if (productUnit != null) {
				return this.findByProductAndUnit(pid, productUnit.getId());
			}
		}

		return null;
	}


}
