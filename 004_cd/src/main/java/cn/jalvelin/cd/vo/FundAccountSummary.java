package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.domain.base.FundAccount;

import java.math.BigDecimal;

/**
 * Per-account fund balance roll-up; endValue is stored as given, not derived.
 */
public class FundAccountSummary {
    private FundAccount fundAccount;
    private BigDecimal beginValue; //期初余额
    private BigDecimal addValue; //本期收入(增加)
    private BigDecimal decValue; //本期支出(减少)
    private BigDecimal endValue; //期末余额
	
    
    
    
	public FundAccountSummary() {
	}
	
	/**
	 * Nothing here checks that endValue equals beginValue + addValue - decValue; the caller must
	 * keep them consistent.
	 */
	public FundAccountSummary(FundAccount fundAccount, BigDecimal beginValue,
			BigDecimal addValue, BigDecimal decValue, BigDecimal endValue) {
		super();
		this.fundAccount = fundAccount;
		this.beginValue = beginValue;
		this.addValue = addValue;
		this.decValue = decValue;
		this.endValue = endValue;
	}

	public FundAccount getFundAccount() {
		return fundAccount;
	}
	public void setFundAccount(FundAccount fundAccount) {
		this.fundAccount = fundAccount;
	}
	public BigDecimal getBeginValue() {
		return beginValue;
	}
	public void setBeginValue(BigDecimal beginValue) {
		this.beginValue = beginValue;
	}
	public BigDecimal getAddValue() {
		return addValue;
	}
	public void setAddValue(BigDecimal addValue) {
		this.addValue = addValue;
	}
	public BigDecimal getDecValue() {
		return decValue;
	}
	public void setDecValue(BigDecimal decValue) {
		this.decValue = decValue;
	}
	public BigDecimal getEndValue() {
		return endValue;
	}
	public void setEndValue(BigDecimal endValue) {
		this.endValue = endValue;
	}
}
