/*
 * Holds one invoice type: name, pinyin code, tax rate, a VAT flag and memos. Its name feeds the
 * pinyin code, and toDisp gives either this object itself or a copy that keeps only id and name.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

/**
 * 发票类别
 */
public class InvoiceType extends IdModel implements IPinYinLogic,
		DispAware<InvoiceType> {

	private static final long serialVersionUID = 1L;
	private String name;
	private String py;
	private BigDecimal taxRate;
	/**
	 * A Boolean, so it may be null as well as true or false.
	 */
	private Boolean vat;
	private String memos;

	public InvoiceType() {
	}

	/**
	 * Builds a reference carrying only the id; all other fields stay null.
	 */
	public InvoiceType(Long id) {
		this.id = id;
	}

	public InvoiceType(String name, BigDecimal taxrate, Boolean vat) {
		this.name = name;
		this.taxRate = taxrate;
		this.vat = vat;
	}

	public InvoiceType(Long id, String name, String py, BigDecimal taxrate,
			Boolean vat) {
		this.id = id;
		this.name = name;
		this.py = py;
		this.taxRate = taxrate;
		this.vat = vat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(BigDecimal taxrate) {
		this.taxRate = taxrate;
	}

	public Boolean getVat() {
		return vat;
	}

	public void setVat(Boolean vat) {
		this.vat = vat;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String pySource() {
		return name;
	}

	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}

	/**
	 * With detail the caller gets this same instance, so changes to the result change the
	 * original.
	 */
	@Override
	public InvoiceType toDisp(boolean withDetail) {
		InvoiceType dispType = null;
		if (withDetail) {
			dispType = this;
		} else {
			// The reduced form carries only id and name; taxRate, vat, py and memos stay null.
			dispType = new InvoiceType(this.id);
			dispType.setName(this.name);
		}
		return dispType;
	}

}
