/*
 * Models a product for the base data: item, name, pinyin, type, cost method, extra codes and
 * descriptive fields, stock limits, serial-number and discount flags, a state with its converted
 * data state, notes, and the list of its unit relations. A further block of String fields mirrors
 * the unit and price columns of an imported sheet. setState keeps state and dataState together.
 * toDisp builds a new copy whose type is reduced to id, item and name. With detail it also copies
 * each unit relation in a short form that points back to this product only by id.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.basedata.DataState;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 商品: its type, cost method and units (productUnitRelations). The unit* and salePrice* text
 * properties only carry the cells of an imported sheet and are not stored.
 */
public class Product extends IdModel implements IPinYinLogic, DispAware<Product> {

	private static final long serialVersionUID = 1L;

	private String item;
	private String name;
	private String py;
	/**
	 * toDisp replaces this in copies with productType.toDisp(false), a new object holding only id,
	 * item and name.
	 */
	private ProductType productType;
	private CostMethod costMethod; // 成本方法
	private String extendCode; // 店内码
	private String marque; // 型号
	private String specification; // 规格
	private String property1;
	private String property2;
	private String property3;
	private String color;
	private String platformCode; // 平台商品编码
	/**
	 * The three stock bounds are independent values; nothing in this class checks that min, safe
	 * and max are in any order.
	 */
	private BigDecimal minStock; // 库存下限
	private BigDecimal maxStock; // 库存上限
	private BigDecimal safeStock; // 安全库存
	/**
	 * Nullable; callers wanting a plain yes or no use useSeriesNumber(), which reads null as
	 * false.
	 */
	private Boolean useSeriesNumber; // 启用序列号
	/**
	 * A yes-or-no flag, unlike Employee.discount, which is a numeric limit.
	 */
	private Boolean discount; // 允许打折
	private Integer state;
	/**
	 * No setter; written only by setState.
	 */
	private DataState dataState;
	private String memos;
	/**
	 * Starts as an empty list, so a new product never returns null here unless null is set. toDisp
	 * relies on this when it appends relations to a fresh copy's list.
	 */
	private List<ProductUnitRelation> productUnitRelations = new ArrayList<ProductUnitRelation>();

	// 导入用的单位与价格 (not stored)
	private String unit;
	/**
	 * salePrice1 to salePrice4 go with the unprefixed unit column. The pattern then repeats for
	 * unit1 to unit3, each with a baseUnitRatioN and unitN_salePrice1 to 4, all held as raw text.
	 */
	private String salePrice1;
	private String salePrice2;
	private String salePrice3;
	private String salePrice4;
	private String unit1;
	/**
	 * Held as text like the sheet cell and not parsed here, unlike the Integer baseUnitRatio of
	 * ComboDetail.
	 */
	private String baseUnitRatio1;
	private String unit1_salePrice1;
	private String unit1_salePrice2;
	private String unit1_salePrice3;
	private String unit1_salePrice4;
	private String unit2;
	private String baseUnitRatio2;
	private String unit2_salePrice1;
	private String unit2_salePrice2;
	private String unit2_salePrice3;
	private String unit2_salePrice4;
	private String unit3;
	private String baseUnitRatio3;
	private String unit3_salePrice1;
	private String unit3_salePrice2;
	private String unit3_salePrice3;
	private String unit3_salePrice4;

	public Product() {
	}

	/**
	 * Builds an id-only reference; toDisp uses one as each copied relation's product.
	 */
	public Product(Long id) {
		this.id = id;
	}

