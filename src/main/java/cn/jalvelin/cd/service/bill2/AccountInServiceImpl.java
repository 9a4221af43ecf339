/*
 * Handles receipts against money owed on goods deliveries, delivery returns and order deliveries.
 * It plugs into AbstractFundBillService through hooks that credit the fund account, lower the
 * business unit's receivable and reduce each source bill's remaining amount. queryBillInfos and
 * findUnfinishedCommonMasters list candidate bills in one signed form, while findAccountIn drafts
 * a one-line receipt for the whole outstanding amount of a single delivery. checkLogic and
 * handleObject both go through applyInMaster, which may close a linked service order before the
 * inherited checkLogic runs. Bill type codes 2, 12 and 8 tie the listing, the drafting and
 * updateDetailFunds together.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.AccountInDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductServiceBillService;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountCommonDetail;
import cn.jalvelin.cd.domain.bill.AccountInMaster;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;
import cn.jalvelin.cd.service.bill.AccountInService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.state.ServiceState;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 收款单service实现类
 */
@Service("accountInService")
public class AccountInServiceImpl extends AbstractFundBillService<AccountInMaster> implements
		AccountInService {

	//定义收款单dao
	private AccountInDao accountInDao;
	//定义商品送货dao
	private ProductDeliveryDao productDeliveryDao;
	//定义商品退货dao
	private ProductDeliveryReturnDao productDeliveryReturnDao;
	//定义商品订货发货信息dao
	private ProductOrderBillDeliveryDao productOrderBillDeliveryDao;
	//定义商品服务主单dao
	private ProductServiceBillService productServiceMasterDao;

	@Resource
	public void setProductServiceMasterDao(
			ProductServiceBillService productServiceMasterDao) {
		this.productServiceMasterDao = productServiceMasterDao;
	}

	@Resource
	public void setProductOrderBillDeliveryDao(
			ProductOrderBillDeliveryDao productOrderBillDeliveryDao) {
		this.productOrderBillDeliveryDao = productOrderBillDeliveryDao;
	}

	@Resource
	public void setProductDeliveryReturnDao(
			ProductDeliveryReturnDao productDeliveryReturnDao) {
		this.productDeliveryReturnDao = productDeliveryReturnDao;
	}

	@Resource
	public void setProductDeliveryDao(
			ProductDeliveryDao productDeliveryDao) {
		this.productDeliveryDao = productDeliveryDao;
	}

	@Resource
	public void setAccountInDao(AccountInDao accountInDao) {
		this.accountInDao = accountInDao;
	}

	/**
	 * Gives the inherited bill operations accountInDao as the DAO for receipt masters.
	 */
	@Override
	protected GenericDao<AccountInMaster> getCardOptions() {
		return this.accountInDao;
	}

	/**
	 * 根据往来单位记录应收的金额
	 * @param busitnessUnitID 往来单位ID
	 * @param paid 实收金额
	 */
	@Override
	protected void updateBusinessUnit(Long busitnessUnitID,
			BigDecimal paid) {
		// A receipt lowers what the unit owes, so the amount goes in negated: collecting 100 calls
		// addReceivable with -100.
		paid = paid.negate();
		this.businessUnitsService.addReceivable(busitnessUnitID, paid, null);
	}

	/**
	 * 更新资金帐户余额(加款)
	 * @param fundAccount 资金帐户
	 * @param paid 实收金额
	 */
	@Override
	protected void updateFundAccount(FundAccount fundAccount, BigDecimal paid) {
		// The fund account grows by the collected amount, the opposite direction to the receivable
		// change made in updateBusinessUnit.
		this.fundAccountDao.increaseBalance(fundAccount.getId(), paid);
	}

	/**
	 * 根据详细信息更新付款情况
	 * @param detail 收款单详细数据
	 * @param billType 单据类型
	 * @param billId 单据ID
	 * @param currentPay 本次收款金额
	 */
	@Override
	protected void updateDetailFunds(AccountCommonDetail detail,
			int billType, Long billId, BigDecimal currentPay) {
		// The type codes match those set when bills are listed: 2 for a delivery, 12 for a return
		// and 8 for an order delivery. Each case reloads the source bill by id and lets its DAO
		// apply currentPay to the remaining amount. Any other code throws MessageException, so a
		// receipt detail must carry one of these three types.
		switch (billType) {
		case 2: //商品送货
			ProductDeliveryMaster pd = this.productDeliveryDao.findById(billId);
			this.productDeliveryDao.calcRemainAmount(pd, currentPay);
			break;
		case 12: //商品退货
			ProductDeliveryReturnMaster pdr = this.productDeliveryReturnDao.findById(billId);
			this.productDeliveryReturnDao.calcRemainAmount(pdr, currentPay);
			break;
		case 8: //商品订货-送货
			ProductOrderBillDeliveryMaster pobd = this.productOrderBillDeliveryDao.findById(billId);
			this.productOrderBillDeliveryDao.calcRemainAmount(pobd, currentPay);
			break;
		default:
			throw new MessageException("pss.exception.notsupport", "pss.billtype");
		}
	}
	
	/**
	 * 根据query对象查询相关数据(商品送货,商品退货,商品订货-送货的查找)
	 * @param objectQuery 查询对象
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<BillBaseInfo> queryBillInfos(HqlQuery objectQuery) {
		// Bills from the three sources land in one list, grouped by source: deliveries first, then
		// returns, then order deliveries.
		List<BillBaseInfo> arBills = new ArrayList<BillBaseInfo>();
		// 找出所有的产品送货单数据
		List<ProductDeliveryMaster> deliverys = this.productDeliveryDao
			.findByQuery(sameConditions(objectQuery, ProductDeliveryMaster.class));
		for (ProductDeliveryMaster delivery : deliverys) {
			// Discarded deliveries are left out. The rest keep their own signs, so needPay is arap
			// minus paidArap, for example 500 - 200 = 300.
			if (!State.DISCARD.equals(delivery.getState())) {
				BillBaseInfo billInfo = new BillBaseInfo();
				// details, warehouse and employee are not copied. The employee is flattened to its
				// name, or to an empty string when none is set.
				BeanCopyUtil.copyProperties(delivery, billInfo, "details", "warehouse", "employee");
				billInfo.setBillType(2);
				billInfo.setEmployee((delivery.getEmployee() == null?"":delivery.getEmployee().getName()));
				billInfo.setNeedPay(delivery.getArap()
						.subtract(delivery.getPaidArap()));
				arBills.add(billInfo);
			}
		}
		// 找出所有的产品退货单数据，并转为负数
		List<ProductDeliveryReturnMaster> deliveryReturns = this.productDeliveryReturnDao
			.findByQuery(sameConditions(objectQuery, ProductDeliveryReturnMaster.class));
		for (ProductDeliveryReturnMaster dr : deliveryReturns) {
			if (!State.DISCARD.equals(dr.getState())) {
				// Return figures are flipped before needPay is taken. Arap 80 with 30 paid becomes
				// -80 and -30, so needPay comes out as -80 - (-30) = -50, which offsets positive
				// deliveries in the same list.
				BillBaseInfo billInfo = new BillBaseInfo(12, dr.getId(), dr
						.getBillDate(), dr.getItem(), dr.getEmployee() == null ? "" : dr.getEmployee().getName());
				billInfo.setAmount(dr.getAmount().negate());
				// A missing discount counts as zero before negation, so a return without one lists
				// a discount of 0.
				billInfo.setDiscount(NumberUtils.decimalOrZero(dr.getDiscount()).negate());
				billInfo.setArap(dr.getArap().negate());
				billInfo.setPaidArap(dr.getPaidArap().negate());
				billInfo.setEmployee(dr.getEmployee() == null ? "" : dr.getEmployee().getName());
				billInfo.setNeedPay(billInfo.getArap().subtract(
						billInfo.getPaidArap()));
				arBills.add(billInfo);
			}
		}
		// 找出所有的产品订货-送货单数据，并转为负数
		List<ProductOrderBillDeliveryMaster> deliveryMasters = this.productOrderBillDeliveryDao
				.findByQuery(sameConditions(objectQuery, ProductOrderBillDeliveryMaster.class));
		// Order deliveries are listed with type 8, and their arap and paidArap are negated the
		// same way as returns. Their needPay therefore has the opposite sign to the stored
		// outstanding amount.
		for (ProductOrderBillDeliveryMaster ord : deliveryMasters) {
			if (!State.DISCARD.equals(ord.getState())) {
				BillBaseInfo billInfo = new BillBaseInfo(8, ord.getId(),
						ord.getBillDate(), ord.getItem(), ord.getEmployee()
								.getName());
				billInfo.setAmount(ord.getAmount().negate());
				billInfo.setDiscount(ord.getAmount().negate());
				billInfo.setArap(ord.getArap().negate());
				billInfo.setPaidArap(ord.getPaidArap().negate());
				billInfo.setEmployee(ord.getEmployee().getName());
				billInfo.setNeedPay(billInfo.getArap().subtract(
						billInfo.getPaidArap()));
				arBills.add(billInfo);
			}
		}

		return arBills;
	}

	/**
	 * 根据应收款信息生成收款单
	 * @param masterId 相关产品信息单据ID
	 * @param accountId 收款的资金账户ID
	 * @param empId 业务员ID
	 * @return
	 */
	@Override
	public AccountInMaster findAccountIn(Long masterId, Long accountId,
			Long empId) {
		// Only the delivery DAO is consulted, through findProductMaster, so masterId must be a
		// goods delivery id. The detail is built with type 2 to match.
		ProductCommonMaster master = this.findProductMaster(masterId);
		AccountInMaster data = new AccountInMaster();

		if (master != null) {
			BigDecimal payMoney = master.getArap()
					.subtract(master.getPaidArap());
			// Any non-zero outstanding amount, including a fraction such as 0.50, produces a receipt.
			if (payMoney.signum() != 0) {
				AccountCommonDetail accountCommonDetail;
				data.setEmployee(new Employee(empId));
				data.setFundAccount(this.findFundAccount(accountId));
				// The bill date is the current timestamp cut to the start of the day. The same
				// value is stamped on the detail, so both dates agree.
				Date time = DateUtil2.getDayStart(this.getCurrentTimestamp());
				data.setBillDate(time);
				// paid and amount both take the whole outstanding figure, with no discount.
				data.setPaid(payMoney);
				data.setAmount(payMoney);
				data.setDiscount(BigDecimal.ZERO);
				accountCommonDetail = this.createCommonDetail(master,
						payMoney, time);
				// The detail is linked both ways, to its master and into the master's details
				// list.
				accountCommonDetail.setMaster(data);
				data.getDetails().add(accountCommonDetail);
				data.setBusinessUnit(master.getBusinessUnit());
				// The receipt number comes from generateNo, keyed by getMasterClassName.
				String item = this.generateNo(this.getMasterClassName());
				data.setItem(item);
			} else {
				// A fully settled delivery, where arap equals paidArap, yields null instead of a
				// receipt.
				data = null;
			}
		}

		return data;
	}

	/**
	 * 根据往来单位获取所有的产品单据
	 * @param businessUnitId 往来单位ID
	 */
	@Override
	public List<BillBaseInfo> findUnfinishedCommonMasters(Long businessUnitId) {
		// Uses the same mapping and signs as queryBillInfos, but bills are selected by business
		// unit through findByBusinessUnit, and no DISCARD filter is applied here.
		List<BillBaseInfo> arBills = new ArrayList<BillBaseInfo>();
		// 找出所有的产品送货单数据
		List<ProductDeliveryMaster> deliverys = this.productDeliveryDao
				.findByBusinessUnit(new BusinessUnits(businessUnitId));
		for (ProductDeliveryMaster delivery : deliverys) {
			BillBaseInfo billInfo = new BillBaseInfo();
			BeanCopyUtil.copyProperties(delivery, billInfo, "details", "warehouse", "employee");
			billInfo.setBillType(2);
			billInfo.setEmployee((delivery.getEmployee() == null?"":delivery.getEmployee().getName()));
			billInfo.setNeedPay(delivery.getArap()
					.subtract(delivery.getPaidArap()));
			arBills.add(billInfo);
		}
		// 找出所有的产品退货单数据，并转为负数
		List<ProductDeliveryReturnMaster> deliveryReturns = this.productDeliveryReturnDao
				.findByBusinessUnit(new BusinessUnits(businessUnitId));
		for (ProductDeliveryReturnMaster dr : deliveryReturns) {
			BillBaseInfo billInfo = new BillBaseInfo(12, dr.getId(), dr
					.getBillDate(), dr.getItem(), dr.getEmployee() == null ? "" : dr.getEmployee().getName());
			billInfo.setAmount(dr.getAmount().negate());
			billInfo.setDiscount(NumberUtils.decimalOrZero(dr.getDiscount()).negate());
			billInfo.setArap(dr.getArap().negate());
			billInfo.setPaidArap(dr.getPaidArap().negate());
			billInfo.setEmployee(dr.getEmployee() == null ? "" : dr.getEmployee().getName());
			billInfo.setNeedPay(billInfo.getArap().subtract(
					billInfo.getPaidArap()));
			arBills.add(billInfo);
		}
		// 找出所有的产品订货-送货单数据，并转为负数
		List<ProductOrderBillDeliveryMaster> deliveryMasters = this.productOrderBillDeliveryDao
				.findByBusinessUnit(new BusinessUnits(businessUnitId));
		for (ProductOrderBillDeliveryMaster ord : deliveryMasters) {
			BillBaseInfo billInfo = new BillBaseInfo(8, ord.getId(),
					ord.getBillDate(), ord.getItem(), ord.getEmployee()
							.getName());
			billInfo.setAmount(ord.getAmount().negate());
			billInfo.setDiscount(ord.getAmount().negate());
			billInfo.setArap(ord.getArap().negate());
			billInfo.setPaidArap(ord.getPaidArap().negate());
			billInfo.setEmployee(ord.getEmployee().getName());
			billInfo.setNeedPay(billInfo.getArap().subtract(
					billInfo.getPaidArap()));
			arBills.add(billInfo);
		}

		return arBills;
	}

	/**
	 * findAccountIn passes this name to generateNo when it numbers a new receipt.
	 */
	@Override
	protected String getMasterClassName() {
		return "AccountInMaster";
	}

	public void applyInMaster(AccountInMaster accountInMaster) {

		// The service id is held as a string. Only a non-blank value that StringUtil.isNumeric
		// accepts is parsed; otherwise the service step is skipped and only the inherited checks
		// run.
		String serviceID = accountInMaster.getProductServiceMasterId();
		if (StringUtils.isNotBlank(serviceID) && StringUtil.isNumeric(serviceID)) {
			Long masterId = new Long(serviceID);
			ProductServiceMaster productServiceMaster = this.productServiceMasterDao
					.findById(masterId);
			List<ProductDeliveryMaster> deliveryMasterList = this.productServiceMasterDao
					.findDeliveriesByServiceId(masterId);
			List<ProductDeliveryReturnMaster> deliveryReturnMasterList = this.productServiceMasterDao
					.findDeliveryReturnsByServiceId(masterId);
			// Outstanding total is arap minus paidArap for deliveries, and arap minus paidArap for
			// returns. A delivery with arap 300 and paidArap 300 plus a return with arap 80 and
			// paidArap 80 sum to 0, so the service is marked complete.
			BigDecimal amount = BigDecimal.ZERO;
			for(ProductCommonMaster productDeliveryMaster : deliveryMasterList) {
				amount = amount.add(productDeliveryMaster.getArap().subtract(productDeliveryMaster.getPaidArap()));
			}
			for(ProductCommonMaster productDeliveryReturnMaster : deliveryReturnMasterList) {
				amount = amount.add(productDeliveryReturnMaster.getArap().subtract(productDeliveryReturnMaster.getPaidArap()));
			}
			// 服务单相关的应收全部结清时，标记服务单完成
			if(amount.compareTo(BigDecimal.ZERO)==0) {
				productServiceMaster.setServiceState(ServiceState.COMPLETE);
				this.productServiceMasterDao.update(productServiceMaster);
			}
		}
		// The inherited checkLogic runs last, on every path. Calling this.checkLogic here instead
		// would recurse, because the override below routes back into this method.
		super.checkLogic(accountInMaster);
	}

	protected AccountInMaster newMaster() {
		return new AccountInMaster();
	}

	/**
	 * 将需要收取的产品单生成相关收款单数据
	 * @param master
	 * @param payMoney
	 * @param time
	 * @return
	 */
	public AccountCommonDetail createCommonDetail(ProductCommonMaster master,
			BigDecimal payMoney, Date time) {
		// The detail amount keeps the delivery's full amount, while arap and currentPay hold only
		// the outstanding part. For example, amount 500 with 200 already paid gives 300 for both.
		AccountCommonDetail detail = new AccountCommonDetail();
		detail.setOrders(0);
		detail.setItem(master.getItem());
		detail.setBillDate(time);
		detail.setBillId(master.getId());
		detail.setAmount(master.getAmount());
		detail.setArap(payMoney);
		detail.setCurrentPay(payMoney);
		// Type 2 is fixed because findProductMaster only loads goods deliveries, and
		// updateDetailFunds later resolves type 2 through the delivery DAO.
		detail.setBillType(2);
		return detail;
	}

	/**
	 * 根据产品单ID获取产品单实例
	 * @param masterId 产品单ID
	 * @return
	 */
	public ProductCommonMaster findProductMaster(Long masterId) {
		ProductCommonMaster master = this.productDeliveryDao.findById(masterId);
		return master;
	}

	/**
	 * 根据资金账户ID获取资金账户实例
	 * @param accountId 资金账户ID
	 * @return
	 */
	public FundAccount findFundAccount(Long accountId) {
		return this.fundAccountDao.findById(accountId);
	}

	@Override
	protected AccountInMaster newBill()
	{
		// newBill and newMaster both hand out a fresh, empty AccountInMaster.
		return newMaster();
	}
	@Override
	public void checkLogic(AccountInMaster billBase) {
		// Checking a receipt and handling it through handleObject both go through applyInMaster.
		// As a result, the service-completion step comes before the inherited validation.
		this.applyInMaster(billBase);
		
	}

	@Override
	public void handleObject(Object domain) {
		// The object must be an AccountInMaster; anything else fails the cast with a
		// ClassCastException.
		this.applyInMaster((AccountInMaster)domain);
	}
}
