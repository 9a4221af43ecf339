/*
 * Generic plan service contract that adds unfinished, finished and finished-count queries to the
 * base operations for T.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.try_.do_;

import java.util.List;

/**
 * 计划业务接口 包括采购计划、销售计划
 */
public interface IProductPlanService<T> extends IBaseService<T> {
    List<T> findAllUnFinished(do_ d);
    /**
     * Takes no do_ criteria, unlike findAllUnFinished.
     */
    List<T> findAllFinished();

    /**
     * 统计已经完成计划的数量
     * @return
     */
    Long countAllFinished();
}
