/*
 * Prototype-scoped controller for combo purchase bills that holds a ComboPurchaseMaster in data.
 * Save validation runs the base bill-number check and replaces the posted VIP card with the one
 * loaded from the DAO. It also requires an employee and rounds the master amount. syncDetailTotals
 * then rounds each detail, checks its combo, links it to the master, and reconciles the detail
 * total with the master amount. getService supplies comboPurchaseService to the inherited list,
 * view and state actions.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.VipCardDao;
import cn.jalvelin.cd.service.bill.ComboPurchaseService;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.ComboPurchaseDetail;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("comboPurchaseAction")
@Scope("prototype")
public class ComboPurchaseAction extends BillAction<ComboPurchaseMaster> {

	private static final long serialVersionUID = 1L;
	
	private ComboPurchaseService comboPurchaseService;
	
	private VipCardDao vipCardService;
	
	public ComboPurchaseAction() {
		this.data = new ComboPurchaseMaster();
	}
	
	@Resource
	public void setComboPurchaseService(ComboPurchaseService comboPurchaseService) {
		this.comboPurchaseService = comboPurchaseService;
	}
	
	@Override
	public void validateSave() {
		super.validateSave();
		// A card id of null or -1 counts as not chosen and raises an error; otherwise the
		// submitted card is swapped for the loaded entity.
		if(this.data.getVipCard() != null && this.data.getVipCard().getId() != null 
				&& this.data.getVipCard().getId() != -1){
			VipCard vipCard = this.vipCardService.getById(this.data.getVipCard().getId());
			this.data.setVipCard(vipCard);
		}else{
			addEmptyFieldError("pss.vipcard");
		}
		
		if(this.data.getEmployee() == null || this.data.getEmployee().getId() == null){
			addEmptyFieldError("pss.employee");
		}
		
		Integer scale = getAmountScale();
		
		Integer roundingMode = getRoundingMode();
		
		// The master amount is rounded before syncDetailTotals, which compares it against the
		// detail sum or fills it from that sum.
		this.data.setAmount(NumberUtils.decimalOrZero(this.data.getAmount()).setScale(scale, roundingMode));
		syncDetailTotals(this.data);
	}
	
	private void syncDetailTotals(ComboPurchaseMaster data) {
		List<ComboPurchaseDetail> items = data.getDetails();

		if (items != null) {
			BigDecimal totalAmount = BigDecimal.ZERO;

			getQuantityScale();
			Integer roundMode = getRoundingMode();
			Integer scale = getAmountScale();

			ComboPurchaseDetail item = null;
			// The first pass rounds each detail amount and adds a "pss.combo" error for every
			// detail whose combo is missing or -1, so two bad rows give two errors.
			for (int i = 0; i < items.size(); i++) {
				item = items.get(i);
				item.setAmount(NumberUtils.decimalOrZero(item.getAmount())
						.setScale(scale, roundMode));
				if (item.getCombo() == null || item.getCombo().getId() == null
						|| item.getCombo().getId() == -1
						) {
					addEmptyFieldError("pss.combo");
				}

			}

			if (items.size() > 0) {
				// The second pass gives each detail its master back-reference and sums the
				// amounts; e.g. details of 30.00 and 20.50 give 50.50. A master amount of 0
				// becomes 50.50, and a master amount of 50.00 reports a mismatch.
				for (ComboPurchaseDetail detail : items) {
					detail.setMaster(data);
					detail.setAmount(detail.getAmount().setScale(scale,
							roundMode));
					totalAmount = totalAmount.add(NumberUtils
							.decimalOrZero(detail.getAmount()));
				}

				// a zero master amount is filled from the details, otherwise both must agree
				BigDecimal masterAmount = this.data.getAmount();
				if (!NumberUtils.isZero(masterAmount)) {
					if (totalAmount.compareTo(masterAmount) != 0) {
						addDetailTotalMismatchError();
					}
				} else {
					this.data.setAmount(totalAmount);
				}
			} else {
				// An empty list and a null list, at 300, both report the same missing-detail
				// error.
				addEmptyDetailError();
			}
		} else {
			addEmptyDetailError();
		}
	}
	
	/**
	 * Returns a newly generated bill number.
	 */
	public String getItem(){
		// Returns a newly generated bill number in the JSON result.
		actionJsonResult = new ActionJsonResult((Object) comboPurchaseService.generateItem());
        return "jsonList";
	}
	
	@Override
	protected GenericDao<ComboPurchaseMaster> getService() {
		return this.comboPurchaseService;
	}

	@Resource(name="vipCardService")
	public void setVipCardService(VipCardDao vipCardService) {
		this.vipCardService = vipCardService;
	}
	
	
}
