package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.impl.BaseDaoImpl;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productCommonDetailDao")
public class ProductCommonDetailDaoImpl extends BaseDaoImpl<ProductCommonDetail> implements ProductCommonDetailDao {
    @Override
    public BigDecimal sumQuantityByStockDetail(Long stockDetailID) {
        // SUM over no matching rows gives null, not zero, so callers must handle a null result.
        String hql = "select sum(o.quantity) from " + getEntityClass().getName() + " o where o.stockDetailID=:stockDetailID ";
        Map<String, Object> paramValueMap = new HashMap<>();
        // Bound as a named parameter, never concatenated into the HQL.
        paramValueMap.put("stockDetailID", stockDetailID);
        return (BigDecimal) findUniqueResult(hql, paramValueMap);
    }
}
