package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.try_.do_;

import java.util.List;

/**
 * 单据状态管理服务
 */
public interface IBillStateService<T> extends IBaseService<T> {
    /**
     * 更新审核 状态
     * @param id
     */
    void updateAudit(String id);

    /**
     *  按条件查询未完成的单据
     */
    List<T> findAllUnFinished(do_ d) throws Exception;

    /**
     *  按条件查询已完成的单据
     */
    List<T> findAllFinished(do_ d) throws Exception;
}
