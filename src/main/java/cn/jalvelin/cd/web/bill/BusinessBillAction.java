/*
 * Save validation for bills that carry business unit, employee, fund account, invoice type and
 * money fields. It replaces BillAction's bill-number check rather than extending it. It clears
 * placeholder references, requires a business unit and an employee, rounds all money fields, and
 * runs the subclass's checkDetails. Finally it recomputes arap from the rounded values.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.domain.bill.BusinessBillMaster;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.math.BigDecimal;

public abstract class BusinessBillAction<T extends BusinessBillMaster> extends BillAction<T>  {


	/**
	 * Clears unselected references, rounds the amounts and recomputes the receivable/payable.
	 */
	@Override
	public void validateSave() {
		
		// An id of null or -1 counts as nothing selected, so the reference is cleared instead of
		// being kept; the invoice type below follows the same rule.
		if(data.getFundAccount()!=null&&(data.getFundAccount().getId()==null||data.getFundAccount().getId().longValue()==-1L)){
			((BusinessBillMaster)data).setFundAccount(null);
			
		}
		if(data.getInvoiceType()!=null&&(data.getInvoiceType().getId()==null||data.getInvoiceType().getId().longValue()==-1L)){
			((BusinessBillMaster)data).setInvoiceType(null);

		}
		if (data.getBusinessUnit() == null
				|| data.getBusinessUnit().getId() == null)
			addEmptyFieldError("pss.businessunit");
		if (data.getEmployee() == null || data.getEmployee().getId() == null) {
			addEmptyFieldError("pss.employee");
		}
		Integer scale=getAmountScale();
		Integer roundingMode=getRoundingMode();

		// Each money field defaults to zero when null and is rounded to the configured amount
		// scale and rounding mode, so the arithmetic below never meets a null.
		data.setAmount(NumberUtils.decimalOrZero(data.getAmount()).setScale(scale, roundingMode));
		data.setDiscount(NumberUtils.decimalOrZero(data.getDiscount()).setScale(scale, roundingMode));
		data.setPaid(NumberUtils.decimalOrZero(data.getPaid()).setScale(scale, roundingMode));
		data.setAdvance(NumberUtils.decimalOrZero(data.getAdvance()).setScale(scale, roundingMode));
		data.setArap(NumberUtils.decimalOrZero(data.getArap()).setScale(scale, roundingMode));
		data.setPaidArap(NumberUtils.decimalOrZero(data.getPaidArap()).setScale(scale, roundingMode));
		data.setSubTotal(NumberUtils.decimalOrZero(data.getSubTotal()).setScale(scale, roundingMode));
		data.setTax(NumberUtils.decimalOrZero(data.getTax()).setScale(scale, roundingMode));
		// checkDetails runs after rounding and before arap is recomputed, so any change it makes
		// to paid, advance or discount is included.
		checkDetails(data);
		BigDecimal advance  = data.getAdvance();
		BigDecimal paid = data.getPaid();
		BigDecimal discount = data.getDiscount();
		// Any posted arap is overwritten: amount minus paid, advance and discount, e.g. 100.00 −
		// (60.00 + 10.00 + 5.00) = 25.00.
		data.setArap(data.getAmount().subtract(paid.add(advance).add(discount)));
	}
	
	public abstract void checkDetails(T data);

}
