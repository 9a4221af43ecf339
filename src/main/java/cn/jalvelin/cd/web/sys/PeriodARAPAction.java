/*
 * Controller for period amount records tied to a business unit. The constructor seeds data with an
 * empty PeriodARAP, and validateSave normalises both amounts before adding field errors. Each grid
 * record passes through toDisp(true) before display, and the injected PeriodARAPService backs the
 * generic operations.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.PeriodARAPService;
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.web.JQGridAction;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("periodARAPAction")
@Scope("prototype")
public class PeriodARAPAction extends JQGridAction {
	private static final long serialVersionUID = 1L;

	private PeriodARAPService periodARAPService ;

	@Resource
	public void setPeriodARAPService(PeriodARAPService periodARAPService) {
		this.periodARAPService = periodARAPService;
	}
	public PeriodARAPAction() {
		this.data = new PeriodARAP();
    }
	protected PeriodARAP toDisplay(PeriodARAP master) {
		return master.toDisp(true);
	}
	/**
	 * Empty: no entity is created or loaded before save.
	 */
	@Override
	public void prepareSave() {
		// do nothing
	}
	@Override
	public void validateSave() {
		// The business unit counts as missing when it is null, has a null id, or has id -1; all
		// three add the same error.
		if (null == ((PeriodARAP) this.data).getBusinessUnits()
				|| null==((PeriodARAP) this.data).getBusinessUnits().getId()
				|| -1l == ((PeriodARAP) this.data).getBusinessUnits().getId()) {
			addEmptyFieldError("pss.businessunit");
		}
		((PeriodARAP) this.data).setReceivable(NumberUtils.decimalOrZero(((PeriodARAP) this.data).getReceivable()));
		((PeriodARAP) this.data).setPayable(NumberUtils.decimalOrZero(((PeriodARAP) this.data).getPayable()));
		// Both amounts are read back after decimalOrZero, so the checks below work on normalised
		// values. At least one amount must be nonzero, and neither may be negative. Errors
		// accumulate, so one save can report several of them.
		BigDecimal pa = ((PeriodARAP) this.data).getPayable();
		BigDecimal re = ((PeriodARAP) this.data).getReceivable();
		if (NumberUtils.isZero(pa) && NumberUtils.isZero(re))
			addEmptyFieldError("pss.arap");

		if (NumberUtils.isNegative(re))
			addNegativeError("pss.receiveable");

		if (NumberUtils.isNegative(pa))
			addNegativeError("pss.payable");

	}
	@Override
	protected GenericDao<PeriodARAP> getService() {
		return periodARAPService;
	}
	@Override
	protected Object convertForDisplay(Object record) {
		return toDisplay((PeriodARAP) record);
	}
}
