/*
 * Provides CRUD for VIP stock records through the inherited service, backed by vipStockDao, plus a
 * lookup of the stock a VIP card holds for one product.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.VipStockDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.service.bill.VipStockService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 会员库存service实现类
 */
@Service("vipStockService")
public class VipStockServiceImpl extends AbstractCrudService<VipStock> implements VipStockService{
	//定义会员库存dao
	private VipStockDao vipStockDao; 
	@Resource
	public void setVipStockDao(VipStockDao vipStockDao) {
		this.vipStockDao = vipStockDao;
	}
	
	/**
	 * Gives the inherited CRUD methods vipStockDao.
	 */
	@Override
	protected GenericDao<VipStock> getCardOptions() {
		return vipStockDao;
	}

	/**
	 * 找到会员和产品下的库存信息
	 * @param vipCard 要查派的会员
	 * @param product 要查派的产品
	 * @return 返回找到的会员和产品下的库存信息列表
	 */
	@Override
	public List<VipStock> findStockByCardProduct(VipCard vipCard, Product product) {
		// Delegates straight to the DAO, so the list's content and order are whatever
		// findStockByCardAndProduct returns.
		return this.vipStockDao
				.findStockByCardAndProduct(vipCard, product);
	}	
}
