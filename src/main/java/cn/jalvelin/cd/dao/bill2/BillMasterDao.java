/*
 * Generic bill master access adding deletion by bill number and two query styles.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface BillMasterDao<T> extends BaseService<T> {
    /**
     * 根据单据编号 删除BillMaster
     */
    @Transactional
    void deleteByBillNo(String billNo);

    /**
     * Declares a checked Exception, so callers must catch or rethrow it.
     */
    List<T> queryMasters(ObjectQuery objectQuery) throws Exception;

    /**
     * Also throws a checked Exception and takes the same ObjectQuery type as queryMasters.
     */
    List<T> queryMastersByFilter(ObjectQuery objectQuery) throws Exception;

}
