/*
 * Holds the save-time logic shared by delivery and purchase order bills; subclasses supply the
 * bill DAO, a plan DAO and the accounting step. Before a save, doBeforeSave runs validate.
 * validate first rebuilds the memo text from the plans that the details point to, then posts
 * accounting only for bills with a fund account and a positive arap. setDefaultState fills a
 * missing state with the StateManager default. The business unit DAO is shared with subclasses for
 * their receivable or payable updates.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.dao.bill.ProductPlanCommonDao;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDetail;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.service.bill.IProductOrderBillService;
import cn.jalvelin.cd.util.number.NumberUtil;
import cn.jalvelin.cd.util.state.IDoWithState;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

@SuppressWarnings("all")
public abstract class ProductOrderBillService<T extends ProductOrderBillMaster>
		extends AbstractBillService implements IProductOrderBillService<T>,
		IDoWithState<T> {

	/**
	 * Must return the DAO whose collectPlanItems turns the grouped plan quantities into memo
	 * items.
	 */
	protected abstract ProductPlanCommonDao<? extends ProductPlanMaster> getPlanDao();

    protected BusinessUnitsDao businessUnitsDao;

    /**
     * Called only from validate, and only after the memos have been rebuilt.
     */
    protected abstract void postAccounting(T master);

    @Resource
    public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
        this.businessUnitsDao = businessUnitsDao;
    }

    /**
     * Fills the state only when it is null; an existing state is kept.
     */
    protected void canUpdate(T master) {
        if (master.getState() == null) {
            master.setState(StateManager.getDefaultState());
        }
    }

    /**
     * Memos are rebuilt before the accounting check, so bills that post nothing still get their
     * memos updated. A null arap counts as zero, so accounting is skipped for null, zero and
     * negative arap. For example, arap 50 with a fund account posts, while arap 0 does not.
     */
    protected void validate(T master) {
        afterSave(master);
        // 有资金账户且应收应付大于零时才记账
        if (master.getFundAccount() != null && NumberUtil.nullToZero(master.getArap()).compareTo(BigDecimal.ZERO) > 0) {
            postAccounting(master);
        }
    }

    private void afterSave(T master) {
        List<ProductOrderBillDetail> details = master.getDetails();
        // Keys are plan master ids. Each value holds one product-quantity pair per detail linked
        // to that plan, in detail order.
        Map<Long, List<ProductQuantity>> planMap = new HashMap<Long, List<ProductQuantity>>();
        for (ProductOrderBillDetail detail: details) {
            collectPlanQuantity(planMap, detail);
        }
        StringBuffer memos = buildMemoText(master, planMap);
        master.setMemos(memos.toString());
    }

    /**
     * Details with no plan master, or whose plan master has no id yet, are left out. Two details
     * on plan 7 give key 7 with two entries.
     */
    private void collectPlanQuantity(Map<Long, List<ProductQuantity>> planMap, ProductOrderBillDetail detail) {
        ProductPlanMaster planMaster = detail.getPlanMaster();
        if(null != planMaster){
            Long orderBillId = planMaster.getId();
            if(null != orderBillId){
                List<ProductQuantity> pqs = planMap.get(orderBillId);
                if(pqs != null){
                    pqs.add(new ProductQuantity(detail.getProduct(), detail.getQuantity()));
                }else{
                    pqs = new ArrayList<ProductQuantity>();
                    pqs.add(new ProductQuantity(detail.getProduct(), detail.getQuantity()));
                    planMap.put(orderBillId, pqs);
                }
            }
        }
    }

    /**
     * Existing memos come first and the plan items are appended in Set.toString form, so memos
     * "note" with items {A, B} give "note[A, B]". A null item set appends nothing, and null memos
     * start from empty. Running this again on the same master appends the items a second time.
     */
    private StringBuffer buildMemoText(T master, Map<Long, List<ProductQuantity>> planMap) {
        Set<String> planItems = getPlanDao().collectPlanItems(planMap);
        StringBuffer memos = new StringBuffer();
        if(master.getMemos() != null){
            memos.append(master.getMemos());
        }
        if(planItems != null){
            memos.append(planItems.toString());
        }
        return memos;
    }

	@Override
	protected void doBeforeSave(Object t) {
		validate((T) t);
	}

	@Override
	protected void setDefaultState(Object t) {
		canUpdate((T) t);
	}

}
