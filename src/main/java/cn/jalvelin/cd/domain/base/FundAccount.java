/*
 * Holds a fund account: item, name, pinyin, a BigDecimal current value, a state with its converted
 * data state, and notes. It supplies the name as the pinyin source and offers two display forms.
 * With detail it hands back itself; without detail it returns a new object with only id, item and
 * name.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.basedata.DataState;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

/**
 * 资金账户
 */
public class FundAccount extends IdModel implements IPinYinLogic, DispAware<FundAccount> {

	private static final long serialVersionUID = 1L;

	private String item;
	private String name;
	private String py;
	private BigDecimal current;
	private Integer state;
	/**
	 * Written only by setState; there is no setter of its own.
	 */
	private DataState dataState;
	private String memos;

	public FundAccount() {
	}

	public FundAccount(Long id) {
		this.id = id;
	}

	/**
	 * Leaves id, item, current and state null.
	 */
	public FundAccount(String name, String py) {
		this.name = name;
		this.py = py;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public BigDecimal getCurrent() {
		return current;
	}

	public void setCurrent(BigDecimal current) {
		this.current = current;
	}

	public Integer getState() {
		return state;
	}

	/**
	 * Also sets dataState from the new state.
	 */
	public void setState(Integer state) {
		this.state = state;
		this.dataState = DataStateManager.convert(state);
	}

	public DataState getDataState() {
		return dataState;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	@Override
	public String pySource() {
		return name;
	}

	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}

	/**
	 * Without detail only id, item and name are copied.
	 */
	@Override
	public FundAccount toDisp(boolean withDetail) {
		if (withDetail) {
			// The same instance, not a copy, so a caller changing the result changes this account.
			return this;
		}
		// The id goes in through the constructor; item and name are the only other fields set.
		FundAccount account = new FundAccount(id);
		account.setItem(item);
		account.setName(name);
		return account;
	}
}
