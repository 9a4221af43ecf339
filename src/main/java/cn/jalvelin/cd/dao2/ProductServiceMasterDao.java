/*
 * Looks up the bills linked to an after-sales service order by its id, and finds or checks service
 * orders by their item number. Each linked-bill query builds an HQL string with one named
 * parameter, binds it through a map and runs findListByMap from the report base class. The item
 * lookups use the single-parameter named helpers instead.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.bill.ProductServiceBillService;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@SuppressWarnings("all")
@Repository("productServiceMasterDao")
public class ProductServiceMasterDao extends AbstractReportService<ProductServiceMaster> implements ProductServiceBillService {

    /**
     * 获取售后服务单内对应的出库单据
     */
    @Override
    public List<ProductDeliveryMaster> findDeliveriesByServiceId(Long masterId) {
        // Only deliveries with positive arap that are not fully settled; arap 100 with 40 paid
        // leaves 60 and qualifies.
        String hql = "from ProductDeliveryMaster o where o.arap>0 and (o.arap-o.paidArap) > 0 and o.productServiceMasterId=:masterId ";
        // A fresh map per call holds the one named parameter, and its key must match :masterId in
        // the HQL.
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("masterId", masterId);
        return findListByMap(hql, paramValueMap);
    }

    /**
     * 获取售后服务单内对应的入库单据
     */
    @Override
    public List<ProductCommonMaster> findCommonsByServiceId(Long masterId) {
        // No balance filter here, unlike deliveries and returns.
        String hql = "from ProductCommonMaster o where  o.productServiceMasterId=:masterId ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("masterId", masterId);
        return findListByMap(hql, paramValueMap);
    }

    /**
     * 获取售后服务单内对应的销退单据
     */
    @Override
    public List<ProductDeliveryReturnMaster> findDeliveryReturnsByServiceId(Long masterId) {
        // Same outstanding-balance rule as the deliveries, so arap must exceed paidArap.
        String hql = "from ProductDeliveryReturnMaster o where o.arap>0 and (o.arap-o.paidArap) > 0 and  o.productServiceMasterId=:masterId ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("masterId", masterId);
        return findListByMap(hql, paramValueMap);
    }

    /**
     * Unlike existsByItem, this loads the full matching entities only to return one of them.
     */
    @Override
    public ProductServiceMaster findByServiceNo(String item) {
        String hql = "SELECT m FROM ProductServiceMaster m WHERE m.item=:item";
        // Returns the first match, or null when the item is unknown.
        List<ProductServiceMaster> list = super.findByNamedParam(hql, "item", item);
        // If several orders share an item, the result is whichever row the query returns first,
        // since the HQL has no ordering.
        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public boolean existsByItem(String item) {
        // Counting avoids loading entities, and any count above zero, including duplicates,
        // reports true.
        return countByNamedParam("select count(*) from ProductServiceMaster m where m.item=:item", "item", item) > 0L;
    }

}
