package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.try_.do_;

import java.util.List;

/**
 * 订单业务 接口，提供一些订单个性化操作
 */
public interface IProductOrderBillService<T extends ProductOrderBillMaster> extends IBaseService<T> {
    /**
     * 查询未完成的单据
     * @param d
     * @return
     */
    List<T> findAllUnFinished(do_ d);

    /**
     * 查询已完成的单据
     * @param d
     * @return
     */
    List<T> findAllFinished(do_ d);
}
