/*
 * Declares VipStock operations on GenericDao. Stock can be looked up by card, alone or with a
 * product. consumeCombo applies a quantity across a combo's detail lines, and adjustStock takes an
 * aggregate and a consumed amount for one stock row.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;

import java.math.BigDecimal;
import java.util.List;

public interface VipStockService extends GenericDao<VipStock> {

	List<VipStock> findStockByCardAndProduct(VipCard card, Product p);

	void consumeCombo(VipCard card, List<ComboDetail> cds, BigDecimal qty);

	void adjustStock(VipStock s, BigDecimal agg, BigDecimal consumed);

	List<VipStock> findStockByCard(VipCard card, Integer secondDays);
}