	/**
	 * Sets only the type, cost method, item and name; the unit relation list starts empty.
	 */
	public Product(ProductType productType, CostMethod costMethod, String item, String name) {
		this.productType = productType;
		this.costMethod = costMethod;
		this.item = item;
		this.name = name;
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

	public ProductType getProductType() {
		return productType;
	}

	public void setProductType(ProductType productType) {
		this.productType = productType;
	}

	public CostMethod getCostMethod() {
		return costMethod;
	}

	public void setCostMethod(CostMethod costMethod) {
		this.costMethod = costMethod;
	}

	public String getExtendCode() {
		return extendCode;
	}

	public void setExtendCode(String extendCode) {
		this.extendCode = extendCode;
	}

	public String getMarque() {
		return marque;
	}

	public void setMarque(String marque) {
		this.marque = marque;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getProperty1() {
		return property1;
	}

	public void setProperty1(String property1) {
		this.property1 = property1;
	}

	public String getProperty2() {
		return property2;
	}

	public void setProperty2(String property2) {
		this.property2 = property2;
	}

	public String getProperty3() {
		return property3;
	}

	public void setProperty3(String property3) {
		this.property3 = property3;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public BigDecimal getMinStock() {
		return minStock;
	}

	public void setMinStock(BigDecimal minStock) {
		this.minStock = minStock;
	}

	public BigDecimal getMaxStock() {
		return maxStock;
	}

	public void setMaxStock(BigDecimal maxStock) {
		this.maxStock = maxStock;
	}

	public BigDecimal getSafeStock() {
		return safeStock;
	}

	public void setSafeStock(BigDecimal safeStock) {
		this.safeStock = safeStock;
	}

	public Boolean getUseSeriesNumber() {
		return useSeriesNumber;
	}

	public void setUseSeriesNumber(Boolean useSeriesNumber) {
		this.useSeriesNumber = useSeriesNumber;
	}

	public Boolean getDiscount() {
		return discount;
	}

	public void setDiscount(Boolean discount) {
		this.discount = discount;
	}

	/**
	 * True only when useSeriesNumber is set and true.
	 */
	public boolean useSeriesNumber() {
		// Checking for null first avoids unboxing a null Boolean, which would throw
		// NullPointerException.
		return null != useSeriesNumber && useSeriesNumber.booleanValue();
	}

	public Integer getState() {
		return state;
	}

	/**
	 * Also sets dataState from the new state.
	 */
	public void setState(Integer state) {
		this.state = state;
		// Converting on every set keeps dataState matched to the latest state.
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

	public List<ProductUnitRelation> getProductUnitRelations() {
		return productUnitRelations;
	}

	public void setProductUnitRelations(List<ProductUnitRelation> productUnitRelations) {
		// Replaces the list itself, so the product then shares the caller's list; a null list is
		// guarded against in toDisp.
		this.productUnitRelations = productUnitRelations;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSalePrice1() {
		return salePrice1;
	}

	public void setSalePrice1(String salePrice1) {
		this.salePrice1 = salePrice1;
	}

	public String getSalePrice2() {
		return salePrice2;
	}

	public void setSalePrice2(String salePrice2) {
		this.salePrice2 = salePrice2;
	}

	public String getSalePrice3() {
		return salePrice3;
	}

	public void setSalePrice3(String salePrice3) {
		this.salePrice3 = salePrice3;
	}

	public String getSalePrice4() {
		return salePrice4;
	}

	public void setSalePrice4(String salePrice4) {
		this.salePrice4 = salePrice4;
	}

	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	public String getBaseUnitRatio1() {
		return baseUnitRatio1;
	}

	public void setBaseUnitRatio1(String baseUnitRatio1) {
		this.baseUnitRatio1 = baseUnitRatio1;
	}

	public String getUnit1_salePrice1() {
		return unit1_salePrice1;
	}

	public void setUnit1_salePrice1(String unit1_salePrice1) {
		this.unit1_salePrice1 = unit1_salePrice1;
	}

	public String getUnit1_salePrice2() {
		return unit1_salePrice2;
	}

	public void setUnit1_salePrice2(String unit1_salePrice2) {
		this.unit1_salePrice2 = unit1_salePrice2;
	}

	public String getUnit1_salePrice3() {
		return unit1_salePrice3;
	}

	public void setUnit1_salePrice3(String unit1_salePrice3) {
		this.unit1_salePrice3 = unit1_salePrice3;
	}

	public String getUnit1_salePrice4() {
		return unit1_salePrice4;
	}

	public void setUnit1_salePrice4(String unit1_salePrice4) {
		this.unit1_salePrice4 = unit1_salePrice4;
	}

	public String getUnit2() {
		return unit2;
	}

	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}

	public String getBaseUnitRatio2() {
		return baseUnitRatio2;
	}

	public void setBaseUnitRatio2(String baseUnitRatio2) {
		this.baseUnitRatio2 = baseUnitRatio2;
	}

	public String getUnit2_salePrice1() {
		return unit2_salePrice1;
	}

	public void setUnit2_salePrice1(String unit2_salePrice1) {
		this.unit2_salePrice1 = unit2_salePrice1;
	}

	public String getUnit2_salePrice2() {
		return unit2_salePrice2;
	}

	public void setUnit2_salePrice2(String unit2_salePrice2) {
		this.unit2_salePrice2 = unit2_salePrice2;
	}

	public String getUnit2_salePrice3() {
		return unit2_salePrice3;
	}

	public void setUnit2_salePrice3(String unit2_salePrice3) {
		this.unit2_salePrice3 = unit2_salePrice3;
	}

	public String getUnit2_salePrice4() {
		return unit2_salePrice4;
	}

	public void setUnit2_salePrice4(String unit2_salePrice4) {
		this.unit2_salePrice4 = unit2_salePrice4;
	}

	public String getUnit3() {
		return unit3;
	}

	public void setUnit3(String unit3) {
		this.unit3 = unit3;
	}

	public String getBaseUnitRatio3() {
		return baseUnitRatio3;
	}

	public void setBaseUnitRatio3(String baseUnitRatio3) {
		this.baseUnitRatio3 = baseUnitRatio3;
	}

	public String getUnit3_salePrice1() {
		return unit3_salePrice1;
	}

	public void setUnit3_salePrice1(String unit3_salePrice1) {
		this.unit3_salePrice1 = unit3_salePrice1;
	}

	public String getUnit3_salePrice2() {
		return unit3_salePrice2;
	}

	public void setUnit3_salePrice2(String unit3_salePrice2) {
		this.unit3_salePrice2 = unit3_salePrice2;
	}

	public String getUnit3_salePrice3() {
		return unit3_salePrice3;
	}

	public void setUnit3_salePrice3(String unit3_salePrice3) {
		this.unit3_salePrice3 = unit3_salePrice3;
	}

	public String getUnit3_salePrice4() {
		return unit3_salePrice4;
	}

	public void setUnit3_salePrice4(String unit3_salePrice4) {
		this.unit3_salePrice4 = unit3_salePrice4;
	}

	/**
	 * The name is the pinyin source; checkBlank reports py as missing when it is null, empty or
	 * whitespace only.
	 */
	@Override
	public String pySource() {
		return name;
	}

	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}

	/**
	 * A new copy of the plain properties with the type as its id, item and name. With detail the
	 * unit relations are copied too, each by its own toDisp, pointing back at this product by id
	 * only and carrying the unit's short display form.
	 */
	@Override
	public Product toDisp(boolean withDetail) {
		Product product = new Product();
		// The type and the relation list are set on the copy by hand below rather than taken as
		// they are.
		BeanCopyUtil.copyProperties(this, product, "productType", "productUnitRelations");
		product.setProductType(null == productType ? null : productType.toDisp(false));
		// Without detail, or when the list is null, this loop adds no relations.
		if (withDetail && null != productUnitRelations) {
			for (ProductUnitRelation productUnitRelation : productUnitRelations) {
				// The relation's own short copy is taken first, and then its product and unit are
				// overwritten.
				ProductUnitRelation dispRelation = productUnitRelation.toDisp(false);
				// Pointing back by id only stops the copy from forming a loop from product to
				// relation and back to a full product.
				dispRelation.setProduct(new Product(id));
				ProductUnit productUnit = productUnitRelation.getProductUnit();
				// A relation with no unit keeps null here instead of failing.
				dispRelation.setProductUnit(null == productUnit ? null : productUnit.toDisp(false));
				// Appends to the copy's list, not this product's, so the original relations are
				// left untouched.
				product.getProductUnitRelations().add(dispRelation);
			}
		}
		return product;
	}
}
