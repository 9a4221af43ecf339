/*
 * Manages a tree of product types whose hierarchical item code is built from the parent's code.
 * save() computes the code before handing the entity to the nested-tree superclass, which calls
 * the overridden beforeInsert/beforeUpdate hooks. Both hooks reject records the DAO counts as
 * duplicates, and isNameChanged lets the superclass detect renames.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.ProductTypeDao;
import cn.jalvelin.cd.do_.IBaseDao;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.service.base.IProductTypeService;
import cn.jalvelin.cd.service.impl.NestedTreeServiceImpl;
import cn.jalvelin.cd.util.int_.BusinessException;

import java.io.Serializable;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("productTypeService")
public class ProductTypeServiceImpl extends NestedTreeServiceImpl<ProductType>
		implements
			IProductTypeService {

	private ProductTypeDao productTypeDao;

	@Resource(name = "productTypeDao")
	public void setProductTypeDao(ProductTypeDao productTypeDao) {
		this.productTypeDao = productTypeDao;
	}

	@Override
	public IBaseDao<ProductType> getBaseDao() {
		return productTypeDao;
	}

	@Override
	protected Boolean beforeInsert(ProductType t) {
		// Any positive duplicate count aborts the insert with a BusinessException before the
		// superclass hook runs.
		if (productTypeDao.countDuplicate(t) > 0) {
			throw new BusinessException("pss.exception.exist",
					new String[]{"pss.producttype"});
		}
		return super.beforeInsert(t);
	}

	@Override
	protected Boolean beforeUpdate(ProductType t) {
		Long existRecord = productTypeDao.countDuplicate(t);
		checkDuplicate(existRecord, "pss.producttype");
		return super.beforeUpdate(t);
	}

	@Override
	protected boolean isNameChanged(ProductType t, ProductType dbRecord) {
		// The incoming type's name must be non-null, or equals throws.
		return !t.getName().equals(dbRecord.getName());
	}

	@Override
	public Boolean save(ProductType t, Serializable pid) {
		// The item is set before super.save, so the generated code goes into the insert; a null
		// pid makes the new type a root.
		t.setItem(generateItem(pid == null ? null : productTypeDao.getById(pid)));
		return super.save(t, pid);
	}

	@Override
	public String generateItem(ProductType productType) {
		if (productType != null) {
			// 自动生成item
			ProductType lastChild = productTypeDao
					.findLastChild(productType);
			if (lastChild == null) {

				// With no existing child, the parent's code gets "01" appended, e.g. parent "A1"
				// gives "A101".
				return productType.getItem()
						+ String.format("%02d", 1);
			} else {
				// The child suffix is what follows the parent's code: last child "A103" under "A1"
				// leaves "03", which becomes 4 and gives "A104"; suffixes above 99 are written
				// with three digits.
				String lastItem = lastChild.getItem().substring(
						productType.getItem().length());
				if (StringUtils.isBlank(lastItem)) {
					lastItem = "0";
				}
				Integer newItemValue = Integer.valueOf(lastItem) + 1;
				return productType.getItem()
						+ String.format("%02d", newItemValue);
			}
		} else {
			// A root only gets "A1" when no roots exist yet; otherwise null is returned and the
			// root has no item.
			if (productTypeDao.countRoots(null) == 0) {
				return "A1";
			}
		}
		return null;
	}

}
