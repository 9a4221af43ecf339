/*
 * Holds one combo (package) definition: its name and pinyin code, member type, points, price,
 * whether it may be bought in parts, its detail lines, barcode, state code and memos. setState
 * keeps the integer state and its DataState in step, and toDisp builds a separate display copy
 * with a reduced VipType.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.basedata.DataState;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 套餐设置
 */
public class Combo extends IdModel implements IPinYinLogic,
		DispAware<Combo> {

	private static final long serialVersionUID = 1L;
	private String name;
	private String py;
	private VipType vipType;
	private BigDecimal points;
	private BigDecimal price;
	private boolean canByParted;// 可否拆分(拆分购买)
	/**
	 * Starts as an empty list, so getDetails is non-null until setDetails is given null.
	 */
	private List<ComboDetail> details = new ArrayList<ComboDetail>();
	private DataState dataState;
	private String barCode;
	private Integer state;

	private String memos;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}
	
	/**
	 * Sets dataState without touching state, so the two can disagree until setState is next
	 * called.
	 */
	public void setDataState(DataState dataState) {
		this.dataState = dataState;
	}

	public VipType getVipType() {
		return vipType;
	}

	public void setVipType(VipType vipType) {
		this.vipType = vipType;
	}

	public BigDecimal getPoints() {
		return points;
	}

	public void setPoints(BigDecimal points) {
		this.points = points;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

    public boolean isCanByParted() {
        return canByParted;
    }

    public void setCanByParted(boolean canByParted) {
        this.canByParted = canByParted;
    }

	public List<ComboDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ComboDetail> details) {
		this.details = details;
	}

	/**
	 * Each call re-derives dataState from the code via DataStateManager, so callers need only set
	 * the integer.
	 */
	public void setState(Integer state) {
		this.state = state;
		this.dataState = DataStateManager.convert(state);
	}
	
	public Integer getState() {
		return state;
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

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	/**
	 * Returns a new Combo rather than this; the withDetail flag does not change the result here.
	 */
	@Override
	public Combo toDisp(boolean withDetail) {
		Combo combo = new Combo();
		// vipType is in the exclude array so the copy does not share the original VipType; it is
		// set on the next line.
		BeanCopyUtil.copyProperties(this, combo, new String[]{"vipType"});
		combo.setVipType(vipType == null ? null : vipType.toDisp(false));
		return combo;
	}
	
	public void setPy(String py) {
		this.py = py;
	}

	/**
	 * The pinyin code is built from the combo name.
	 */
	public String pySource() {
		return name;
	}

	/**
	 * True when py is null, empty or whitespace only, as StringUtils.isBlank defines.
	 */
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}
	
}
