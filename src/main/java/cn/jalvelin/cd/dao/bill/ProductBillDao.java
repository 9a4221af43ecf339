/*
 * Declares bill operations for any BillBase bill type: deciding whether a bill can be completed
 * and gathering series numbers from grouped product quantities.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.BillBase;
import cn.jalvelin.cd.domain.bill.ProductQuantity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ProductBillDao<T extends BillBase> extends BillService<T> {

    /**
     * 计算入库单单据完成状态
     */
    public boolean isCompletable(BillBase master);

    Set<String> collectSeriesNumbers(Map<Long, List<ProductQuantity>> inQuantitys);
}
