/*
 * Registers the combo purchase repository bean, taking its persistence for combo purchase master
 * bills from the inherited report service.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

import org.springframework.stereotype.Repository;

@Repository("comboPurchaseDao")
public class ComboPurchaseDao extends AbstractReportService<ComboPurchaseMaster> implements cn.jalvelin.cd.dao.bill.ComboPurchaseDao {

    @Override
    public ComboPurchaseMaster findByComboId(Long id) {
        return null;
    }

}
