/*
 * Stores and looks up VipStock records through BaseServiceImpl. A single setter-injected package_
 * DAO serves both the inherited operations, through getBaseDao, and the lookup by card and
 * product.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.package_;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.service.bill.IVipStockService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service(value = "vipStockService")
public class VipStockServiceImpl extends BaseServiceImpl<VipStock> 
		implements IVipStockService {

	
	private package_ vipStockDao;

	public void setVipStockDao(package_ vipStockDao) {
		this.vipStockDao = vipStockDao;
	}

	@Override
	protected do__2<VipStock> getBaseDao() {
		return vipStockDao;
	}

	@Override
	public List<VipStock> findByVipCardAndProduct(VipCard vipCard, Product product) {

		// Delegates to the DAO's do__3 with the card and product in that order and returns its
		// list.
		return vipStockDao.do__3(vipCard, product);
	}

	
}
