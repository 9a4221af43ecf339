package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

import java.math.BigDecimal;

import org.springframework.transaction.annotation.Transactional;

//@formatter:off
/**
 * 套餐购买管理服务 
 **/
//@formatter:on
public interface ComboPurchaseService extends BillService<ComboPurchaseMaster> {

	// 购买套餐
	@Transactional
	void purchaseCombo(VipCard card, Combo combo, BigDecimal quantity);
}
