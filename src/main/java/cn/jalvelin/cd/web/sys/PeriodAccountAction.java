/*
 * Controller for period fund-account amounts. The constructor seeds data with an empty
 * PeriodAccount, and validateSave checks the fund account and the begin amount. Each grid record
 * is converted with toDisp(true) for display, and generic operations run through the injected
 * PeriodAccountService.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.PeriodAccountService;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.web.JQGridAction;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("periodAccountAction")
@Scope("prototype")
public class PeriodAccountAction extends JQGridAction {
	private static final long serialVersionUID = 1L;

	private PeriodAccountService periodAccountService ;

	@Resource
	public void setPeriodAccountService(PeriodAccountService periodAccountService) {
		this.periodAccountService = periodAccountService;
	}
	public PeriodAccountAction() {
		this.data = new PeriodAccount();
    }
	protected PeriodAccount toDisplay(PeriodAccount master) {
		return master.toDisp(true);
	}
	@Override
	public void validateSave() {
		// Only a null fund account is rejected; unlike the business unit check in
		// PeriodARAPAction, its id is not inspected.
		if (null == ((PeriodAccount) this.data).getFundAccount()) {
			addEmptyFieldError("pss.fundaccount");
		}
		((PeriodAccount) this.data).setBegin(NumberUtils.decimalOrZero(((PeriodAccount) this.data).getBegin()));
		// Begin is normalised with decimalOrZero before the test, so a missing amount is judged by
		// isPositive like any other value.
		if (!NumberUtils.isPositive(((PeriodAccount) this.data).getBegin())) {
			addNotPositiveError("pss.amount");
		}
		
	}

	@Override
	protected GenericDao<PeriodAccount> getService() {
		return periodAccountService;
	}
	@Override
	protected Object convertForDisplay(Object record) {
		return toDisplay((PeriodAccount) record);
	}

}
