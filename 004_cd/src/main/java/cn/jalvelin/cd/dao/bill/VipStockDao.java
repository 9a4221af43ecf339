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
    List<VipStock> findStocks(VipCard vipCard, Product product);

    void saveComboDetails(VipCard vipCard, List<ComboDetail> details);

    /**
     * Takes an already loaded VipStock row, such as one from findStocks, plus the quantity to
     * deduct.
     */
    void deductStock(VipStock stock, BigDecimal quantity);
}
