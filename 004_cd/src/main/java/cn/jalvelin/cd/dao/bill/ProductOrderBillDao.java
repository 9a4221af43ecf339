package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ProductOrderBillDao<T extends ProductOrderBillMaster> extends CrudDao<T> {

    /**
     * Unlike BillBaseDao.collectNumbers, this also takes a total quantity.
     */
    Set<String> collectNumbers(Map<Long, List<ProductQuantity>> idQuantityMap, BigDecimal totalQuantity);

    /**
     * Accepts any ProductOrderBillMaster subtype, not just T, so a set of mixed order kinds can be
     * summed.
     */
    BigDecimal sumAmount(Set<? extends ProductOrderBillMaster> billMasters);

    // 查询往来单位的订单
    List<T> findByUnits(BusinessUnits units);

    List<LongBigDecimalVO> sumAmountByDateRange(Date startDate, Date endDate);

    List<LongBigDecimalVO> sumAmountBefore(Date begin);

    BigDecimal calcAmount(T master, BigDecimal totalQuantity);
}
