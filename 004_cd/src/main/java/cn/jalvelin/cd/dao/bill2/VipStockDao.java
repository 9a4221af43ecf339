/*
 * Keeps one VIP stock row per card and product. findByCardAndProduct locates a card's rows for a
 * product. addOrMergeStock uses that lookup for each combo detail to either top up the first row
 * found or save a new one. consumeStock moves value from the current counters to the consumed
 * counters.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.DateUtil;
import cn.jalvelin.cd.util.query.QueryObject;
import cn.jalvelin.cd.util.query.QueryRule;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("vipStockDao")
public class VipStockDao extends BaseDao<VipStock> implements cn.jalvelin.cd.dao.bill.VipStockDao {

	/**按会员卡和商品查询*/
	@Override
	public List<VipStock> findByCardAndProduct(VipCard vipCard, Product product) {
		// Both arguments are needed. If either is null, no query runs and the method returns null
		// rather than an empty list, so callers must check for null.
		if (vipCard != null && product != null) {
			QueryObject objectQuery = new QueryObject();
			List<QueryRule> rules = objectQuery.getQueryGroup().getRules();
			// 根据Product 属性来查询
			rules.add(new QueryRule("product", FieldOperation.EQ, product));
			// 根据会员卡属性来查询
			rules.add(new QueryRule("vipCard", FieldOperation.EQ, vipCard));
			return findAll(objectQuery);
		}
		return null;
	}
	/**
	 * 发卡后，添加或合并VIP库存相关信息
	 */
	@Override
	public void addOrMergeStock(VipCard vipCard, List<ComboDetail> comboDetails) {
		VipStock vipStock =null;
		for(ComboDetail cd : comboDetails){
			List<VipStock> vipStocks = findByCardAndProduct(vipCard, cd.getProduct());
			// Only the first matching row is merged; a null or empty result creates a new row
			// instead.
			if(null!=vipStocks&&vipStocks.size()>0){
				vipStock = vipStocks.get(0);
				//这里把售价更新成当前单子上的售价
				vipStock.setPrice(cd.getPrice());
				// Current and total counters grow by the detail's amount and quantity, while
				// consumed counters are left alone. Example: current 10 and total 30 with a detail
				// of 5 become 15 and 35.
				vipStock.setCurrentAmount(vipStock.getCurrentAmount().add(cd.getAmount()));
				vipStock.setCurrentQuantity(vipStock.getCurrentQuantity().add(cd.getQuantity()));
				vipStock.setTotalAmount(vipStock.getTotalAmount().add(cd.getAmount()));
				vipStock.setTotalQuantity(vipStock.getTotalQuantity().add(cd.getQuantity()));
				// The validity window restarts now: beginDate is reset and invalidDate becomes
				// today plus the detail's validDays, replacing the old expiry.
				vipStock.setBeginDate(new Date());
				vipStock.setInvalidDate(DateUtil.addTime(new Date(), Calendar.DATE, cd.getValidDays()));
				vipStock.setMemos(cd.getMemos());
				update(vipStock);
			}else{
				vipStock = new VipStock();
				vipStock.setVipCard(vipCard);
				vipStock.setProduct(cd.getProduct());
				vipStock.setPrice(cd.getPrice());
				// A new row starts with nothing consumed, so its current and total values both
				// equal the detail's.
				vipStock.setConsumedAmount(new BigDecimal(0));
				vipStock.setConsumedQuantity(new BigDecimal(0));
				vipStock.setCurrentAmount(cd.getAmount());
				vipStock.setCurrentQuantity(cd.getQuantity());
				vipStock.setTotalAmount(cd.getAmount());
				vipStock.setTotalQuantity(cd.getQuantity());
				vipStock.setBeginDate(new Date());
				vipStock.setInvalidDate(DateUtil.addTime(new Date(), Calendar.DATE, cd.getValidDays()));
				vipStock.setMemos(cd.getMemos());
				
				save(vipStock);
			}
		}
	}
	/**
	 * 开销卡时，修改vip库存的数量、金码字数,这个传进来的值是正负都要匹配
	 */
	@Override
	public void consumeStock(VipStock vipStock, BigDecimal amount) {
		// The same value is subtracted from current amount and current quantity and added to
		// consumed amount and consumed quantity. Example: current 10, consumed 2 and amount 3 give
		// 7 and 5 for both pairs. A negative amount reverses the move.
		vipStock.setCurrentAmount(vipStock.getCurrentAmount().subtract(amount));  //剩余金额
		vipStock.setCurrentQuantity(vipStock.getCurrentQuantity().subtract(amount)); //剩余数量
		vipStock.setConsumedAmount(vipStock.getConsumedAmount().add(amount));  //消费的金码字数
		vipStock.setConsumedQuantity(vipStock.getConsumedQuantity().add(amount)); //消费的商品数量
		update(vipStock);
	}
}
