/*
 * Plain CRUD service for membership card stock records, built on AbstractCrudService through
 * getDao. Its one extra query, listing stock for a given card and product, is handed unchanged to
 * VipStockDao.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.VipStockDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.service.bill.IVipStockService;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("vipStockService")
public class VipStockService extends AbstractCrudService<VipStock> implements IVipStockService {

	private VipStockDao vipStockDao;

	@Resource
	public void setVipStockDao(VipStockDao vipStockDao) {
		this.vipStockDao = vipStockDao;
	}

	@Override
	protected GenericDao<VipStock> getDao() {
		return vipStockDao;
	}

	@Override
	public List<VipStock> listStockByCardProduct(VipCard vipCard, Product product){
		// Both arguments go to the DAO as given, and no filtering happens here.
		return vipStockDao.listStockByCardProduct(vipCard, product);
	}

}
