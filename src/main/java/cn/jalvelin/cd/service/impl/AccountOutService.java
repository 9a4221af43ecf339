/*
 * Builds and posts payment bills for supplier payables on top of AccountBillService. During
 * posting the parent calls the overrides here: the payable owed to the supplier drops, the fund
 * account balance falls, and each detail's payment is applied to the purchase, purchase return or
 * purchase order bill it names. queryBillInfos merges the open documents of those three kinds,
 * with returns and order bills negated. findAccountOutByIds drafts a one-line payment for the
 * unpaid rest of one purchase.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.dao.bill2.AccountOutDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountCommonDetail;
import cn.jalvelin.cd.domain.bill.AccountOutMaster;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.service.bill.IAccountOutService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.DateHelper;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("accountOutService")
public class AccountOutService extends AccountBillService<AccountOutMaster> implements IAccountOutService {

	private AccountOutDao accountOutDao;

	private ProductPurchaseDao productPurchaseDao;

	private ProductPurchaseReturnDao productPurchaseReturnDao;

	private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;

	/**
	 * This class keeps its own businessUnitsDao, filled by the overriding setter below, and
	 * updateBusinessUnitArap reads this field.
	 */
	private BusinessUnitsDao businessUnitsDao;

	@Resource
	public void setProductOrderBillPurchaseDao(ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
		this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
	}

	@Resource
	public void setProductPurchaseReturnDao(ProductPurchaseReturnDao productPurchaseReturnDao) {
		this.productPurchaseReturnDao = productPurchaseReturnDao;
	}

	@Override
	@Resource
	public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	@Resource
	public void setProductPurchaseDao(ProductPurchaseDao productPurchaseDao) {
		this.productPurchaseDao = productPurchaseDao;
	}

	@Resource
	public void setAccountOutDao(AccountOutDao accountOutDao) {
		this.accountOutDao = accountOutDao;
	}

	@Override
	protected void updateBusinessUnitArap(Serializable unitId, BigDecimal paid) {
		// A payment lowers what is owed to the supplier by the paid amount; the date argument is
		// null.
		businessUnitsDao.reducePayableWithDate(unitId, paid, null);
	}
	
	@Override
	protected GenericDao<AccountOutMaster> getDao() {
		return this.accountOutDao;
	}

	@Override
	protected void updateFundAccount(FundAccount fundAccount, BigDecimal amount) {
		// Money paid out leaves the chosen fund account, so its balance falls by the amount.
		fundAccountDao.reduceBalance(fundAccount.getId(), amount);
	}

	@Override
	protected void postDetail(AccountCommonDetail detail){
		BigDecimal currentPay = detail.getCurrentPay();
		Integer billType = detail.getBillType();
		// A detail with no bill type is skipped silently, while an unknown non-null type aborts
		// with BusinessException.
		if(null != billType){
			Long billId = detail.getBillId();
			switch(billType){
			case 1:
				// Purchases and purchase order bills receive currentPay as it is; only purchase
				// returns are given its absolute value.
				productPurchaseDao.applyPaid(productPurchaseDao.getById(billId), currentPay);
				break;
			case 11:
				productPurchaseReturnDao.applyPaid(productPurchaseReturnDao.getById(billId), currentPay.abs());
				break;
			case 7:
				productOrderBillPurchaseDao.applyPaid(productOrderBillPurchaseDao.getById(billId), currentPay);
				break;
			default:
				throw new BusinessException("pss.exception.notsupport", "pss.billtype");
			}
		}
	}

	@Override
	public List<BillBaseInfo> queryBillInfos(ObjectQuery objectQuery) {
		//先查询出三个数据，进行整合
		//组装传递的数据
		List<BillBaseInfo> arBills = new ArrayList<BillBaseInfo>();
		//查询purchase
		ObjectQuery purchaseQuery = objectQuery;
		List<ProductPurchaseMaster> purchases = productPurchaseDao.queryMasters(purchaseQuery);
		// Purchase masters are copied field by field into the shared view, leaving out details,
		// warehouse and employee; the employee becomes a name, or an empty string when absent.
		for (ProductPurchaseMaster delivery : purchases) {
			BillBaseInfo billInfo = new BillBaseInfo();
			//设置需要传递的属性值
			BeanCopyUtil.copyProperties(delivery, billInfo, "details", "warehouse", "employee");
			//非空属性单独设置
			billInfo.setBillType(1);
			billInfo.setEmployee(delivery.getEmployee() == null ? "" : delivery.getEmployee().getName());
			// needPay is the open part, for example arap 200 and paidArap 50 give 150.
			billInfo.setNeedPay(delivery.getArap().subtract(delivery.getPaidArap()));
			arBills.add(billInfo);
		}
		//查询purchaseReturn
		ObjectQuery purchaseReturnQuery = objectQuery;
		List<ProductPurchaseReturnMaster> purchaseReturns = productPurchaseReturnDao.queryMasters(purchaseReturnQuery);
		for (ProductPurchaseReturnMaster dr : purchaseReturns) {
			// Returns show every money field negated so they offset purchases; with arap 40 and
			// paidArap 10 the row shows -40, -10 and needPay -40 - (-10) = -30.
			BillBaseInfo billInfo = new BillBaseInfo(11, dr.getId(), dr.getBillDate(), dr.getItem(), (dr.getEmployee()==null)?"":dr.getEmployee().getName());
			//这里传递退货单需要做成负数
			billInfo.setAmount(dr.getAmount().negate());
			//这里需要详细设置其他属性
			billInfo.setDiscount(dr.getDiscount().negate());
			billInfo.setArap(dr.getArap().negate());
			billInfo.setPaidArap(dr.getPaidArap().negate());
			//设置员工属性
			billInfo.setEmployee((dr.getEmployee()==null)?"":dr.getEmployee().getName());
			billInfo.setNeedPay(billInfo.getArap().subtract(billInfo.getPaidArap()));
			arBills.add(billInfo);
		}
		//查询ob
		ObjectQuery orderbillQuery = objectQuery;
		List<ProductOrderBillPurchaseMaster> purchaseMasters = productOrderBillPurchaseDao.queryMasters(orderbillQuery);
		for (ProductOrderBillPurchaseMaster ord : purchaseMasters) {
			// Purchase order bills get type 7 and the same negation, with the same null check on
			// the employee.
			BillBaseInfo billInfo = new BillBaseInfo(7, ord.getId(), ord.getBillDate(), ord.getItem(), (ord.getEmployee()==null)?"":ord.getEmployee().getName());
			//这里传递采购订单需要做成负数
			billInfo.setAmount(ord.getAmount().negate());
			//这里需要详细设置其他属性
			billInfo.setDiscount(ord.getAmount().negate());
			billInfo.setArap(ord.getArap().negate());
			billInfo.setPaidArap(ord.getPaidArap().negate());
			//设置员工属性
			billInfo.setEmployee((ord.getEmployee()==null)?"":ord.getEmployee().getName());
			billInfo.setNeedPay(billInfo.getArap().subtract(billInfo.getPaidArap()));
			arBills.add(billInfo);
		}

		return arBills;
	}
	/**
	 * 通过采购主单id（masterId）、资金账号id和员工id生成付款单
	 * 未付金额为0时返回null
	 */
	@Override
	public AccountOutMaster findAccountOutByIds(Long masterId, Long accountId, Long empId) {
		//通过主单据ID获得ar
		ProductCommonMaster master = findPurchase(masterId);
		// If no purchase has masterId, this empty object, not null, is what the caller receives.
		AccountOutMaster data = new AccountOutMaster();
		if (master!=null){
			//将未付款的数量放在数据中
			BigDecimal payMoney = master.getArap().subtract( master.getPaidArap());
			//precondition,不能为0
			if(payMoney.signum()!=0){
				data.setEmployee(new Employee(empId));
				data.setFundAccount(findFundAccount(accountId));
				//利用日期生成
				Date time = DateHelper.parseDate(DateHelper.formatDate(getDbTime()));
				data.setBillDate(time);
				data.setPaid(payMoney);
				data.setAmount(payMoney);
				data.setDiscount(BigDecimal.ZERO);
				//将主单信息放在细表中
				AccountCommonDetail accountCommonDetail = createDetail(master,payMoney,time);
				accountCommonDetail.setMaster(data);
				data.getDetails().add(accountCommonDetail);
				data.setBusinessUnit(master.getBusinessUnit());
				// generateItem is fed the bill date, so the date has to be set before the item
				// number is made.
				String item =generateItem(data.getBillDate());
				data.setItem(item);
			}else{
				data = null;
			}
		}
		return data;
	}

	public AccountCommonDetail createDetail(ProductCommonMaster master,BigDecimal payMoney,Date time)  {
		AccountCommonDetail detail = new AccountCommonDetail();
		detail.setOrders(0);
		detail.setItem(master.getItem());
		detail.setBillDate(time);
		detail.setBillId(master.getId());
		detail.setAmount(master.getAmount());
		detail.setArap(payMoney);
		detail.setCurrentPay(payMoney);
		// Type 1 makes postDetail send this detail to the purchase DAO when the payment is posted.
		detail.setBillType(1);

		return detail;
	}


	/**
	 * 通过masterId找到单据
	 */
	public ProductCommonMaster findPurchase(Long masterId){
		return productPurchaseDao.getById(masterId);
	}
	/**
	 *通过账号id找到资金账号
	 */
	public FundAccount findFundAccount(Long accountId){
		return fundAccountDao.getById(accountId);
	}
}
