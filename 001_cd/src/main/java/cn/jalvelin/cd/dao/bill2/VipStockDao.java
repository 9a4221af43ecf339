/*
 * Base access to VIP stock records, plus a lookup by card and product.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;

import java.util.List;

public interface VipStockDao extends BaseService<VipStock> {

    /**
     * Returns a list, so one card and product pair may match zero or several stock records.
     */
    List<VipStock> listStockByCardProduct(VipCard vipCard, Product product);
}
