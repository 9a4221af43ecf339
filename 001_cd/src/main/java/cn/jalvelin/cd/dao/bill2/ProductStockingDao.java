package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductStockingMaster;

import org.springframework.transaction.annotation.Transactional;

public interface ProductStockingDao extends BillMasterDao<ProductStockingMaster> {

    /**
     * 根据billNo 查询主单
     */
    @Transactional
    ProductStockingMaster findByBillNo(String billNo);

    /**
     * Overrides BillMasterDao's deletion by bill number and keeps it transactional.
     */
    @Override
    @Transactional
    void deleteByBillNo(String billNo);

}
