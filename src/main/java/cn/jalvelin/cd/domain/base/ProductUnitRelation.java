/*
 * Links a product to one of its units and keeps, for that pairing, five sale price slots, a bar
 * code, a state, memos and a base unit ratio. The constructors fill only some of these: the short
 * one sets the ratio to 1, and the long one sets four prices and the ratio it is passed. toDisp
 * always hands out a new instance rather than this one.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;

public class ProductUnitRelation extends IdModel implements DispAware<ProductUnitRelation>{
	
	private Product product;
	private ProductUnit productUnit;
	private BigDecimal salePrice1;
	private BigDecimal salePrice2;
	private BigDecimal salePrice3;
	private BigDecimal salePrice4;
	private BigDecimal salePrice5;
	private Integer state;
	private String memos;
	private String barCode;
	/**
	 * Set to 1 by the two-argument constructor and left null by the no-argument one.
	 */
	private Integer baseUnitRatio;
	
	public Integer getBaseUnitRatio() {
		return baseUnitRatio;
	}
	public void setBaseUnitRatio(Integer baseUnitRatio) {
		this.baseUnitRatio = baseUnitRatio;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public ProductUnitRelation() {
	}
	
	public ProductUnitRelation(Product product,ProductUnit productUnit) {
		this.product = product;
		this.productUnit = productUnit;
		this.baseUnitRatio = 1 ;
	}
	
	/**
	 * Only salePrice1 to salePrice4 are taken here; salePrice5, state, memos and barCode stay
	 * null, and baseUnitRatio is stored as passed, even if null.
	 */
	public ProductUnitRelation(Product product,ProductUnit productUnit,
			BigDecimal salePrice1,BigDecimal salePrice2,BigDecimal salePrice3,BigDecimal salePrice4,Integer baseUnitRatio) {
		this.product = product;
		this.productUnit = productUnit;
		this.baseUnitRatio = baseUnitRatio;
		
		this.salePrice1 = salePrice1;
		this.salePrice2 = salePrice2;
		this.salePrice3 = salePrice3;
		this.salePrice4 = salePrice4;
	}
	
	public BigDecimal getSalePrice1() {
		return salePrice1;
	}
	public void setSalePrice1(BigDecimal salePrice1) {
		this.salePrice1 = salePrice1;
	}
	public BigDecimal getSalePrice2() {
		return salePrice2;
	}
	public void setSalePrice2(BigDecimal salePrice2) {
		this.salePrice2 = salePrice2;
	}
	public BigDecimal getSalePrice3() {
		return salePrice3;
	}
	public void setSalePrice3(BigDecimal salePrice3) {
		this.salePrice3 = salePrice3;
	}
	public BigDecimal getSalePrice4() {
		return salePrice4;
	}
	public void setSalePrice4(BigDecimal salePrice4) {
		this.salePrice4 = salePrice4;
	}
	public BigDecimal getSalePrice5() {
		return salePrice5;
	}
	public void setSalePrice5(BigDecimal salePrice5) {
		this.salePrice5 = salePrice5;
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
	public ProductUnit getProductUnit() {
		return productUnit;
	}
	public void setProductUnit(ProductUnit productUnit) {
		this.productUnit = productUnit;
	}
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	/**
	 * withDetail is never read, so both flags give the same result: a fresh instance that
	 * BeanCopyUtil fills from this one, unlike ProductUnit, which returns itself when detail is
	 * asked for.
	 */
	@Override
	public ProductUnitRelation toDisp(boolean withDetail) {
		ProductUnitRelation productUnitRelation = new ProductUnitRelation();
		BeanCopyUtil.copyProperties(this,productUnitRelation, "");
		return productUnitRelation;
	}
}
