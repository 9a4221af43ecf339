package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品模板: a named set of products with their units, quantities and prices.
 */
public class ProductModel extends IdModel implements DispAware<ProductModel> {

	private static final long serialVersionUID = 1L;

	private String item;
	private String name;
	private String productNames; // 明细商品名称, 以逗号分隔
	private Integer state;
	private String memos;
	private List<ProductModelDetail> details = new ArrayList<ProductModelDetail>();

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

	public String getProductNames() {
		return productNames;
	}

	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public List<ProductModelDetail> getDetails() {
		return details;
	}

	/** Refills the held list (a stored model's mapped one) with the given lines. */
	public void setDetails(List<ProductModelDetail> details) {
		if (details != this.details) {
			List<ProductModelDetail> lines = new ArrayList<ProductModelDetail>(details);
			this.details.clear();
			this.details.addAll(lines);
		}
	}

	/**
	 * A new copy of the plain properties. With detail the details are copied too, each without
	 * its back reference and with the product in its short display form.
	 */
	@Override
	public ProductModel toDisp(boolean withDetail) {
		ProductModel model = new ProductModel();
		BeanCopyUtil.copyProperties(this, model, "details");
		if (withDetail && null != details) {
			for (ProductModelDetail detail : details) {
				ProductModelDetail dispDetail = new ProductModelDetail();
				BeanCopyUtil.copyProperties(detail, dispDetail, "productModel", "product");
				dispDetail.setProduct(null == detail.getProduct() ? null : detail.getProduct().toDisp(false));
				model.getDetails().add(dispDetail);
			}
		}
		return model;
	}
}
