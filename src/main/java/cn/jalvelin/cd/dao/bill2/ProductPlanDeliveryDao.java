package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;

import org.springframework.stereotype.Repository;

/**
 * 计划发货单实现类
 */
@Repository("productPlanDeliveryDao")
public class ProductPlanDeliveryDao extends BasePlanMasterDao<ProductPlanDeliveryMaster> implements cn.jalvelin.cd.dao.bill.ProductPlanDeliveryDao {
}
