package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.try_.do_;

import java.math.BigDecimal;
import java.util.List;

/**
 * 操作业务单据服务层接口
 */
public interface IBusinessBillService<T> extends IBaseService<T> {

    /**
     * 查询当前往来单位关于该商品的历史价格
     */
    List<BigDecimal> findPriceHistory(BusinessUnits b, Warehouse w, Product p);

    /**
     *  查询未完成的单据
     */
    List<T> findAllUnFinished(do_ d);
}
