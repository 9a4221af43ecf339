/*
 * CrudDao for BillBase types, adding a billed check and number collection.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.BillBase;
import cn.jalvelin.cd.domain.bill.ProductQuantity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BillBaseDao<T extends BillBase> extends CrudDao<T> {
    boolean isBilled(BillBase base);

    /**
     * Returns a Set, so duplicate numbers collapse into one.
     */
    Set<String> collectNumbers(Map<Long, List<ProductQuantity>> massMap);
}
