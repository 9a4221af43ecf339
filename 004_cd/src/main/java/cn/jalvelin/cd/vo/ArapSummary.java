package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.util.DecimalUtils.DecimalHelper;

import java.math.BigDecimal;

/**
 * Per-unit receivable/payable roll-up for one business unit; closing balances come from opening
 * plus additions minus write-offs.
 */
public class ArapSummary {
	private BusinessUnits businessUnit;
    private BigDecimal beginAr; //期初应收
    private BigDecimal beginAp; //期初应付
    private BigDecimal addAr; //本期增加应收
    private BigDecimal addAp; //本期增加应付
    private BigDecimal decAr; //本期应收核销(减少)
    private BigDecimal decAp; //本期应付核销(减少)
    
    private BigDecimal endAr; //期末应收
    private BigDecimal endAp; //期末应付
    
    
    public ArapSummary() {
	}
    
	public ArapSummary(BusinessUnits businessUnit, BigDecimal beginAr,
			BigDecimal beginAp, BigDecimal addAr, BigDecimal addAp,
			BigDecimal decAr, BigDecimal decAp) {
		super();
		this.businessUnit = businessUnit;
		this.beginAr = beginAr;
		this.beginAp = beginAp;
		this.addAr = addAr;
		this.addAp = addAp;
		this.decAr = decAr;
		this.decAp = decAp;
	}

	/**
	 * Leaves every amount null, so addAr/decAr and addAp/decAp must be set before reading the
	 * closing balances.
	 */
	public ArapSummary(BusinessUnits businessUnit) {
		super();
		this.businessUnit = businessUnit;
	}

	public BusinessUnits getBusinessUnit() {
		return businessUnit;
	}
	public void setBusinessUnit(BusinessUnits businessUnit) {
		this.businessUnit = businessUnit;
	}
	public BigDecimal getBeginAr() {
		return beginAr;
	}
	public void setBeginAr(BigDecimal beginAr) {
		this.beginAr = beginAr;
	}
	public BigDecimal getBeginAp() {
		return beginAp;
	}
	public void setBeginAp(BigDecimal beginAp) {
		this.beginAp = beginAp;
	}
	public BigDecimal getAddAr() {
		return addAr;
	}
	public void setAddAr(BigDecimal addAr) {
		this.addAr = addAr;
	}
	public BigDecimal getAddAp() {
		return addAp;
	}
	public void setAddAp(BigDecimal addAp) {
		this.addAp = addAp;
	}
	public BigDecimal getDecAr() {
		return decAr;
	}
	public void setDecAr(BigDecimal decAr) {
		this.decAr = decAr;
	}
	public BigDecimal getDecAp() {
		return decAp;
	}
	public void setDecAp(BigDecimal decAp) {
		this.decAp = decAp;
	}

	public void setEndAr(BigDecimal endAr) {
		this.endAr = endAr;
	}

	public void setEndAp(BigDecimal endAp) {
		this.endAp = endAp;
	}
	
	/**
	 * Computed on each call from the other fields, not read from endAr. Only beginAr may be null
	 * and counts as zero; a null addAr or decAr throws NullPointerException. Example: 100 + 50 -
	 * 30 = 120.
	 */
	public BigDecimal getEndAr() {
		return DecimalHelper.zeroIfNull(beginAr).add(addAr).subtract(decAr);
	}

	/**
	 * Same rule as getEndAr: beginAp null counts as zero, addAp and decAp must be non-null.
	 */
	public BigDecimal getEndAp() {
		return DecimalHelper.zeroIfNull(beginAp).add(addAp).subtract(decAp);
	}
    
}
