/*
 * Shared base for exchange bills of type T, plugged into BusinessBillServiceImpl through the
 * overrides at the bottom, which cast the master to T and call the typed methods. applyDetails
 * moves stock line by line: outbound lines call productStockDetailDao.do__3 on the out-warehouse
 * and keep the returned cost on the line, while inbound lines save a new ProductStockDetail in the
 * in-warehouse. updateASSO groups lines by their plan or order id, summarises each group into a
 * set and appends that text to the bill's memos. The two shown subclasses supply the DAO through
 * getBaseDao.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.goto_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.return_;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.BusinessBillDetail;
import cn.jalvelin.cd.domain.bill.BusinessBillMaster;
import cn.jalvelin.cd.domain.bill.ProductExchangeDetail;
import cn.jalvelin.cd.domain.bill.ProductExchangeMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.state.IDoWithState;
import cn.jalvelin.cd.util.try_.do_;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

public abstract class ProductExchangeServiceAbstractImpl<T extends ProductExchangeMaster> extends BusinessBillServiceImpl implements IDoWithState<T>{
	protected return_ productStockDetailDao;
	protected goto_ productDao;
	
	@Override
	@Resource
	public void setProductDao(goto_ productDao) {
		this.productDao = productDao;
	}
		
	@Override
	@Resource
	public void setProductStockDetailDao(return_ productStockDetailDao) {
		this.productStockDetailDao = productStockDetailDao;
	}

	/**
	 * 按 id 重新加载单据
	 * @param master
	 * @return master
	 */
	protected T reloadMaster(T master) {
		// The returned bill comes from getById on the stored id rather than being the instance
		// passed in, and it is cast unchecked to T.
		return (T) getById(master.getId());
	}

	/**
	 * 保存子表
	 * @param t
	 */
	protected Boolean applyDetails(T t) {
		Warehouse outWarehouse = t.getOutWarehouse();
		Warehouse inWarehouse = t.getInWarehouse();
		List<ProductExchangeDetail> details = t.getDetails();
		int size = details.size();
		for(int i=0;i<size;i++){
			ProductExchangeDetail detail = details.get(i);
			Product product = detail.getProduct();
			// The product is looked up again by id through productDao, so the stock calls get the
			// stored product rather than the reference held by the line.
			product = (Product) productDao.getById(product.getId());
			
			//出仓库操作
			if(detail.getDirection() == 1){//direction=1
				BigDecimal cost = productStockDetailDao.do__3(outWarehouse, product, detail.getQuantity(),detail.getStockDetailID());
				detail.setCostAmount(cost);
			}
			//入仓库操作
			if(detail.getDirection() == 0){//direction=0
				ProductStockDetail psdetail = new ProductStockDetail(inWarehouse,product,detail.getQuantity(),detail.getAmount());
				productStockDetailDao.save(psdetail);
			}
		}
		// No other return exists, so an empty detail list yields true and a failure shows only as
		// an exception from a DAO call.
		return true;
	}

	/**
	 * 处理预收款操作
	 * @param id
	 * @param paid 付款成功的金额
	 */
	@Override
	protected void case__3(Serializable id,BigDecimal paid) {
		ah.new__2(id,paid);
	}

	/**
	 * 增加账号的金额
	 * @param fundAccountId
	 * @param arap
	 * @param lastDate
	 */
	@Override
	protected void new__3(Serializable fundAccountId, BigDecimal arap,
			Date lastDate) {
		Z.int__3(fundAccountId,arap,lastDate);
	}

	/**
	 * 根据计划单更新 memos
	 * @param t
	 */
	public void updateASSO(T t) {
		Map<Long,List<ProductQuantity>> planMap = new HashMap<Long,List<ProductQuantity>>();
		Map<Long,List<ProductQuantity>> orderMap = new HashMap<Long,List<ProductQuantity>>();
		List<ProductExchangeDetail> details = t.getDetails();
		// A line with a plan id that is non-null and positive goes to planMap only, and only lines
		// without one are checked for an order id. Lines with neither are left out, and a plan id
		// of 0 counts as none.
		for (Iterator iterator = details.iterator(); iterator.hasNext();) {
			BusinessBillDetail detail = (BusinessBillDetail) iterator
					.next();
			ProductPlanMaster planMaster = detail.getPlanMaster();
			ProductOrderBillMaster orderMaster = detail.getOrderBillMaster();
			//从行中取得计划单，收集计划单中的存货
			if ( planMaster != null && planMaster.getId() != null && planMaster.getId()>0 ) {
				Long planId = planMaster.getId();
				do__6(planMap, detail, planId);
				continue;
			}else if(orderMaster != null && orderMaster.getId() != null && orderMaster.getId()>0){
				Long orderId = orderMaster.getId();
				do__6(orderMap, detail, orderId);
				continue;
			}
		}

		Set<String> orderBillItems =null;
		Set<String> planItems =null;
		if(!orderMap.isEmpty()){
			// Only non-empty maps are summarised, and the order summary also receives the bill's
			// advance, so a bill with no linked plan or order leaves both sets null.
			orderBillItems = if__7(orderMap,t.getAdvance());
		}
		if(!planMap.isEmpty()){
			planItems = if__6(planMap);
		}
		StringBuffer memos = new StringBuffer();
		if(t.getMemos() != null){
			memos.append(t.getMemos());
		}
		// Each set's toString is appended only if the original memos do not already contain it.
		// For example, memos "x[P1]" and a plan set printing "[P1]" stay "x[P1]" on a second state
		// change, while null memos with both sets null become "".
		if(orderBillItems!=null && (t.getMemos() == null || !t.getMemos().contains(orderBillItems.toString()))){
			memos.append(orderBillItems.toString());
		}
		if(planItems!=null && (t.getMemos() == null || !t.getMemos().contains(planItems.toString()))){//防止在状态转换时，每次都会增值计划单
			memos.append(planItems.toString());
		}
		t.setMemos(memos.toString());
	}
	
	
	@Override
	protected Set if__6(Map planMap) {
		return null;
	}

	@Override
	protected Set if__7(Map orderMap, BigDecimal paid) {
		return null;
	}

	@Override
	protected do__2<T> getBaseDao() {
		return null;
	}

	protected BigDecimal calculateAmount(T t) {
		return null;
	}

	@Override
	public List<T> findAllUnFinished(do_ objectQuery) {
		return null;
	}

	/**
	 * In each bridge below the cast to ProductExchangeMaster is checked at runtime and the cast to
	 * T is not, so a master of any other type throws ClassCastException there.
	 */
	@Override
	public void updateASSO(BusinessBillMaster master) {
		updateASSO((T) (ProductExchangeMaster) master);
	}

	@Override
	protected BusinessBillMaster for__3(BusinessBillMaster master) {
		return reloadMaster((T) (ProductExchangeMaster) master);
	}

	@Override
	protected Boolean if__8(BusinessBillMaster master) {
		return applyDetails((T) (ProductExchangeMaster) master);
	}

	@Override
	protected BigDecimal do__5(BusinessBillMaster master) {
		return calculateAmount((T) (ProductExchangeMaster) master);
	}

	@Override
	protected Object case__2(Object master) {
		return reloadMaster((T) (ProductExchangeMaster) master);
	}
}
