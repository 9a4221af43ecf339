/*
 * Keeps each card's prepaid stock per product. consumeCombo adds a combo's amounts and quantities,
 * updating the row found by findStockByCardAndProduct or saving a new one. adjustStock moves
 * consumption from the current figures into the consumed figures. findStockByCard lists stock
 * whose expiry falls in a window starting today.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jalvelin.cd.dao.support.BaseDao;

import org.springframework.stereotype.Repository;

@Repository("vipStockDao")
public class VipStockDao extends BaseDao<VipStock> implements cn.jalvelin.cd.dao.bill.VipStockDao {

    @Override
    public List<VipStock> findStockByCardAndProduct(VipCard vipCard, Product product) {

        HqlQuery objectQuery = new HqlQuery();
        // Rules are added to the query's own rule group; a null argument adds no rule, so with
        // both null the query has no filter.
        List<QueryRule> rules = objectQuery.getQueryGroup().getRules();
        if (null != product)
            rules.add(new QueryRule("product", FieldOperation.eq, product));
        if (null != vipCard)
            rules.add(new QueryRule("vipCard", FieldOperation.eq, vipCard));

        return findByQuery(objectQuery);
    }


    @Override
    public void consumeCombo(VipCard vipCard, List<ComboDetail> comboDetails, BigDecimal quantity) {
        // quantity is the number of combos bought, and each detail's amount and quantity are
        // multiplied by it: detail quantity 2, amount 50, quantity 3 adds 6 and 150 to both
        // current and total.
        for (ComboDetail cd : comboDetails) {
            List<VipStock> vipStocks = findStockByCardAndProduct(vipCard, cd.getProduct());
            if (null != vipStocks && vipStocks.size() > 0) {
                // Only the first matching stock row is updated if several exist for this card and
                // product.
                VipStock vipStock = vipStocks.get(0);
                // Price, dates and memos are overwritten with this combo's values, so validity
                // restarts at now plus the detail's validDays.
                vipStock.setPrice(cd.getPrice());
                vipStock.setCurrentAmount(vipStock.getCurrentAmount().add(cd.getAmount().multiply(quantity)));
                vipStock.setCurrentQuantity(vipStock.getCurrentQuantity().add(cd.getQuantity().multiply(quantity)));
                vipStock.setTotalAmount(vipStock.getTotalAmount().add(cd.getAmount().multiply(quantity)));
                vipStock.setTotalQuantity(vipStock.getTotalQuantity().add(cd.getQuantity().multiply(quantity)));
                vipStock.setBeginDate(new Date());
                vipStock.setInvalidDate(DateUtil2.addToDate(new Date(), Calendar.DATE, cd.getValidDays().intValue()));
                vipStock.setMemos(cd.getMemos());
                update(vipStock);
            } else {
                VipStock vipStock = new VipStock();
                vipStock.setVipCard(vipCard);
                vipStock.setProduct(cd.getProduct());
                vipStock.setPrice(cd.getPrice());
                // Consumed figures start at zero, so a new row begins with current equal to total.
                vipStock.setConsumedAmount(new BigDecimal(0));
                vipStock.setConsumedQuantity(new BigDecimal(0));
                vipStock.setCurrentAmount(cd.getAmount().multiply(quantity));
                vipStock.setCurrentQuantity(cd.getQuantity().multiply(quantity));
                vipStock.setTotalAmount(cd.getAmount().multiply(quantity));
                vipStock.setTotalQuantity(cd.getQuantity().multiply(quantity));
                vipStock.setBeginDate(new Date());
                vipStock.setInvalidDate(DateUtil2.addToDate(new Date(), Calendar.DATE, cd.getValidDays().intValue()));
                vipStock.setMemos(cd.getMemos());
                save(vipStock);
            }
        }
    }


    /**
     * Subtracts from current and adds to consumed, so current plus consumed is unchanged: current
     * 100 and consumed 0 with amount 30 become 70 and 30.
     */
    @Override
    public void adjustStock(VipStock vipStock, BigDecimal amount, BigDecimal quantity) {
        // 更新库存
        // 调整库存金额,统计消耗库存金额和当前库存金额,单品消费数量,金额
        vipStock.setCurrentAmount(vipStock.getCurrentAmount().subtract(amount));
        vipStock.setCurrentQuantity(vipStock.getCurrentQuantity().subtract(quantity));
        vipStock.setConsumedAmount(vipStock.getConsumedAmount().add(amount));
        vipStock.setConsumedQuantity(vipStock.getConsumedQuantity().add(quantity));
        update(vipStock);
    }

    @Override
    public List<VipStock> findStockByCard(VipCard vipCard, Integer days) {
        // Both bounds are inclusive: expiry from the start of today up to validDate.
        String hql = "from VipStock o where  o.invalidDate <=:validDate and o.invalidDate >=:nowTime  ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        if (null != vipCard) {
            paramValueMap.put("vipCard", vipCard);
            hql += "  and o.vipCard=:vipCard  ";
        }
        // The ordering is appended after the optional card filter so the clause order stays valid,
        // with the latest expiry listed first.
        hql += " order by o.invalidDate desc ";
        // Using the start of today keeps stock that expired earlier today inside the window.
        Date nowTime = DateUtil2.getDayStart(currentTimestamp());
        paramValueMap.put("nowTime", nowTime);//当天开始时间
        // days must be non-null because it is unboxed here. With days 10, stock expiring from
        // today's start up to ten days later is returned.
        Date tenDayTime = DateUtil2.addToDate(nowTime, Calendar.DATE, days.intValue());
        paramValueMap.put("validDate", tenDayTime);//当天开始时间之后days天的时间
        List<VipStock> results = findListByMap(hql, paramValueMap);
        return results;
    }
}
