/*
 * Sells combos to VIP card holders as a bill, crediting the card with per-product stock.
 * initNewMaster checks each line and the card before the base bill setup runs. For each line,
 * applyBill hands the card, combo and quantity to purchaseCombo, then to the card DAO's own
 * purchaseCombo. purchaseCombo loads the combo's detail rows and passes them to addVipStocks.
 * addVipStocks turns each row into a VipStock record for the card and product, either merging into
 * an existing record or saving a new one, and uses calcBaseQuantity to convert the row's quantity
 * to base units.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ComboDao;
import cn.jalvelin.cd.dao.base.ComboDetailDao;
import cn.jalvelin.cd.a.dao.VipCardDao;
import cn.jalvelin.cd.dao.bill.VipStockDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.domain.bill.ComboPurchaseDetail;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.exception.MessageException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("comboPurchaseService")
public class ComboPurchaseService extends AbstractBillService<ComboPurchaseMaster> implements
		cn.jalvelin.cd.service.bill.ComboPurchaseService {
	private cn.jalvelin.cd.dao.bill.ComboPurchaseDao comboPurchaseDao;
	private ComboDetailDao comboDetailDao;
	private VipStockDao vipStockDao;
	private VipCardDao vipCardDao;
	private ComboDao comboDao;

	@Resource
	public void setComboDao(ComboDao comboDao) {
		this.comboDao = comboDao;
	}

	@Resource
	public void setVipCardDao(VipCardDao vipCardDao) {
		this.vipCardDao = vipCardDao;
	}

	@Resource
	public void setVipStockDao(VipStockDao vipStockDao) {
		this.vipStockDao = vipStockDao;
	}

	@Resource
	public void setComboDetailDao(ComboDetailDao comboDetailDao) {
		this.comboDetailDao = comboDetailDao;
	}

	@Resource
	public void setComboPurchaseDao(
			cn.jalvelin.cd.dao.bill.ComboPurchaseDao comboPurchaseDao) {
		this.comboPurchaseDao = comboPurchaseDao;
	}

	@Override
	protected ComboPurchaseMaster loadMaster(ComboPurchaseMaster master) {
		return (ComboPurchaseMaster) this.getById(master.getId());
	}

	/**
	 * Validates a new purchase before the base setup runs. Each line's combo is reloaded and its
	 * level is checked against the card, then the bill amount is checked against the card balance
	 * and the card's expiry. Any failure throws MessageException, so super.initNewMaster is not
	 * reached.
	 */
	@Override
	protected void initNewMaster(ComboPurchaseMaster master) {
		List<ComboPurchaseDetail> details = master.getDetails();
		List<ComboPurchaseDetail> newDetails = new ArrayList<>();
		VipType vipTypeInVipCard = master.getVipCard().getVipType();
		for (ComboPurchaseDetail detail : details) {
			// Replaces the submitted combo with the stored one, so the level check and the later
			// steps see its stored fields.
			Combo combo = this.comboDao.findById(detail.getCombo()
					.getId());

			VipType vipTypeInCombo = combo.getVipType();
			// A combo with no VIP type is open to any card. Otherwise its pointsBaseAutoUpdate
			// must not exceed the card type's: a combo at 500 against a card at 300 throws, and
			// 300 against 300 passes.
			if ((null != vipTypeInCombo)
					&& (vipTypeInCombo.getPointsBaseAutoUpdate().compareTo(vipTypeInVipCard.getPointsBaseAutoUpdate()) > 0)) {
				throw new MessageException("pss.exception.vipcard",
						"pss.levelnotenough");
			}

			detail.setCombo(combo);

			newDetails.add(detail);
		}

		master.setDetails(newDetails);

		VipCard vipCard = master.getVipCard();
		// BigDecimal.compareTo returns 1 only when the bill amount is larger than the balance, so
		// an amount equal to the balance is allowed.
		if (master.getAmount().compareTo(vipCard.getCurrentAmount()) == 1) {
			throw new MessageException("pss.exception.vipcard", "pss.notenough");
		}

		Date now = new Date();
		// A card without a valid date never expires; a card whose valid date lies before now is
		// refused.
		if ((null != vipCard.getValidDate())
				&& (vipCard.getValidDate().getTime() < now.getTime())) {
			throw new MessageException("pss.exception.state", "pss.vipcard");
		}

		super.initNewMaster(master);
	}

	/**
	 * Credits the card with one combo bought quantity times, using the combo's stored detail rows;
	 * only the id of the passed combo is read here.
	 */
	@Override
	public void purchaseCombo(VipCard vipCard, Combo combo, BigDecimal quantity) {
		List<ComboDetail> comboDetails = this.comboDetailDao.findByComboId(combo
				.getId());

		this.addVipStocks(vipCard, comboDetails, quantity);
	}

	@Override
	protected String getMasterClassName() {
		return "ComboPurchaseMaster";
	}

	/**
	 * Each line is applied in two steps: purchaseCombo writes the card's per-product VipStock
	 * records, and the card DAO's purchaseCombo then gets the same card, combo and quantity.
	 */
	@Override
	protected void applyBill(ComboPurchaseMaster master) {
		List<ComboPurchaseDetail> details = master.getDetails();
		for (ComboPurchaseDetail detail : details) {
			BigDecimal quantity = detail.getQuantity();
			Combo combo = detail.getCombo();
			this.purchaseCombo(master.getVipCard(), combo, quantity);
			this.vipCardDao.purchaseCombo(master.getVipCard(), combo, quantity);
		}
	}

	@Override
	protected void revertBill(ComboPurchaseMaster master) {
	}

	@Override
	protected ComboPurchaseMaster createMaster() {
		return new ComboPurchaseMaster();
	}

	@Override
	protected GenericDao<ComboPurchaseMaster> getCardOptions() {
		return this.comboPurchaseDao;
	}

	/**
	 * Amounts add the row's amount × quantity, and quantities add quantity × the row's base
	 * quantity. For example, a row of 2 boxes at 6 per box with amount 50, bought 3 times, adds
	 * 150 to the amount and 3 × 12 = 36 to the quantity.
	 */
	public void addVipStocks(VipCard vipCard, List<ComboDetail> comboDetails,
			BigDecimal quantity) {
		for (ComboDetail comboDetail : comboDetails) {
			List<VipStock> vipStocks = this.vipStockDao
					.findStockByCardAndProduct(vipCard, comboDetail
							.getProduct());

			// The product's default unit relation only supplies the unit name stored on the stock
			// record; it does not affect the quantities.
			ProductUnitRelation productUnitRelation = this.productUnitRelationDao
					.findDefaultByProductId(comboDetail.getProduct().getId());

			BigDecimal productQuantity = calcBaseQuantity(comboDetail, comboDetail
					.getProduct());
			if ((null != vipStocks) && (vipStocks.size() > 0)) {
				// Only the first match is changed; any further records for the same card and
				// product are left as they are.
				VipStock vipStock = vipStocks.get(0);
				vipStock.setPrice(comboDetail.getPrice());

				if ((null != productUnitRelation)
						&& (null != productUnitRelation.getProductUnit())) {
					vipStock.setProductUnit(productUnitRelation
							.getProductUnit().getName());
				}

				// Current and total figures grow by the same amounts, and consumed figures are
				// untouched. Price, unit and memos are overwritten with this row's values.
				vipStock.setCurrentAmount(vipStock.getCurrentAmount().add(
						comboDetail.getAmount().multiply(quantity)));
				vipStock.setCurrentQuantity(vipStock.getCurrentQuantity()
						.add(quantity.multiply(productQuantity)));
				vipStock.setTotalAmount(vipStock.getTotalAmount().add(
						comboDetail.getAmount().multiply(quantity)));
				vipStock.setTotalQuantity(vipStock.getTotalQuantity().add(
						quantity.multiply(productQuantity)));

				// The start date and expiry are reset from now on every purchase, so buying again
				// also moves or clears the expiry of stock left from before.
				vipStock.setBeginDate(new Date());
				// Valid days of null or 0 mean no expiry; otherwise the expiry is now moved on by
				// validDays through DateUtil2.addToDate.
				if ((null == comboDetail.getValidDays())
						|| (0 == comboDetail.getValidDays().intValue())) {
					vipStock.setInvalidDate(null);
				} else {
					vipStock.setInvalidDate(DateUtil2.addToDate(new Date(),
							5, comboDetail.getValidDays().intValue()));
				}
				vipStock.setMemos(comboDetail.getMemos());
				this.vipStockDao.update(vipStock);
			} else {
				VipStock vipStock = new VipStock();
				vipStock.setVipCard(vipCard);
				vipStock.setProduct(comboDetail.getProduct());
				if ((null != productUnitRelation)
						&& (null != productUnitRelation.getProductUnit())) {
					vipStock.setProductUnit(productUnitRelation
							.getProductUnit().getName());
				}
				vipStock.setPrice(comboDetail.getPrice());
				// A new record starts with nothing consumed, and its current figures equal its
				// totals.
				vipStock.setConsumedAmount(new BigDecimal(0));
				vipStock.setConsumedQuantity(new BigDecimal(0));
				vipStock.setCurrentAmount(comboDetail.getAmount().multiply(
						quantity));
				vipStock.setCurrentQuantity(quantity.multiply(productQuantity));
				vipStock.setTotalAmount(comboDetail.getAmount().multiply(
						quantity));
				vipStock.setTotalQuantity(quantity.multiply(productQuantity));
				vipStock.setBeginDate(new Date());
				if ((null == comboDetail.getValidDays())
						|| (0 == comboDetail.getValidDays().intValue())) {
					vipStock.setInvalidDate(null);
				} else {
					vipStock.setInvalidDate(DateUtil2.addToDate(new Date(),
							5, comboDetail.getValidDays().intValue()));
				}
				vipStock.setMemos(comboDetail.getMemos());
				this.vipStockDao.save(vipStock);
			}
		}
	}

	@Override
	public String generateItem() {
		return generateNo(getMasterClassName());
	}

	/**
	 * Converts the detail's quantity into the product's base unit. It looks up the unit by the
	 * code on the detail, then the relation between that unit and the product, and multiplies by
	 * the relation's base-unit ratio. If the unit, relation or ratio is missing, the quantity is
	 * returned unchanged: 2 with ratio 6 gives 12, and 2 with no relation gives 2.
	 */
	public BigDecimal calcBaseQuantity(ComboDetail detail, Product product) {
		String productUnitStr = detail.getProductUnit();
		ProductUnit productUnit = this.productUnitDao
				.findByCode(productUnitStr);
		ProductUnitRelation productUnitRelation = null;
		if (null != productUnit) {
			productUnitRelation = this.productUnitRelationDao
					.findByUnitAndProduct(productUnit, product);
		}
		Integer num = null;
		if (null != productUnitRelation) {
			num = productUnitRelation.getBaseUnitRatio();
		}
		BigDecimal quantity = null;
		if (null != num) {
			quantity = detail.getQuantity().multiply(
					new BigDecimal(num.intValue()));
		} else {
			quantity = detail.getQuantity();
		}
		return quantity;
	}
}
