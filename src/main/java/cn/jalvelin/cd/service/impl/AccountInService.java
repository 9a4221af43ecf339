/*
 * Builds and posts receipt bills for customer receivables on top of AccountBillService. The parent
 * drives posting and calls the overrides here: the customer's receivable drops, the fund account
 * balance rises, and each detail's payment is applied to the delivery, delivery return or order
 * bill it names. queryBillInfos gathers the open documents of those three kinds into one list,
 * with returns and order bills negated. findAccountInByIds drafts a one-line receipt for the
 * unpaid rest of a single delivery.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill2.AccountInDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountCommonDetail;
import cn.jalvelin.cd.domain.bill.AccountInMaster;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;
import cn.jalvelin.cd.service.bill.IAccountInService;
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

@Service("accountInService")
public class AccountInService extends AccountBillService<AccountInMaster> implements IAccountInService {

	/**
	 * Returned by getDao, so the inherited CRUD and posting logic stores receipt bills through it.
	 */
	private AccountInDao accountInDao;

	private ProductDeliveryDao productDeliveryDao;

	private ProductDeliveryReturnDao productDeliveryReturnDao;

	private ProductOrderBillDeliveryDao productOrderBillDeliveryDao;

	@Resource
	public void setProductOrderBillDeliveryDao(ProductOrderBillDeliveryDao productOrderBillDeliveryDao) {
		this.productOrderBillDeliveryDao = productOrderBillDeliveryDao;
	}

	@Resource
	public void setProductDeliveryReturnDao(ProductDeliveryReturnDao productDeliveryReturnDao) {
		this.productDeliveryReturnDao = productDeliveryReturnDao;
	}

	@Resource
	public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
		this.productDeliveryDao = productDeliveryDao;
	}

	@Resource
	public void setAccountInDao(AccountInDao accountInDao) {
		this.accountInDao = accountInDao;
	}

	@Override
	protected GenericDao<AccountInMaster> getDao() {
		return this.accountInDao;
	}

	@Override
	protected void updateBusinessUnitArap(Serializable unitId, BigDecimal paid) {
		// A receipt lowers what the customer still owes by the paid amount; the date argument is
		// passed as null.
		businessUnitsDao.reduceReceivableWithDate(unitId, paid, null);
	}

	@Override
	protected void updateFundAccount(FundAccount fundAccount, BigDecimal amount) {
		// Money received goes into the chosen fund account, so its balance grows by the amount.
		fundAccountDao.increaseBalance(fundAccount.getId(), amount);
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
			case 2:
				// Deliveries take currentPay with its sign unchanged; the two types below get its
				// absolute value, so a negative share on a return or order bill still counts as a
				// positive payment on that document.
				productDeliveryDao.applyPaid(productDeliveryDao.getById(billId), currentPay);
				break;
			case 12:
				productDeliveryReturnDao.applyPaid(productDeliveryReturnDao.getById(billId), currentPay.abs());
				break;
			case 8:
				productOrderBillDeliveryDao.applyPaid(productOrderBillDeliveryDao.getById(billId), currentPay.abs());
				break;
			default:
				throw new BusinessException("pss.exception.notsupport", "pss.billtype");
			}
		}
	}

	@Override
	public List<BillBaseInfo> queryBillInfos(ObjectQuery objectQuery) {
		//组装传递的数据
		List<BillBaseInfo> arBills = new ArrayList<BillBaseInfo>();
		//查询delivery
		List<ProductDeliveryMaster> deliverys = productDeliveryDao.queryMasters(objectQuery);
		// Delivery masters are copied field by field into the shared view, leaving out details,
		// warehouse and employee; the employee becomes a name, or an empty string when absent.
		for (ProductDeliveryMaster delivery : deliverys) {
			BillBaseInfo billInfo = new BillBaseInfo();
			//设置需要传递的属性值
			BeanCopyUtil.copyProperties(delivery, billInfo, "details", "warehouse", "employee");
			//非空属性单独设置
			billInfo.setBillType(2);
			billInfo.setEmployee(delivery.getEmployee() == null ? "" : delivery.getEmployee().getName());
			// needPay is the still-open part, for example arap 100 and paidArap 30 give 70.
			billInfo.setNeedPay(delivery.getArap().subtract(delivery.getPaidArap()));
			arBills.add(billInfo);
		}
		//查询deliveryReturn
		List<ProductDeliveryReturnMaster> deliveryReturns = productDeliveryReturnDao.queryMasters(objectQuery);
		for (ProductDeliveryReturnMaster dr : deliveryReturns) {
			// Returns show every money field negated so they offset deliveries; with arap 50 and
			// paidArap 20 the row shows -50, -20 and needPay -50 - (-20) = -30.
			BillBaseInfo billInfo = new BillBaseInfo(12, dr.getId(), dr.getBillDate(), dr.getItem(), dr.getEmployee().getName());
			//这里传递客户原始订单需要做成负数
			billInfo.setAmount(dr.getAmount().negate());
			billInfo.setDiscount(dr.getDiscount().negate());
			billInfo.setArap(dr.getArap().negate());
			billInfo.setPaidArap(dr.getPaidArap().negate());
			//设置员工属性
			billInfo.setEmployee(dr.getEmployee().getName());
			billInfo.setNeedPay(billInfo.getArap().subtract(billInfo.getPaidArap()));
			arBills.add(billInfo);
		}
		//查询ob
		List<ProductOrderBillDeliveryMaster> deliveryMasters = productOrderBillDeliveryDao.queryMasters(objectQuery);
		for (ProductOrderBillDeliveryMaster ord : deliveryMasters) {
			// Order bills get type 8 and the same negation as returns, and needPay is taken from
			// the negated figures.
			BillBaseInfo billInfo = new BillBaseInfo(8, ord.getId(), ord.getBillDate(), ord.getItem(), ord.getEmployee().getName());
			//这里传递订单需要做成负数
			billInfo.setAmount(ord.getAmount().negate());
			//这里需要详细设置其他属性
			billInfo.setDiscount(ord.getAmount().negate());
			billInfo.setArap(ord.getArap().negate());
			billInfo.setPaidArap(ord.getPaidArap().negate());
			//设置员工属性
			billInfo.setEmployee(ord.getEmployee().getName());
			billInfo.setNeedPay(billInfo.getArap().subtract(billInfo.getPaidArap()));
			arBills.add(billInfo);
		}
		return arBills;
	}
	/**
	 * 通过销售主单id（masterId）、资金账号id和员工id生成收款单
	 * 未收金额为0时返回null
	 */
	@Override
	public AccountInMaster findAccountInByIds(Long masterId, Long accountId, Long empId) {
		//通过主单据ID获得ar
		ProductCommonMaster master = findDelivery(masterId);
		// If no delivery has masterId, this empty object, not null, is what the caller receives.
		AccountInMaster data = new AccountInMaster();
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
		// Type 2 makes postDetail send this detail to the delivery DAO when the receipt is posted.
		detail.setBillType(2);

		return detail;
	}
	/**
	 * 通过masterId找到单据
	 */
	public ProductCommonMaster findDelivery(Long masterId){
		return productDeliveryDao.getById(masterId);
	}
	/**
	 *通过账号id找到资金账号
	 */
	public FundAccount findFundAccount(Long accountId){
		return fundAccountDao.getById(accountId);
	}

}
