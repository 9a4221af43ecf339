/*
 * A measurement unit record with a name, a scale flag, a state and memos; toDisp returns either
 * the unit itself or a trimmed copy of it for display.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

public class ProductUnit extends IdModel implements DispAware<ProductUnit>{
	
	private String name;
	private Integer allowScale;
	/**
	 * Starts at 1 for units made by the no-argument or id constructors; the three-argument
	 * constructor overwrites it with whatever it is given, null included.
	 */
	private Integer state = 1;
	private String memos;
	public ProductUnit(String name,Integer allowScale,Integer state) {
		this.name = name;
		this.allowScale = allowScale;
		this.state = state;
	}
	public ProductUnit(String name) {
		this.name = name;
		allowScale = 0;
		state = 1;
	}
	public ProductUnit() {
	}
	public ProductUnit(Long id){
		this.id =id ;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMemos() {
		return memos;
	}
	public void setMemos(String memos) {
		this.memos = memos;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Integer getAllowScale() {
		return allowScale;
	}
	public void setAllowScale(Integer allowScale) {
		this.allowScale = allowScale;
	}
	/**
	 * With detail the same instance is returned, so changing the result changes this unit;
	 * otherwise a new unit carries only id, name, allowScale and state, and memos is dropped.
	 */
	@Override
	public ProductUnit toDisp(boolean withDetail) {
		ProductUnit productUnit = null;
		if(withDetail){
			productUnit = this;
		}else{
			productUnit = new ProductUnit(getId());
			productUnit.setName(getName());
			productUnit.setAllowScale(getAllowScale());
			productUnit.setState(getState());
		}
		return productUnit;
	}
	
	/**
	 * True only when allowScale is exactly 1; the name constructor sets 0 and so gives false,
	 * while a null allowScale, as the no-argument and id constructors leave it, throws
	 * NullPointerException on unboxing.
	 */
	public boolean isAllowDecimal(){
		return 1 ==this.allowScale.intValue();
	}
}
