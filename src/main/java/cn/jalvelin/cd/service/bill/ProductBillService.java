/*
 * Product bill contract: adds an amounts lookup and redeclares queryList without the checked
 * Exception.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.math.BigDecimal;
import java.util.List;

//@formatter:off
/**
 * 商品类单据
 */
//@formatter:on
public interface ProductBillService<T> extends BillService<T> {

    /**
     * Returns amounts for one product within the given unit and warehouse, with the date passed as
     * a string rather than a Date.
     */
    List<BigDecimal> queryAmounts(BusinessUnits currentUnit, Warehouse currentWarehouse, Product product,
            String dateString);

    @Override
    List<T> queryList(HqlQuery hqlQuery);
}
