/*
 * Manages product types as a tree on the tree service base. Both saveNode overloads go to
 * saveWithGeneratedItem, which sets the item code from the parent before the base saveNode stores
 * the node. Duplicate checks run in the validate and canUpdate hooks, and isChanged compares
 * names.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.service.base.ProductTypeService;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.ProductTypeDao;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.service.impl2.AbstractTreeService;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.entity.Entity;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.io.Serializable;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("productTypeService")
public class ProductTypeServiceImpl extends AbstractTreeService implements ProductTypeService {

	private ProductTypeDao productTypeDao;

	@Resource(name = "productTypeDao")
	public void setProductTypeDao(ProductTypeDao productTypeDao) {
		this.productTypeDao = productTypeDao;
	}

	@Override
	public GenericDao<ProductType> getDao() {
		return productTypeDao;
	}

	protected Boolean validateInsert(ProductType productType) {
		if (productTypeDao.countDuplicates(productType) > 0)
			throw new BusinessException("pss.exception.exist",
					"pss.producttype");
		return super.validate(productType);
	}

	protected Boolean validateUpdate(ProductType productType) {
		Long existRecord = productTypeDao.countDuplicates(productType);
		assertNotExist(existRecord, "pss.producttype");

		return super.canUpdate(productType);

	}

	protected boolean isNameChanged(ProductType productType,
			ProductType dbRecord) {
		return !productType.getName().equals(dbRecord.getName());
	}

	/**
	 * A null pid means the node has no parent, so generateItemCode receives null; otherwise the
	 * parent is loaded by id first.
	 */
	public Boolean saveWithGeneratedItem(ProductType productType,
			Serializable pid) {
		productType.setItem(generateItemCode(pid == null ? null
				: productTypeDao.getById(pid)));
		return super.saveNode(productType, pid);
	}

	@Override
	public String generateItemCode(ProductType productType) {
		if (productType != null) {
			// 子级编码为父级编码加两位序号
			ProductType lastChild = productTypeDao.findLastChild(productType);
			// The last child's suffix after the parent code is parsed and incremented. For a
			// parent A1 whose last child is A105, the suffix is 05 and the result is A106; with no
			// children the result is A101, and a blank suffix counts as 0.
			if (lastChild == null)
				return productType.getItem() + String.format("%02d", 1);
			else {
				String lastItem = lastChild.getItem().substring(
						productType.getItem().length());
				if (StringUtils.isBlank(lastItem))
					lastItem = "0";
				Integer newItemValue = Integer.valueOf(lastItem) + 1;
				return productType.getItem()
						+ String.format("%02d", newItemValue);
			}
		} else {
			// With no parent, "A1" is returned only when countByQuery with a null query finds zero
			// product types; otherwise a node with no parent gets a null item.
			if (productTypeDao.countByQuery((ObjectQuery) null) == 0)
				return "A1";
			else
				return null;
		}
	}

	/**
	 * Both overloads exist so that callers holding an Entity or an Object reach the same cast and
	 * save.
	 */
	@Override
	public Boolean saveNode(Entity entity,
			Serializable pid) {
		return saveWithGeneratedItem((ProductType) entity, pid);
	}

	@Override
	public Boolean saveNode(Object entity, Serializable pid) {
		return saveWithGeneratedItem((ProductType) entity, pid);
	}

	@Override
	protected boolean isChanged(Object entity, Object dbRecord) {
		return isNameChanged((ProductType)entity,(ProductType)dbRecord);
	}

	@Override
	protected Boolean canUpdate(Object entity) {
		return validateUpdate((ProductType)entity);
	}

	@Override
	protected Boolean validate(Object entity) {
		return validateInsert((ProductType)entity);
	}

}
