package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.dao.bill.IVipStockDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("vipStockDao")
public class VipStockDao extends BaseDao<VipStock> implements IVipStockDao {

    @Override
    public List<VipStock> findStocks(VipCard vipCard, Product product) {
        // Adds an equality rule only for each non-null argument; with both arguments null the
        // query has no rules.
        ObjectQuery objectQuery = new ObjectQuery();
        List<QueryRule> rules = objectQuery.getQueryGroup().getRules();
        if (null != product) {
            rules.add(new QueryRule("product", FieldOperation.eq, product));
        }
        if (null != vipCard) {
            rules.add(new QueryRule("vipCard", FieldOperation.eq, vipCard));
        }
        return findByObjectQuery(objectQuery);
    }

    @Override
    public void consumeStock(VipStock vipStock, BigDecimal amount, BigDecimal quantity) {
        // Moves amount and quantity from current to consumed, so current plus consumed stays the
        // same. Example: current 100, consumed 0, amount 30 gives 70 and 30.
        vipStock.setCurrentAmount(vipStock.getCurrentAmount().subtract(amount));
        vipStock.setCurrentQuantity(vipStock.getCurrentQuantity().subtract(quantity));
        vipStock.setConsumedAmount(vipStock.getConsumedAmount().add(amount));
        vipStock.setConsumedQuantity(vipStock.getConsumedQuantity().add(quantity));
        update(vipStock);
    }

}
