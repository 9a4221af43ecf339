package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;

import java.math.BigDecimal;
import java.util.List;

/**
 * 会员库存
 */
public interface VipStockDao extends GenericDao<VipStock> {
    // 查询会员卡下指定商品的库存
    List<VipStock> findStockByCardAndProduct(VipCard vipCard, Product product);

    void consumeCombo(VipCard vipCard, List<ComboDetail> details, BigDecimal quantity);

    /**
     * Takes an already loaded VipStock row, such as one from findStockByCardAndProduct, plus the
     * amount and quantity consumed.
     */
    void adjustStock(VipStock stock, BigDecimal amount, BigDecimal quantity);

    // 指定天数内到期的库存
    List<VipStock> findStockByCard(VipCard vipCard, Integer days);
}
