/*
 * Base for order-bill services whose lines can point at plan bills. When a bill is posted, doPost
 * first rebuilds the memos: it groups the lines' product quantities by plan id, passes that map to
 * getPlanDao().do__3 and appends the returned set's text to the existing memos. It then calls the
 * subclass's saveFundAccount, but only when the bill has a fund account and a positive arap.
 * setDefaultState gives a bill StateManager.getDefaultState() only when it has no state yet.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.int_;
import cn.jalvelin.cd.do_.if_.throw_;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDetail;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.service.bill.IProductOrderBillService;
import cn.jalvelin.cd.util.new_.if_;
import cn.jalvelin.cd.util.state.IDoWithState;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ProductOrderBillServiceAbstractImpl<T extends ProductOrderBillMaster>  extends BillStateServiceImpl implements IProductOrderBillService<T>, IDoWithState<T> {
	protected int_ businessUnitsDao;
	/**
	 * Subclasses supply the plan DAO that summarises plan quantities in buildMemos and the
	 * fund-account save that updateMemosAndAdvance triggers.
	 */
	protected abstract throw_<? extends ProductPlanMaster> getPlanDao();
	protected abstract void saveFundAccount(T master);

	/**
	 * @param businessUnitsDao
	 *            the businessUnitsDao to set
	 */
	public void setBusinessUnitsDao(int_ businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	protected void setDefaultState(T master) {
		if( master.getState() == null ) {
			master.setState( StateManager.getDefaultState() );
		}
	}

	/**
	 * 修改备忘录、保存预收款
	 * @param master
	 */
	protected void updateMemosAndAdvance(T master) {
		/* 设置计划单信息到备忘录 */
		updateMemos( master );
		/* 保存预收款/增值至客户的帐号上*/
		if (master.getFundAccount()!=null && if_.try__3(master.getArap()).compareTo(BigDecimal.ZERO) > 0){
			// Memos are always updated first. This save runs only when a fund account is set and
			// the value if_.try__3 returns for arap is strictly above zero, so zero or a negative
			// amount saves nothing.
			saveFundAccount(master);
		}
	}
	
	/**
	 * 把计划单号加在备忘录中
	 * @param master
	 */
	private void updateMemos(T master) {
		List<ProductOrderBillDetail> details = master.getDetails();
		Map<Long,List<ProductQuantity>> planMap = new HashMap<Long,List<ProductQuantity>>();
		
		for (ProductOrderBillDetail detail : details) {
			addPlanQuantity(planMap, detail);
		}

		StringBuffer memos = buildMemos(master, planMap);
		master.setMemos(memos.toString());
	}
	
	/**
	 * 计算每个计划单中的每个产品的数量
	 * @param planMap
	 * @param detail
	 */
	private void addPlanQuantity(Map<Long,List<ProductQuantity>> planMap, ProductOrderBillDetail detail) {
		ProductPlanMaster planMaster = detail.getPlanMaster();
		if( null != planMaster ) {
			Long orderBillId = planMaster.getId();
			if(null!=orderBillId){
		    	// Lines sharing a plan id add to one list, one ProductQuantity per line. Two lines
		    	// of plan 7 give {7: [pq1, pq2]}, and the same product on both lines appears twice
		    	// rather than summed. Lines with no plan or no plan id are skipped.
		    	List<ProductQuantity> pqs = planMap.get(orderBillId);
			    if( pqs != null ) {
					pqs.add( new ProductQuantity( detail.getProduct(), detail.getQuantity() ));
				}else{
					pqs = new ArrayList<ProductQuantity>();
					pqs.add( new ProductQuantity( detail.getProduct(), detail.getQuantity() ));
					planMap.put( orderBillId, pqs);
				}
			}
		}
	}

	/**
	 * 构造备忘录
	 * @param master
	 * @param planMap
	 */
	private StringBuffer buildMemos(T master, Map<Long,List<ProductQuantity>> planMap) {
		// do__3 is called even when planMap is empty.
		Set<String> planItems = getPlanDao().do__3(planMap);
		
		StringBuffer memos = new StringBuffer();
		if(master.getMemos()!=null){
			memos.append(master.getMemos());
		}
		// The set's text is appended whether or not the memos already contain it.
		if(planItems!=null){
			memos.append(planItems.toString());
		}
		return memos;
	}

	@Override
	protected void doPost(Object master) {
		updateMemosAndAdvance((T) (ProductOrderBillMaster) master);
	}

	@Override
	protected void setDefaultState(Object master) {
		setDefaultState((T) (ProductOrderBillMaster) master);
	}

}
