/*
 * Spring service for product models that assigns serial item codes under the ProductModel key.
 * Before a save, checkLogic keeps drawing numbers from generateNo until no stored model uses the
 * item. afterSave then records that item as the last one in the key's ItemBean, and creates the
 * bean on first use.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ProductModelDao;
import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.domain.base.ProductModel;
import cn.jalvelin.cd.d.base.AbstractCrudService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productModelService")
public class ProductModelService extends AbstractCrudService<ProductModel> implements cn.jalvelin.cd.d.service.ProductModelDao {
	private ProductModelDao productModelDao;
	/**
	 * 流水号键值
	 */
	private String itemKey = "ProductModel";

	@Resource
	public void setProductModelDao(ProductModelDao productModelDao) {
		this.productModelDao = productModelDao;
	}

	@Override
	protected GenericDao<ProductModel> getCardOptions() {
		return productModelDao;
	}

	@Override
	protected void checkLogic(ProductModel t) {
		  // An item that is already taken is replaced with a new number drawn until the count
		  // reaches zero. An unused item is kept as supplied.
		  while (productModelDao.countByNamedParam("select count(*) from ProductModel where item = :item", "item", t.getItem()) > 0L) {
			t.setItem( generateNo( itemKey ) );
		}
		super.checkLogic(t);
	}

	@Override
	protected void afterSave(ProductModel master) {
		ItemBean itemBean = itemBeanDao.findByItem( itemKey );
		if (itemBean != null) {
		itemBean.setLastItem(  master.getItem() );
			itemBeanDao.update( itemBean );
	}else {
			itemBeanDao.save(new ItemBean(itemKey, master.getItem()));
		}
		super.afterSave( master );
	}

	@Override
	public ProductModel findByCode(String name) {
		return productModelDao.findByCode(name);
	}
}
