/*
 * Service for payment-out bills against purchase-side bills, filling the hooks of
 * AbstractFundBillService. A payment lowers the business unit's payable and the fund account
 * balance. Each detail line reduces the remaining amount of the purchase, purchase-order or
 * purchase-return bill it points at, chosen by bill type 1, 7 or 11. queryBillInfos lists the
 * non-discarded bills of those three kinds as BillBaseInfo rows with the amount still owed.
 * findAccountOut builds an unsaved payment bill prefilled to pay one purchase in full.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.AccountOutDao;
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
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("accountOutService")
public class AccountOutService extends AbstractFundBillService<AccountOutMaster> implements cn.jalvelin.cd.service.bill.AccountOutService {

	private AccountOutDao accountOutDao;
	private ProductPurchaseDao productPurchaseDao;
	private ProductPurchaseReturnDao productPurchaseReturnDao;
	private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;

	@Resource
	public void setProductOrderBillPurchaseDao(
			ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
		this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
	}

	@Resource
	public void setProductPurchaseReturnDao(
			ProductPurchaseReturnDao productPurchaseReturnDao) {
		this.productPurchaseReturnDao = productPurchaseReturnDao;
	}

	@Resource
	public void setProductPurchaseDao(ProductPurchaseDao productPurchaseDao) {
		this.productPurchaseDao = productPurchaseDao;
	}

	@Resource
	public void setAccountOutDao(AccountOutDao accountOutDao) {
		this.accountOutDao = accountOutDao;
	}

	/**
	 * Adds the negated amount, so paying 200 lowers the unit's payable by 200.
	 */
	@Override
	protected void updateBusinessUnit(Long unitId, final BigDecimal paid) {
		businessUnitsService.addPayable(unitId, paid.negate(), null);
	}

	@Override
	protected GenericDao<AccountOutMaster> getCardOptions() {
		return accountOutDao;
	}

	@Override
	protected void updateFundAccount(FundAccount fundAccount, BigDecimal amount) {
		fundAccountDao.decreaseBalance(fundAccount.getId(), amount);
	}

	/**
	 * The type codes match those set by queryBillInfos and buildPaymentDetail. Any other code
	 * throws a MessageException, which ends the handling of that bill.
	 */
	@Override
	protected void updateDetailFunds(AccountCommonDetail detail, int billType,
			Long billId, BigDecimal currentPay) {
		switch ((int) billType) {
		case 1:
			ProductPurchaseMaster purchaseMaster = productPurchaseDao
					.findById(billId);

			productPurchaseDao.calcRemainAmount(purchaseMaster, currentPay);
			break;
		case 7:
			ProductOrderBillPurchaseMaster purchaseMaster2 = productOrderBillPurchaseDao
					.findById(billId);

			productOrderBillPurchaseDao.calcRemainAmount(purchaseMaster2,
					currentPay);
			break;

		case 11:
			ProductPurchaseReturnMaster returnMaster = productPurchaseReturnDao
					.findById(billId);

			productPurchaseReturnDao.calcRemainAmount(returnMaster, currentPay);
			break;
		default:
			throw new MessageException("pss.exception.notsupport",
					"pss.billtype");
		}
	}

	@Override
	public List<BillBaseInfo> queryBillInfos(HqlQuery objectQuery) {
		// Each of the three bill kinds is fetched with a query derived from the same conditions,
		// and discarded bills are dropped.
		HqlQuery purchaseQuery = sameConditions(objectQuery, ProductPurchaseMaster.class);
		List<BillBaseInfo> arBills = new ArrayList<BillBaseInfo>();
		List<ProductPurchaseMaster> purchases = productPurchaseDao
				.findByQuery(purchaseQuery);
		for (ProductPurchaseMaster delivery : purchases) {
			if (!State.DISCARD.equals(delivery.getState())) {
				BillBaseInfo billInfo = new BillBaseInfo();
				// Details, warehouse and employee are left out of the copy. The employee is stored
				// as a name string, which is empty when none is set.
				BeanCopyUtil.copyProperties(delivery, billInfo, "details", "warehouse",
						"employee");
				billInfo.setBillType(1);
				billInfo.setEmployee(delivery.getEmployee() == null ? ""
						: delivery.getEmployee().getName());
				// For example, arap 500 with 200 already paid gives needPay 300.
				billInfo.setNeedPay(delivery.getArap().subtract(
						delivery.getPaidArap()));
				arBills.add(billInfo);
			}
		}
		HqlQuery purchaseReturnQuery = sameConditions(objectQuery, ProductPurchaseReturnMaster.class);
		List<ProductPurchaseReturnMaster> purchaseReturns = productPurchaseReturnDao
				.findByQuery(purchaseReturnQuery);
		for (ProductPurchaseReturnMaster dr : purchaseReturns) {
			if (!State.DISCARD.equals(dr.getState())) {
				// Return bills enter with every figure negated, so they offset purchases in the
				// same list. For example, arap 500 and paid 200 become -500 and -200, giving
				// needPay -300.
				BillBaseInfo billInfo = new BillBaseInfo(11, dr.getId(),
						dr.getBillDate(), dr.getItem(), dr.getEmployee() == null ? ""
								: dr.getEmployee().getName());
				billInfo.setAmount(dr.getAmount().negate());
				billInfo.setDiscount(dr.getDiscount().negate());
				billInfo.setArap(dr.getArap().negate());
				billInfo.setPaidArap(dr.getPaidArap().negate());
				billInfo.setEmployee(dr.getEmployee() == null ? "" : dr
						.getEmployee().getName());
				billInfo.setNeedPay(billInfo.getArap().subtract(
						billInfo.getPaidArap()));
				arBills.add(billInfo);
			}
		}
		HqlQuery orderbillQuery = sameConditions(objectQuery, ProductOrderBillPurchaseMaster.class);
		List<ProductOrderBillPurchaseMaster> purchaseMasters = productOrderBillPurchaseDao
				.findByQuery(orderbillQuery);
		for (ProductOrderBillPurchaseMaster ord : purchaseMasters) {
			if (!State.DISCARD.equals(ord.getState())) {
				// Purchase order bills are negated the same way as returns, under type 7.
				BillBaseInfo billInfo = new BillBaseInfo(7, ord.getId(),
						ord.getBillDate(), ord.getItem(), ord.getEmployee() == null ? ""
								: ord.getEmployee().getName());
				billInfo.setAmount(ord.getAmount().negate());
				billInfo.setDiscount(ord.getAmount().negate());
				billInfo.setArap(ord.getArap().negate());
				billInfo.setPaidArap(ord.getPaidArap().negate());
				billInfo.setEmployee(ord.getEmployee() == null ? "" : ord
						.getEmployee().getName());
				billInfo.setNeedPay(billInfo.getArap().subtract(
						billInfo.getPaidArap()));
				arBills.add(billInfo);
			}
		}
		return arBills;

	}

	/**
	 * Returns null when the purchase has nothing outstanding, and an empty AccountOutMaster when
	 * no purchase has that id.
	 */
	@Override
	public AccountOutMaster findAccountOut(Long masterId, Long accountId,
			Long empId) {
		ProductCommonMaster master = findMaster(masterId);
		AccountOutMaster data;
		data = new AccountOutMaster();
		if (master != null) {
			BigDecimal payMoney = master.getArap()
					.subtract(master.getPaidArap());
			// For example, arap 500 and paidArap 300 give a bill paying 200, with amount 200 and
			// discount 0. An arap equal to paidArap gives null.
			if (payMoney.compareTo(BigDecimal.ZERO) != 0) {
				data.setEmployee(new Employee(empId.longValue()));
				data.setFundAccount(findFundAccount(accountId));
				// The bill date is the start of the current day, and the same date goes on the
				// detail line.
				Date time = DateUtil2.getDayStart(getCurrentTimestamp());
				data.setBillDate(time);
				data.setPaid(payMoney);
				data.setAmount(payMoney);
				data.setDiscount(BigDecimal.ZERO);
				AccountCommonDetail accountCommonDetail = buildPaymentDetail(
						master, payMoney, time);
				accountCommonDetail.setMaster(data);
				data.getDetails().add(accountCommonDetail);
				data.setBusinessUnit(master.getBusinessUnit());
				// The number comes from generateNo under this service's master class name.
				// saveLastItem stores the last number under that same key.
				String item = generateNo(getMasterClassName());
				data.setItem(item);
			} else {
				data = null;
			}

		}
		return data;
	}

	/**
	 * Type 1 marks the line as a purchase for updateDetailFunds. The amount carries the purchase's
	 * full amount, while arap and currentPay carry only the outstanding part.
	 */
	public AccountCommonDetail buildPaymentDetail(ProductCommonMaster master,
			BigDecimal payMoney, Date time) {
		AccountCommonDetail detail = new AccountCommonDetail();
		detail.setOrders(0);
		detail.setItem(master.getItem());
		detail.setBillDate(time);
		detail.setBillId(master.getId());
		detail.setAmount(master.getAmount());
		detail.setArap(payMoney);
		detail.setCurrentPay(payMoney);
		detail.setBillType(1);
		return detail;
	}

	/**
	 * Only purchase bills are looked up, which is why buildPaymentDetail can fix the type to 1.
	 */
	public ProductCommonMaster findMaster(Long masterId) {
		return productPurchaseDao.findById(masterId);
	}

	public FundAccount findFundAccount(Long accountId) {
		return fundAccountDao.findById(accountId);
	}

	/**
	 * Key for number generation and for the stored last number of this bill kind.
	 */
	@Override
	protected String getMasterClassName() {
		return "AccountOutMaster";
	}

	protected AccountOutMaster newMaster() {
		return new AccountOutMaster();
	}

	/**
	 * Used by the inherited changeState, which fills the fresh bill from the stored one before
	 * setting the new state.
	 */
	@Override
	protected AccountOutMaster newBill() {
		return newMaster();
	}

}
