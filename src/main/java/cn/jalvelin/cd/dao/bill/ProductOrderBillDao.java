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

/**
 * 产品订单base器类型
 */
public interface ProductOrderBillDao<T extends ProductOrderBillMaster> extends ReportBaseService<T> {
    /**
     * 根据关联入库单主键获取订单序列号
     */
    Set<String> collectSeriesNumbers(Map<Long, List<ProductQuantity>> inQuantitys, BigDecimal orderQuantity);

    /**
     * 通过营业款关联订单,查询订单的总款额
     */
    BigDecimal sumAmountByMasters(Set<? extends ProductOrderBillMaster> orders);

    /**
     * 查询未完整的订单
     */
    List<T> findByBusinessUnit(BusinessUnits businessUnit);

    /**
     * 查询一段时间的出库总金额
     */
    List<LongBigDecimalVO> sumAmountByDateRange(Date startDate, Date endDate);

    /**
     * 查询一天的出库总金额
     */
    List<LongBigDecimalVO> sumAmountByDate(Date day);

    /**
     * 计算出剩余多少钱
     */
    BigDecimal calcRemainAmount(T orderPuchase, BigDecimal billCash);
}
