/*
 * Shared base for exchange bills whose rows each carry a direction. On posting, outbound rows are
 * costed against the out warehouse and inbound rows create new stock records in the in warehouse.
 * Payments raise the fund account balance and the business unit's receivable. postBill groups rows
 * by linked plan or order and appends the rendered names to the memo, using collectNames and
 * collectNamesWithAmount, which return null in this class. Subclasses supply the DAO, the master
 * class name and the discard behaviour.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.BusinessBillDetail;
import cn.jalvelin.cd.domain.bill.ProductExchangeDetail;
import cn.jalvelin.cd.domain.bill.ProductExchangeMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.state.IDoWithState;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

/**
 * 换货单服务基类：按明细方向出库或入库。
 */
public abstract class ProductExchangeService<T extends ProductExchangeMaster>
		extends AbstractBusinessBillService<T> implements IDoWithState<T> {
	protected ProductDao productDao;
	@Override
	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Override
	protected T loadDbMaster(T master) {
		// Re-reads the bill by id, returning the stored copy rather than the edited one passed in.
		return (T) getById(master.getId());
	}

	@Override
	protected BigDecimal getDbAdvance(T master) {
		return null;
	}

	@Override
	protected Boolean handleRelatedBills(T master) { // 出,减少产品数量;入,增加产品数量
		Warehouse outWarehouse = master.getOutWarehouse();
		Warehouse inWarehouse = master.getInWarehouse();
		List<ProductExchangeDetail> details = master.getDetails();
		int size = details.size();
		for (int i = 0; i < size; i++) {

			ProductExchangeDetail detail = details.get(i);
			Product product = detail.getProduct();
			// The product is reloaded through productDao so the stock calls receive the stored
			// entity.
			product = productDao.findById(product.getId());
			// Direction 1 deducts the quantity and keeps the returned cost on the row, direction 0
			// adds stock at the entered amount, and any other value is skipped. The method returns
			// true in every case.
			if (detail.getDirection() == 1) { // 出
				BigDecimal cost = productStockDetailService.calcStockQuantity(outWarehouse,
						product, detail.getQuantity(), detail.getStockDetailID(),
						false);
				detail.setCostAmount(cost);
			}

			if (detail.getDirection() == 0) {// 入
				ProductStockDetail psdetail = new ProductStockDetail(
						inWarehouse,
						product, detail.getQuantity(),
						detail.getAmount());
				productStockDetailService.insert(psdetail);
			}

		}

		return true;
	}

	@Override
	protected void recordPayment(Long id, BigDecimal paid) {
		// The paid amount is added to the fund account; for example, paying 50 raises its balance
		// by 50.
		fundAccountDao.increaseBalance(id, paid);
	}

	@Override
	protected void recordUnitPayment(Long id, BigDecimal ARAP, Date lastDate) {
		businessUnitsService.addReceivable(id, ARAP, lastDate);
	}

	/*
	 * 在备注中写上关联的订单或计划
	 */
	@Override
	public void postBill(T master) {
		Map<Long,List<ProductQuantity>> planMap = new HashMap<Long,List<ProductQuantity>>();
		Map<Long,List<ProductQuantity>> orderMap = new HashMap<Long,List<ProductQuantity>>();
		List<ProductExchangeDetail> details = master.getDetails();
		for(BusinessBillDetail detail : details){
			ProductPlanMaster planMaster = detail.getPlanMaster();
			ProductOrderBillMaster orderMaster = detail.getOrderBillMaster();
			// A row linked to both a plan and an order is counted under the plan only; a null id,
			// or an id of zero or below, is ignored.
			if(planMaster != null && planMaster.getId() != null && planMaster.getId() > 0L){
				Long planId = planMaster.getId();
				this.addQuantityToPlan(planMap, detail, planId);
			}else if(orderMaster != null && orderMaster.getId() != null && orderMaster.getId() > 0L){
				Long orderId = orderMaster.getId();
				this.addQuantityToPlan(orderMap, detail, orderId);
			}
		}
		Set<String> orderBillItems = null;
		Set<String> planItems = null;
		if(!orderMap.isEmpty()){
			orderBillItems = (Set<String>) this.collectNamesWithAmount(orderMap,master.getAdvance());
		}
		if(!planMap.isEmpty()){
			planItems = (Set) this.collectNames(planMap);
		}
		StringBuffer memos = new StringBuffer();
		if(master.getMemos() != null){
			memos.append(master.getMemos());
		}
		// The existing memo text is kept. Each set's toString form, such as "[A, B]", is appended
		// only if the memo does not already contain it, so posting twice does not duplicate it.
		if(orderBillItems != null && memos.indexOf(orderBillItems.toString()) < 0){
			memos.append(orderBillItems.toString());
		}
		if(planItems != null && memos.indexOf(planItems.toString()) < 0){
			memos.append(planItems.toString());
		}
		master.setMemos(memos.toString());
	}

	@Override
	protected Set collectNames(final Map planMap){
		return null;
	}
	@Override
	protected Set collectNamesWithAmount(final Map orderMap,BigDecimal paid){
		return null;
	}

	@Override
	protected GenericDao<T> getCardOptions() {
		return null;
	}

	@Override
	public List<T> queryList(HqlQuery objectQuery) {
		return null;
	}

}
