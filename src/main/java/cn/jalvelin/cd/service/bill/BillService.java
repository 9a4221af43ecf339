package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

//@formatter:off
/**
 * 单据服务
 */
//@formatter:on
/**
 * BIll服务：
 * 
 * 一个单据必须拥有以下方法 1.生产唯一的id 2.审核功能 3.取消审核功能
 */
public interface BillService<T> extends GenericDao<T> {
    /**
     * Produces the bill number string that audit, complete and discard take.
     */
    String generateItem();

    @Transactional
    void audit(String item);

    @Transactional
    void complete(String item);

    @Transactional
    void discard(String item);

    /**
     * Declares Exception, but ProductBillService, OrderBillService and PlanBillService redeclare
     * queryList without it.
     */
    List<T> queryList(HqlQuery hqlQuery) throws Exception;

    List<T> queryAll(HqlQuery hqlQuery) throws Exception;
}
