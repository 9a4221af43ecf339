package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.bill.ComboPurchaseService;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

import org.springframework.stereotype.Repository;

/**
 * Spring bean named comboPurchaseDao; shared report queries come from AbstractReportService.
 */
@Repository("comboPurchaseDao")
public class ComboPurchaseDao extends AbstractReportService<ComboPurchaseMaster> implements ComboPurchaseService {

    @Override
    public ComboPurchaseMaster findByComboId(Long id) {
        return null;
    }

}
