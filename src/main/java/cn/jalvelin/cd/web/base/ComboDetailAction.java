/*
 * Handles the grid rows of a combo's detail lines. prepareSave supplies a fresh ComboDetail for
 * validateSave to check. validateSave checks the combo and the product, normalises the numeric
 * fields, then fills in the base unit ratio. That ratio comes from two lookups: the unit code
 * gives a ProductUnit, and that unit plus the product give a ProductUnitRelation. listjson returns
 * the details of the combo in comboId, and getService hands comboDetailService to the base class.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.d.service.ComboDetailService;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("comboDetailAction")
@Scope("prototype")
public class ComboDetailAction extends JQGridAction<ComboDetail> {

	private static final long serialVersionUID = 1L;
	private ComboDetailService comboDetailService;
	private Long comboId;
	private ProductUnitDao productUnitService;
	private ProductUnitRelationDao productUnitRelationService;

	@Resource
	public void setProductUnitService(ProductUnitDao productUnitService) {
		this.productUnitService = productUnitService;
	}

	@Resource
	public void setProductUnitRelationService(
			ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}

	@Resource(name = "comboDetailService")
	public void setComboDetailService(ComboDetailService comboDetailService) {
		this.comboDetailService = comboDetailService;
	}

	@Override
	public void prepareSave() {
		data = new ComboDetail();
	}

	@Override
	public void validateSave() {
		// Each missing reference adds its own error, and validation keeps going, so a request
		// missing both the combo and the product reports two errors.
		if (data.getCombo() == null || data.getCombo().getId() == null) {
			String errormsg = getText("pss.exception.empty",
					new String[] { getText("pss.combo") });
			this.addActionError(errormsg);
		}
		if (data.getProduct() == null || data.getProduct().getId() == null) {
			String errormsg = getText("pss.exception.empty",
					new String[] { getText("pss.product") });
			this.addActionError(errormsg);
		}
		// Formatting runs even when errors were already added above.
		formatNumericFields(data);
		// 设定最小单位的换算比例
		if (data.getProduct() != null && data.getProduct().getId() != null) {
			data.setBaseUnitRatio(setBaseUnitRatio(data.getProductUnit()));
		}
	}
	
	/**
	 * Reads the ratio rather than storing it, and the caller stores the result. It returns null
	 * when the unit code or the product-unit relation is not found. For example, an unknown unit
	 * code adds an error and a message and yields null.
	 */
	public Integer setBaseUnitRatio(String productUnitName) {
		Integer num = null;

		ProductUnit productUnit = productUnitService
				.findByUnitCode(productUnitName);
		if (productUnit != null) {
			ProductUnitRelation productUnitRelation = productUnitRelationService
					.findByProductAndUnit(data.getProduct().getId(),
							productUnit.getId());
			if (productUnitRelation != null) {
				num = productUnitRelation.getBaseUnitRatio();
			} else {
				addActionError("获取单位比例异常");
			}
		} else {
			addActionError("该单位已不存在，请检查");
		}

		// This is reached on either failure path, so any failed lookup produces both an action
		// error and this message.
		if (num == null) {
			addActionMessage("获取产品单位比例失败，请检查该商品");
		}
		return num;

	}
	
	/**
	 * Passes quantity, amount and price through NumberUtils.decimalOrZero and writes each result
	 * back into the same object.
	 */
	private void formatNumericFields(ComboDetail data) {
		data.setQuantity(NumberUtils.decimalOrZero(data.getQuantity()));
		data.setAmount(NumberUtils.decimalOrZero(data.getAmount()));
		data.setPrice(NumberUtils.decimalOrZero(data.getPrice()));
	}

	@Override
	public String listjson() {
		// Runs buildObjectQuery first. The result is replaced by the combo's details only when
		// comboId is neither null nor -1; otherwise actionJsonResult is left as it was.
		buildObjectQuery();
		if (null != comboId && comboId != -1) {
			List<ComboDetail> details = comboDetailService
					.findByComboId(comboId);
			actionJsonResult = new ActionJsonResult(details);
		}
		return "jsonList";
	}

	@Override
	protected GenericDao<ComboDetail> getService() {
		return comboDetailService;
	}

	public Long getComboId() {
		return comboId;
	}

	public void setComboId(Long comboId) {
		this.comboId = comboId;
	}

}
