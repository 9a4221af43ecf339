/*
 * Posts retail bills. postMaster reduces the attached fund account by the bill amount, then
 * updates VIP stock for lines that refer to one, then charges the VIP card. prepareMaster gives a
 * bill without a state the default state, and loadOriginal reloads the bill by id through the
 * retail DAO. Line quantities are converted to base units through the line's unit name and the
 * product's unit relation.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.base.VipCardDao;
import cn.jalvelin.cd.dao.bill2.ProductRetailDao;
import cn.jalvelin.cd.dao.bill.VipStockDao;
import cn.jalvelin.cd.service.bill.IProductRetailService;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductRetailDetail;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.util.state.StateManager;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productRetailService")
public class ProductRetailService extends AbstractBillService implements IProductRetailService {

	private ProductRetailDao productRetailDao;
	private VipStockDao vipStockDao;
	private VipCardDao vipCardDao;

	protected FundAccountDao fundAccountDao;
	@Resource
	public void setProductRetailDao(
			ProductRetailDao productRetailDao) {
		this.productRetailDao = productRetailDao;
	}
	@Resource
	public void setVipCardDao(VipCardDao vipCardDao) {
		this.vipCardDao = vipCardDao;
	}
	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao){
		this.fundAccountDao = fundAccountDao;
	}
	@Resource
	public void setVipStockDao(VipStockDao vipStockDao) {
		this.vipStockDao = vipStockDao;
	}
	protected void updateFundAccountFromRetail(ProductRetailMaster master){
		FundAccount fd = master.getFundAccount();
		BigDecimal amount =master.getAmount();
		// The account is skipped when it is missing, when its id is not positive, or when the
		// amount is zero. The amount itself must not be null. VIP stock and the VIP card are
		// applied whether or not the account changed.
		if(fd!=null&&fd.getId()>0&&amount.compareTo(BigDecimal.ZERO)!=0){
			reduceFundAccount(fd.getId(), amount);
			System.out.println("更新帐户金额");
		}
		applyVipStock(master);
		applyVipCard(master);
	}
	protected Boolean applyVipStock(ProductRetailMaster t){
		for(ProductRetailDetail detail:t.getDetails()){
			Product product = productDao.getById(detail.getProduct().getId());
			BigDecimal quantity = computeQuantity(detail, product);
			// Lines with no VIP stock id, or with id 0, leave VIP stock alone. Otherwise the stock
			// is reloaded and updated with the line amount and the base-unit quantity.
			if(null!= detail.getVipStockId() && detail.getVipStockId()!=0){
				VipStock vipStock = vipStockDao.getById(detail.getVipStockId());
				vipStockDao.updateVipStock(vipStock, detail.getAmount(), quantity);
			}
		}
		return true;
	}
	protected Boolean applyVipCard(ProductRetailMaster master){
		// A card whose number is the empty string is not charged. A null number passes this test,
		// so such a card is still consumed for the bill amount.
		if(null!=master.getVipCard() && !"".equals(master.getVipCard().getVipNo())){
			vipCardDao.consume(master.getVipCard(), master.getAmount());
		}
		return true;
	}
	protected void reduceFundAccount(Serializable id, BigDecimal paid) {
			fundAccountDao.reduceBalance(id, paid);
	}
	/**
	 * 把单据转换为持久状态
	 */
	protected ProductRetailMaster loadRetailMaster(ProductRetailMaster master) {
		return productRetailDao.getById(master.getId());
	}
	protected void ensureDefaultState(ProductRetailMaster master) {
		if(master.getState()==null){
			master.setState(StateManager.getDefaultState());
		}
	}

	@Override
	protected GenericDao<ProductRetailMaster> getDao() {
		return productRetailDao;
	}


	/**
	 * Finds the unit by the line's unit name, then the relation for that unit and product, and
	 * multiplies the entered quantity by the relation's base-unit count. If the unit, relation or
	 * count is missing, the entered quantity is used unchanged. For example, 3 of a unit with base
	 * count 12 gives 36.
	 */
	public BigDecimal computeQuantity(ProductRetailDetail detail, Product product){
		String productUnitStr = detail.getProductUnit();
		ProductUnit productUnit = productUnitDao.findByName(productUnitStr);
		ProductUnitRelation productUnitRelation = null;
		if(null!=productUnit ){
			 productUnitRelation = productUnitRelationDao.findByUnitProduct(productUnit,product);
		}
		Integer num = null;
		if(null!=productUnitRelation){
			num = productUnitRelation.getBaseUnitNum();
		}
		BigDecimal quantity ;
		if(null!=num){
			quantity = detail.getQuantity().multiply(new BigDecimal(num));
		}else {
			quantity = detail.getQuantity();
		}
		return quantity;
	}




	@Override
	protected void postMaster(Object master) {
		updateFundAccountFromRetail((ProductRetailMaster) master);
	}

	@Override
	protected void prepareMaster(Object master) {
		ensureDefaultState((ProductRetailMaster) master);
	}

	@Override
	protected Object loadOriginal(Object master) {
		return loadRetailMaster((ProductRetailMaster) master);
	}

}
