/*
 * Builds the bill statistics reports. The gross-profit, detail and summary queries go straight to
 * StatisticsDao. Receivable/payable summaries, fund-account summaries and their detail lists are
 * put together here from many DAOs. The balance reports share one path: find the accounting period
 * that contains the start time, or the latest period when none does, and read that period's stored
 * balances. Those balances are brought forward to the start time with the movements in between,
 * and then the movements up to the end of the end day are added. Detail lists turn each kind of
 * bill into a BillBaseInfo row with a numeric bill type, then sort the rows by date.
 */
package cn.jalvelin.cd.service.bill.impl;

import static cn.jalvelin.cd.util.new_.BigDecimalUtils.nullToZero;

import cn.jalvelin.cd.do_.do_.FundAccountDao;
import cn.jalvelin.cd.do_.do_.BusinessUnitsDao;
import cn.jalvelin.cd.do_.if_.AccountInDao;
import cn.jalvelin.cd.do_.if_.AccountOtherInDao;
import cn.jalvelin.cd.do_.if_.AccountOtherOutDao;
import cn.jalvelin.cd.do_.if_.AccountOutDao;
import cn.jalvelin.cd.do_.if_.AccountTransferDao;
import cn.jalvelin.cd.do_.if_.InventoryLossDao;
import cn.jalvelin.cd.do_.if_.InventoryProfitDao;
import cn.jalvelin.cd.do_.if_.ProductDeliveryDao;
import cn.jalvelin.cd.do_.if_.ProductDeliveryReturnDao;
import cn.jalvelin.cd.do_.if_.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.do_.if_.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.do_.if_.ProductPurchaseDao;
import cn.jalvelin.cd.do_.if_.ProductPurchaseReturnDao;
import cn.jalvelin.cd.do_.if_.ProductTransferDiffDao;
import cn.jalvelin.cd.do_.if_.ProductTransferSameDao;
import cn.jalvelin.cd.do_.if_.StatisticsDao;
import cn.jalvelin.cd.do_.int_.AccountingPeriodDao;
import cn.jalvelin.cd.do_.int_.PeriodARAPDao;
import cn.jalvelin.cd.do_.int_.PeriodAccountDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.domain.bill.AccountInMaster;
import cn.jalvelin.cd.domain.bill.AccountOtherCommonMaster;
import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;
import cn.jalvelin.cd.domain.bill.AccountOutMaster;
import cn.jalvelin.cd.domain.bill.AccountTransferDetail;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductExchangeMaster;
import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.service.bill.IStatisticsService;
import cn.jalvelin.cd.util.DateUtils;
import cn.jalvelin.cd.util.byte_.Maps;
import cn.jalvelin.cd.vo.ArapSummary;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.Detail;
import cn.jalvelin.cd.vo.FundAccountSummary;
import cn.jalvelin.cd.vo.GrossProfitDetail;
import cn.jalvelin.cd.vo.GrossProfitSummary;
import cn.jalvelin.cd.vo.LongBigDecimalVO;
import cn.jalvelin.cd.vo.Summary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("statisticsService")
public class StatisticsServiceImpl implements IStatisticsService {

	/**
	 * Runs the pass-through report queries and the ARAP total, added, decreased and detail
	 * queries.
	 */
	private StatisticsDao statisticsDao;
	/**
	 * Finds the period containing a date, or the latest period; every balance report anchors its
	 * opening values on the period found here.
	 */
	private AccountingPeriodDao accountingPeriodDao;
	/**
	 * Supplies the stored per-unit receivable and payable for one accounting period, the starting
	 * point of findARAPSummary.
	 */
	private PeriodARAPDao periodARAPDao;
	private BusinessUnitsDao businessUnitsDao;
	private FundAccountDao fundAccountDao;
	/**
	 * Supplies each fund account's stored opening balance for one period, the starting point of
	 * buildAccountSummarys.
	 */
	private PeriodAccountDao periodAccountDao;

	/**
	 * Most DAOs from here on answer two queries for one bill type: summed amounts in a time range
	 * for getAddValueMap or getSubValueMap, and the bill masters of one account for
	 * findAccountDetail.
	 */
	private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;
	private ProductOrderBillDeliveryDao productOrderBillDeliveryDao;
	private ProductPurchaseDao productPurchaseDao;
	private ProductPurchaseReturnDao productPurchaseReturnDao;
	private ProductDeliveryDao productDeliveryDao;
	private ProductDeliveryReturnDao productDeliveryReturnDao;
	private InventoryProfitDao inventoryProfitDao;
	private InventoryLossDao inventoryLossDao;
	private ProductTransferDiffDao productTransferDiffDao;
	private ProductTransferSameDao productTransferSameDao;
	private AccountInDao accountInDao;
	private AccountOutDao accountOutDao;
	private AccountOtherInDao accountOtherInDao;
	private AccountOtherOutDao accountOtherOutDao;
	private AccountTransferDao accountTransferDao;

	/**
	 * Setter injection by bean name; the same one-line pattern repeats for every DAO below.
	 */
	@Resource(name = "productOrderBillPurchaseDao")
	public void setProductOrderBillPurchaseDao(
			ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
		this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
	}

	@Resource(name = "productOrderBillDeliveryDao")
	public void setProductOrderBillDeliveryDao(
			ProductOrderBillDeliveryDao productOrderBillDeliveryDao) {
		this.productOrderBillDeliveryDao = productOrderBillDeliveryDao;
	}

	@Resource(name = "productPurchaseDao")
	public void setProductPurchaseDao(ProductPurchaseDao productPurchaseDao) {
		this.productPurchaseDao = productPurchaseDao;
	}

	@Resource(name = "productPurchaseReturnDao")
	public void setProductPurchaseReturnDao(
			ProductPurchaseReturnDao productPurchaseReturnDao) {
		this.productPurchaseReturnDao = productPurchaseReturnDao;
	}

	@Resource(name = "productDeliveryDao")
	public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
		this.productDeliveryDao = productDeliveryDao;
	}

	@Resource(name = "productDeliveryReturnDao")
	public void setProductDeliveryReturnDao(
			ProductDeliveryReturnDao productDeliveryReturnDao) {
		this.productDeliveryReturnDao = productDeliveryReturnDao;
	}

	@Resource(name = "inventoryProfitDao")
	public void setInventoryProfitDao(InventoryProfitDao inventoryProfitDao) {
		this.inventoryProfitDao = inventoryProfitDao;
	}

	@Resource(name = "inventoryLossDao")
	public void setInventoryLossDao(InventoryLossDao inventoryLossDao) {
		this.inventoryLossDao = inventoryLossDao;
	}

	@Resource(name = "productTransferDiffDao")
	public void setProductTransferDiffDao(
			ProductTransferDiffDao productTransferDiffDao) {
		this.productTransferDiffDao = productTransferDiffDao;
	}

	@Resource(name = "productTransferSameDao")
	public void setProductTransferSameDao(
			ProductTransferSameDao productTransferSameDao) {
		this.productTransferSameDao = productTransferSameDao;
	}

	@Resource(name = "accountInDao")
	public void setAccountInDao(AccountInDao accountInDao) {
		this.accountInDao = accountInDao;
	}

	@Resource(name = "accountOutDao")
	public void setAccountOutDao(AccountOutDao accountOutDao) {
		this.accountOutDao = accountOutDao;
	}

	@Resource(name = "accountOtherInDao")
	public void setAccountOtherInDao(AccountOtherInDao accountOtherInDao) {
		this.accountOtherInDao = accountOtherInDao;
	}

	@Resource(name = "accountOtherOutDao")
	public void setAccountOtherOutDao(AccountOtherOutDao accountOtherOutDao) {
		this.accountOtherOutDao = accountOtherOutDao;
	}

	@Resource(name = "accountTransferDao")
	public void setAccountTransferDao(AccountTransferDao accountTransferDao) {
		this.accountTransferDao = accountTransferDao;
	}

	@Resource(name = "periodAccountDao")
	public void setPeriodAccountDao(PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}

	@Resource(name = "fundAccountDao")
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource(name = "businessUnitsDao")
	public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	@Resource(name = "periodARAPDao")
	public void setPeriodARAPDao(PeriodARAPDao periodARAPDao) {
		this.periodARAPDao = periodARAPDao;
	}

	@Resource(name = "statisticsDao")
	public void setStatisticsDao(StatisticsDao statisticsDao) {
		this.statisticsDao = statisticsDao;
	}

	@Resource(name = "accountingPeriodDao")
	public void setAccountingPeriodDao(AccountingPeriodDao accountingPeriodDao) {
		this.accountingPeriodDao = accountingPeriodDao;
	}

	@Override
	public List<GrossProfitSummary> findGrossProfitSummary(Long[] warehouses,
			Long[] employees, Long[] businessUnits, Long[] products,
			Date startBillTime, Date endBillTime, String groupby) {
		// Filters and the groupby key go to the DAO unchanged, and endBillTime is not widened to
		// the end of its day as it is in the ARAP and account reports.
		return statisticsDao.findGrossProfitSummary(warehouses, employees,
				businessUnits, products, startBillTime, endBillTime, groupby);
	}

	@Override
	public List<GrossProfitDetail> findGrossProfitDetail(Long[] warehouses,
			Long[] employees, Long[] businessUnits, Long[] products,
			Date startBillTime, Date endBillTime) {
		// Same pass-through as the summary above, without grouping; the date bounds are used
		// exactly as given.
		return statisticsDao.findGrossProfitDetail(warehouses, employees,
				businessUnits, products, startBillTime, endBillTime);
	}

	@Override
	public List<Detail> findDetail(String masterName, Long[] warehouses,
			Long[] employees, Long[] businessUnits, Long[] products,
			String businessType, Date startBillTime, Date endBillTime) {
		// masterName and businessType are handed to the DAO as they are; this method does no
		// checking or date widening of its own.
		return statisticsDao.findDetail(masterName, warehouses, employees,
				businessUnits, products, businessType, startBillTime,
				endBillTime);
	}

	@Override
	public List<Summary> findSummary(String masterName, Long[] warehouses,
			Long[] employees, Long[] businessUnits, Long[] products,
			String businessType, Date startBillTime, Date endBillTime,
			String groupby) {
		// Same pass-through as findDetail, with groupby added; all filtering and grouping happens
		// in StatisticsDao.
		return statisticsDao.findSummary(masterName, warehouses, employees,
				businessUnits, products, businessType, startBillTime,
				endBillTime, groupby);
	}

	@Override
	public List<ArapSummary> findARAPSummary(Long[] businessUnits,
			Date startTime, Date endTime) {

		// Loads every unit, then keeps only those whose id is in businessUnits; a null or empty
		// array keeps all units. Example: ids {3, 7} keep units 3 and 7 in getAll order, and an id
		// with no unit adds nothing.
		List<BusinessUnits> allUnits = businessUnitsDao.getAll();
		if (businessUnits != null && businessUnits.length > 0) {
			// Arrays.asList gives a List view so contains can test each unit id; the check is
			// linear, costing units times ids comparisons.
			List<Long> unitIds = Arrays.asList(businessUnits);
			List<BusinessUnits> selectedUnits = new ArrayList<BusinessUnits>();
			for (BusinessUnits unit : allUnits) {
				if (unitIds.contains(unit.getId())) {
					selectedUnits.add(unit);
				}
			}
			allUnits = selectedUnits;
		}
		// Only the end is widened to the end of its day; the start keeps its time of day, unlike
		// findARAPDetail, which also moves the start to the start of its day.
		Date endBillTime = DateUtils.endOfDay(endTime);
		Date startBillTime = startTime;

		// Gets the chosen period's stored balances below; units with no row in it end up with zero
		// opening balances in the summary loop.
		List<PeriodARAP> periodAraps = new ArrayList<PeriodARAP>();

		// 开始时间所在会计期间
		AccountingPeriod nestBeforePeriod = accountingPeriodDao
				.findPeriodContaining(startBillTime);

		// A start time outside every period falls back to the latest period, and the start moves
		// to that period's end. The added and decreased totals below then count from there, not
		// from the requested start.
		if (nestBeforePeriod == null) {

			nestBeforePeriod = accountingPeriodDao.findLatestPeriod();

			startBillTime = nestBeforePeriod.getEnd();

		}

		if (null != nestBeforePeriod) {

			Date periodEndDate = nestBeforePeriod.getEnd();

			// The loop below adds to these period rows in place, so after it they hold the
			// balances as of startBillTime, not the stored values.
			periodAraps = periodARAPDao.findByPeriod(allUnits,
					nestBeforePeriod);

			// When the period end and the start fall on different days, the totals between them
			// are added to each unit's stored balance. Example: stored payable 100 plus 20 found
			// in that gap gives an opening payable of 120.
			if (!DateUtils.isSameDay(periodEndDate, startBillTime)) {// 会计期间结束日期和开始日期不一样

				List<PeriodARAP> totalBeforeScope = statisticsDao
						.findARAPTotal(allUnits, periodEndDate, startBillTime);

				// Only units already in periodAraps are updated; a gap row for a unit with no
				// period row is not carried into any opening balance.
				for (PeriodARAP periodARAP : periodAraps) {
					for (PeriodARAP periodtoStartBillTimeARAP : totalBeforeScope) {
						if (periodARAP.getBusinessUnits().getId()
								.equals(periodtoStartBillTimeARAP
										.getBusinessUnits().getId())) {

							// BigDecimal.add returns a new value, so each sum must be written back
							// through its setter for the change to stick.
							periodARAP.setPayable(periodARAP.getPayable().add(
									periodtoStartBillTimeARAP.getPayable()));
							periodARAP.setReceivable(periodARAP.getReceivable().add(
									periodtoStartBillTimeARAP.getReceivable()));
							// Stops at the first gap row for this unit, so at most one row is
							// added per period row.
							break;
						}
					}
				}
			}
		}

		// 根据期间统计本期间新增应收应付和核销正负冲抵应收应付
		List<PeriodARAP> addARAPs = statisticsDao.findARAPAdded(allUnits,
				startBillTime, endBillTime);
		// Both movement queries use the same window, from startBillTime (possibly moved to the
		// latest period's end) to the end of the end day.
		List<PeriodARAP> decARAPs = statisticsDao.findARAPDecreased(allUnits,
				startBillTime, endBillTime);

		List<ArapSummary> arapSummarys = new ArrayList<ArapSummary>();

		// One summary is built per selected business unit, in the order getAll returns
		// them.
		for (BusinessUnits unit : allUnits) {
			ArapSummary arapSummary = new ArapSummary(unit);
			// 期初初始应收应付
			boolean found = false;
			// The first period row matching the unit supplies its opening values; a unit without
			// one is given zero by the check that follows.
			for (PeriodARAP beginARAP : periodAraps) {
				if (unit.getId().equals(beginARAP.getBusinessUnits().getId())) {
					arapSummary.setBeginAr(beginARAP.getReceivable());
					arapSummary.setBeginAp(beginARAP.getPayable());
					found = true;
					break;
				}
			}

			if (!found) {
				arapSummary.setBeginAr(BigDecimal.ZERO);
				arapSummary.setBeginAp(BigDecimal.ZERO);
			}

			// 新增应收应付
			for (PeriodARAP addARAP : addARAPs) {
				// Unlike the opening values, added and decreased amounts are left unset when a
				// unit has no row, so whatever ArapSummary holds by default is returned.
				if (unit.getId().equals(addARAP.getBusinessUnits().getId())) {
					arapSummary.setAddAr(addARAP.getReceivable());
					arapSummary.setAddAp(addARAP.getPayable());
					break;
				}
			}

			// 核销正负冲抵应收应付
			for (PeriodARAP decARAP : decARAPs) {
				// There is no break here, so if a unit had several decrease rows, the last one's
				// values would be kept.
				if (unit.getId().equals(decARAP.getBusinessUnits().getId())) {
					arapSummary.setDecAr(decARAP.getReceivable());
					arapSummary.setDecAp(decARAP.getPayable());
				}
			}
			arapSummarys.add(arapSummary);
		}
		return arapSummarys;
	}

	@Override
	public List<BillBaseInfo> findARAPDetail(Long unitId, Date startTime,
			Date endTime) {

		// The id is resolved to a BusinessUnits object first, because the detail query takes the
		// unit itself.
		BusinessUnits unit = businessUnitsDao.getById(unitId);
		Date endBillTime = DateUtils.endOfDay(endTime);
		Date startBillTime = DateUtils.startOfDay(startTime);

		// 开始时间所在会计期间
		AccountingPeriod nestBeforePeriod = accountingPeriodDao
				.findPeriodContaining(startBillTime);

		// A start outside every period moves the window's start to the latest period's end. If
		// that end is on the same day as the requested end, an empty list is returned at once.
		if (nestBeforePeriod == null) {

			nestBeforePeriod = accountingPeriodDao.findLatestPeriod();

			startBillTime = nestBeforePeriod.getEnd();

			if (DateUtils.isSameDay(startBillTime, endBillTime)) {
				return new ArrayList<BillBaseInfo>();
			}

		}

		// Keeps the window from running backwards. If moving the start pushed it past the end, the
		// end is raised to the start; for example, when the latest period ends after the requested
		// end day, both bounds become that period's end.
		if (startBillTime.getTime() > endBillTime.getTime()) {
			endBillTime = startBillTime;
		}

		return statisticsDao.findARAPDetail(unit, startBillTime, endBillTime);
	}

	@Override
	public List<FundAccountSummary> findAccountSummary(Date startTime,
			Date endTime) {

		// As in findARAPSummary, only the end is widened to the end of its day; the start keeps
		// its time of day.
		Date endBillTime = DateUtils.endOfDay(endTime);
		Date startBillTime = startTime;

		// 开始时间所在会计期间
		AccountingPeriod nestBeforePeriod = accountingPeriodDao
				.findPeriodContaining(startBillTime);

		// findLatestPeriod must return a period here, because its end is read straight away and
		// again below.
		if (nestBeforePeriod == null) {

			nestBeforePeriod = accountingPeriodDao.findLatestPeriod();

			startBillTime = nestBeforePeriod.getEnd();

		}

		Date periodEndDate = nestBeforePeriod.getEnd();

		// Every fund account is reported; this report takes no account filter.
		List<FundAccount> allAccounts = fundAccountDao.getAll();
		List<PeriodAccount> periodAccounts = periodAccountDao.findByPeriod(
				allAccounts, nestBeforePeriod);

		// These two maps hold movements between the period end and the start time, used to bring
		// each stored opening balance forward.
		Map<Long, BigDecimal> addBeginDirectMap = null;
		Map<Long, BigDecimal> subBeginDirectMap = null;

		// Same day means there is no gap to carry forward, so empty maps make both adjustments
		// zero through nullToZero.
		if (DateUtils.isSameDay(periodEndDate, startBillTime)) {
			addBeginDirectMap = new HashMap<Long, BigDecimal>();
			subBeginDirectMap = new HashMap<Long, BigDecimal>();
		} else {
			addBeginDirectMap = getAddValueMap(periodEndDate, startBillTime);
			subBeginDirectMap = getSubValueMap(periodEndDate, startBillTime);
		}

		// These two maps hold the movements inside the reported window itself; they become the
		// added and decreased columns.
		Map<Long, BigDecimal> addDirectMap = getAddValueMap(startBillTime,
				endBillTime);
		Map<Long, BigDecimal> subDirectMap = getSubValueMap(startBillTime,
				endBillTime);

		return buildAccountSummarys(allAccounts, periodAccounts,
				addBeginDirectMap, subBeginDirectMap, addDirectMap,
				subDirectMap);
	}

	/**
	 * Combines the stored balance and four movement maps per account id; a missing map entry
	 * counts as zero. Example: stored begin 500, gap add 50 and gap sub 30 give begin 520; window
	 * add 200 and sub 120 then give end 600.
	 */
	private List<FundAccountSummary> buildAccountSummarys(
			List<FundAccount> allAccounts, List<PeriodAccount> periodAccounts,
			Map<Long, BigDecimal> addBeginDirectMap,
			Map<Long, BigDecimal> subBeginDirectMap,
			Map<Long, BigDecimal> addDirectMap,
			Map<Long, BigDecimal> subDirectMap) {

		List<FundAccountSummary> accountSummarys = new ArrayList<FundAccountSummary>();
		for (FundAccount account : allAccounts) {
			FundAccountSummary summary = new FundAccountSummary();
			summary.setFundAccount(account);
			Long accountId = account.getId();
			PeriodAccount periodAccount = null;
			// 期初数字
			for (int i = 0; i < periodAccounts.size(); i++) {
				periodAccount = periodAccounts.get(i);
				if (periodAccount.getFundAccount().getId().equals(accountId)) {
					summary.setBeginValue(periodAccount.getBegin());
					break;
				}
			}

			// Covers both a missing period row and a row whose begin is null, so the arithmetic
			// below always starts from a number.
			if (null == summary.getBeginValue()) {
				summary.setBeginValue(BigDecimal.ZERO);
			}

			// 调整后的期初数字：期间期初+到开始时间为止的增加-减少
			BigDecimal preparedBeginValue = summary
					.getBeginValue()
					.add(nullToZero(addBeginDirectMap.get(accountId)))
					.subtract(nullToZero(subBeginDirectMap.get(accountId)));
			// The adjusted value replaces the stored one, so the closing value computed below
			// starts from the brought-forward balance.
			summary.setBeginValue(preparedBeginValue);

			BigDecimal addValue = nullToZero(addDirectMap.get(accountId));
			BigDecimal subValue = nullToZero(subDirectMap.get(accountId));
			// The window movements are stored as they are, so opening plus added minus decreased
			// always equals the closing value in each summary.
			summary.setAddValue(addValue);
			summary.setDecValue(subValue);

			// 期末数字：期初+增加-减少
			summary.setEndValue(summary.getBeginValue().add(addValue)
					.subtract(subValue));
			accountSummarys.add(summary);
		}
		return accountSummarys;
	}

	/**
	 * 增加的数字
	 */
	private Map<Long, BigDecimal> getAddValueMap(Date startTime, Date endTime) {
		// 增加的有：订单收款+销售单据+采购退货单据+收款单+其他收入+转入金额

		List<LongBigDecimalVO> orderBillDeliverys = productOrderBillDeliveryDao
				.findOrderBillDeliveryAmounts(startTime, endTime);
		// Six range queries cover the bill types that add money to an account; each returns id and
		// amount pairs that buildAccountSummarys reads by fund account id.
		List<LongBigDecimalVO> deliverys = productDeliveryDao
				.findDeliveryAmounts(startTime, endTime);
		List<LongBigDecimalVO> purchaseReturns = productPurchaseReturnDao
				.findPurchaseReturnAmounts(startTime, endTime);
		List<LongBigDecimalVO> accountIns = accountInDao.findAccountInAmounts(
				startTime, endTime);
		List<LongBigDecimalVO> otherIns = accountOtherInDao.findOtherInAmounts(
				startTime, endTime);
		List<LongBigDecimalVO> transIns = accountTransferDao
				.findTransferInAmounts(startTime, endTime);

		// Each pair list becomes a map through Maps.toMap, and mergeMaps combines the six maps
		// into the single map returned to the caller.
		List<Map<Long, BigDecimal>> valueMapList = new ArrayList<Map<Long, BigDecimal>>();

		valueMapList.add(Maps.toMap(orderBillDeliverys));
		valueMapList.add(Maps.toMap(deliverys));
		valueMapList.add(Maps.toMap(purchaseReturns));
		valueMapList.add(Maps.toMap(accountIns));
		valueMapList.add(Maps.toMap(otherIns));
		valueMapList.add(Maps.toMap(transIns));

		return Maps.mergeMaps(valueMapList);

	}

	/**
	 * Mirrors getAddValueMap for money leaving an account, with the same list-to-map-to-merge path
	 * over the opposite six bill types. A new bill type that moves money belongs in one of the two
	 * methods, matching where findAccountDetail lists it.
	 */
	private Map<Long, BigDecimal> getSubValueMap(Date startTime, Date endTime) {
		// 减少的有：订单付款+采购单据+销售退货单据+付款单+其他支出+转出金额

		List<LongBigDecimalVO> orderBillPurchases = productOrderBillPurchaseDao
				.findOrderBillPurchaseAmounts(startTime, endTime);
		List<LongBigDecimalVO> purchases = productPurchaseDao
				.findPurchaseAmounts(startTime, endTime);
		List<LongBigDecimalVO> deliveryReturns = productDeliveryReturnDao
				.findDeliveryReturnAmounts(startTime, endTime);
		List<LongBigDecimalVO> accountOuts = accountOutDao
				.findAccountOutAmounts(startTime, endTime);
		List<LongBigDecimalVO> otherOutAmounts = accountOtherOutDao
				.findOtherOutAmounts(startTime, endTime);
		List<LongBigDecimalVO> calOuts = accountTransferDao
				.findTransferOutAmounts(startTime, endTime);

		List<Map<Long, BigDecimal>> valueMapList = new ArrayList<Map<Long, BigDecimal>>();

		valueMapList.add(Maps.toMap(orderBillPurchases));
		valueMapList.add(Maps.toMap(purchases));
		valueMapList.add(Maps.toMap(deliveryReturns));
		valueMapList.add(Maps.toMap(accountOuts));
		valueMapList.add(Maps.toMap(otherOutAmounts));
		valueMapList.add(Maps.toMap(calOuts));

		return Maps.mergeMaps(valueMapList);
	}

	@Override
	public List<BillBaseInfo> findAccountDetail(Long accountId,
			Date startBillTime, Date endTime) {
		// Only the end is widened to the end of its day; startBillTime is passed to all twelve
		// queries unchanged.
		Date endBillTime = DateUtils.endOfDay(endTime);

		// 增加的有：订单收款、销售、采购退货、收款、其他收入、转入
		List<ProductOrderBillDeliveryMaster> orderBillDeliverys = productOrderBillDeliveryDao
				.findOrderBillDeliveries(accountId, startBillTime, endBillTime);
		List<ProductDeliveryMaster> deliverys = productDeliveryDao
				.findDeliveries(accountId, startBillTime, endBillTime);
		List<ProductPurchaseReturnMaster> purchaseReturns = productPurchaseReturnDao
				.findPurchaseReturns(accountId, startBillTime, endBillTime);
		List<AccountInMaster> accountIns = accountInDao.findAccountIns(
				accountId, startBillTime, endBillTime);
		List<AccountOtherInMaster> accountOtherIns = accountOtherInDao
				.findOtherIns(accountId, startBillTime, endBillTime);
		List<AccountTransferMaster> accountTransIns = accountTransferDao
				.findTransferIns(accountId, startBillTime, endBillTime);

		// 减少的有：订单付款、采购、销售退货、付款、其他支出、转出
		List<ProductOrderBillPurchaseMaster> orderBillPurchases = productOrderBillPurchaseDao
				.findOrderBillPurchases(accountId, startBillTime, endBillTime);
		List<ProductPurchaseMaster> purchases = productPurchaseDao
				.findPurchases(accountId, startBillTime, endBillTime);
		List<ProductDeliveryReturnMaster> deliveryReturns = productDeliveryReturnDao
				.findDeliveryReturns(accountId, startBillTime, endBillTime);
		List<AccountOutMaster> accountOuts = accountOutDao.findAccountOuts(
				accountId, startBillTime, endBillTime);
		List<AccountOtherOutMaster> otherOutAmounts = accountOtherOutDao
				.findOtherOuts(accountId, startBillTime, endBillTime);
		List<AccountTransferMaster> accountTransOuts = accountTransferDao
				.findTransferOuts(accountId, startBillTime, endBillTime);

		// Rows are appended as all incoming kinds first, then all outgoing kinds; that order lasts
		// only until the sort at the end.
		List<BillBaseInfo> result = new ArrayList<BillBaseInfo>();

		for (ProductOrderBillDeliveryMaster orderBillDelivery : orderBillDeliverys) {
			result.add(productOrderToBillInfo(orderBillDelivery));
		}

		for (ProductDeliveryMaster delivery : deliverys) {
			result.add(productToBillInfo(delivery));
		}

		for (ProductPurchaseReturnMaster purchaseReturn : purchaseReturns) {
			result.add(productToBillInfo(purchaseReturn));
		}

		for (AccountInMaster accountIn : accountIns) {
			result.add(accountToBillInfo(accountIn));
		}

		for (AccountOtherInMaster accountOtherIn : accountOtherIns) {
			result.add(accountOtherToBillInfo(accountOtherIn));
		}

		for (AccountTransferMaster accountTransferMaster : accountTransIns) {
			// Incoming transfers are split by detail line, so only lines that credit this account
			// appear, each with its own in-amount; one transfer can give several rows or none.
			result.addAll(transferDetailsToBillInfos(accountTransferMaster,
					accountId));
		}

		for (ProductOrderBillPurchaseMaster orderBillPurchase : orderBillPurchases) {
			result.add(productOrderToBillInfo(orderBillPurchase));
		}

		for (ProductPurchaseMaster purchase : purchases) {
			result.add(productToBillInfo(purchase));
		}

		for (ProductDeliveryReturnMaster deliveryReturn : deliveryReturns) {
			result.add(productToBillInfo(deliveryReturn));
		}

		for (AccountOutMaster accountOut : accountOuts) {
			result.add(accountToBillInfo(accountOut));
		}
		for (AccountOtherOutMaster accountOtherOut : otherOutAmounts) {
			result.add(accountOtherToBillInfo(accountOtherOut));
		}
		for (AccountTransferMaster accountTransferMaster : accountTransOuts) {
			// Outgoing transfers go in as one row with the master amount, not split by detail as
			// incoming ones are.
			result.add(transferToBillInfo(accountTransferMaster));
		}

		// Collections.sort is stable, so rows the date comparator ranks equal keep the
		// incoming-before-outgoing order built above.
		Collections.sort(result, BillBaseInfo.DATECOMPARATOR);

		return result;
	}

	/**
	 * Copies an other-income or other-expense bill. The bill type is 9 or 10 depending on the
	 * subclass and stays unset for any other subclass.
	 */
	private BillBaseInfo accountOtherToBillInfo(
			AccountOtherCommonMaster account) {
		BillBaseInfo billInfo = new BillBaseInfo();

		if (account instanceof AccountOtherInMaster) {
			billInfo.setBillType(9);
		} else if (account instanceof AccountOtherOutMaster) {
			billInfo.setBillType(10);
		}

		billInfo.setId(account.getId());
		billInfo.setBillDate(account.getBillDate());
		billInfo.setItem(account.getItem());

		billInfo.setAmount(account.getAmount());
		billInfo.setPaid(account.getPaid());
		billInfo.setDiscount(account.getDiscount());

		// The employee must not be null here; unlike productToBillInfo, there is no fallback to an
		// empty name.
		billInfo.setEmployee(account.getEmployee().getName());

		return billInfo;
	}

	/**
	 * Order bills record only a payment: amount and discount are set to zero, while paid, paidArap
	 * and arap are copied from the order.
	 */
	private BillBaseInfo productOrderToBillInfo(ProductOrderBillMaster ormaster) {

		BillBaseInfo billInfo = new BillBaseInfo();

		if (ormaster instanceof ProductOrderBillDeliveryMaster) {
			billInfo.setBillType(8);
		} else if (ormaster instanceof ProductOrderBillPurchaseMaster) {
			billInfo.setBillType(7);
		}

		billInfo.setId(ormaster.getId());
		billInfo.setBillDate(ormaster.getBillDate());
		billInfo.setItem(ormaster.getItem());

		billInfo.setAmount(BigDecimal.ZERO);
		billInfo.setPaid(ormaster.getPaid());
		billInfo.setDiscount(BigDecimal.ZERO);
		billInfo.setPaidArap(ormaster.getPaidArap());
		billInfo.setArap(ormaster.getArap());

		billInfo.setEmployee(ormaster.getEmployee().getName());

		return billInfo;
	}

	/**
	 * Receipts and payments get type 3 or 4. arap is set to zero and paidArap to the paid value,
	 * so paid and paidArap are equal for every such row.
	 */
	private BillBaseInfo accountToBillInfo(AccountCommonMaster acmaster) {
		BillBaseInfo billInfo = new BillBaseInfo();

		if (acmaster instanceof AccountOutMaster) {
			billInfo.setBillType(4);
		} else if (acmaster instanceof AccountInMaster) {
			billInfo.setBillType(3);
		}

		billInfo.setId(acmaster.getId());
		billInfo.setBillDate(acmaster.getBillDate());
		billInfo.setItem(acmaster.getItem());

		billInfo.setAmount(acmaster.getAmount());
		billInfo.setPaid(acmaster.getPaid());
		billInfo.setArap(BigDecimal.ZERO);
		billInfo.setPaidArap(acmaster.getPaid());
		billInfo.setDiscount(acmaster.getDiscount());

		billInfo.setEmployee(acmaster.getEmployee().getName());

		return billInfo;
	}

	/**
	 * Covers the four product bill kinds with types 1, 11, 2 and 12; any other subclass keeps the
	 * default type. A missing employee becomes an empty name.
	 */
	private BillBaseInfo productToBillInfo(ProductCommonMaster pcmaster) {

		BillBaseInfo billInfo = new BillBaseInfo();

		if (pcmaster instanceof ProductPurchaseMaster) {
			billInfo.setBillType(1);
		} else if (pcmaster instanceof ProductPurchaseReturnMaster) {
			billInfo.setBillType(11);
		}

		else if (pcmaster instanceof ProductDeliveryMaster) {
			billInfo.setBillType(2);
		} else if (pcmaster instanceof ProductDeliveryReturnMaster) {
			billInfo.setBillType(12);
		}

		billInfo.setId(pcmaster.getId());
		billInfo.setBillDate(pcmaster.getBillDate());
		billInfo.setItem(pcmaster.getItem());

		billInfo.setAmount(pcmaster.getAmount());
		billInfo.setPaid(pcmaster.getPaid());
		billInfo.setArap(pcmaster.getArap());
		billInfo.setPaidArap(pcmaster.getPaidArap());
		billInfo.setDiscount(pcmaster.getDiscount());

		billInfo.setEmployee((pcmaster.getEmployee() == null ? ""
				: pcmaster.getEmployee().getName()));

		return billInfo;
	}

	private BillBaseInfo transferToBillInfo(AccountTransferMaster pcmaster) {

		BillBaseInfo billInfo = new BillBaseInfo();

		// Outgoing transfers are tagged 192 and carry only id, date, item, amount and employee;
		// paid, arap and discount are left unset.
		billInfo.setBillType(192);

		billInfo.setId(pcmaster.getId());
		billInfo.setBillDate(pcmaster.getBillDate());
		billInfo.setItem(pcmaster.getItem());

		billInfo.setAmount(pcmaster.getAmount());

		billInfo.setEmployee((pcmaster.getEmployee() == null ? ""
				: pcmaster.getEmployee().getName()));

		return billInfo;
	}

	/**
	 * Every row made here shares the master's id, date and item, so one transfer with several
	 * matching lines gives several rows with the same id.
	 */
	private List<BillBaseInfo> transferDetailsToBillInfos(
			AccountTransferMaster trmaster, Long accountId) {
		List<AccountTransferDetail> details = trmaster.getDetails();
		List<BillBaseInfo> billIns = new ArrayList<BillBaseInfo>();
		for (AccountTransferDetail accountTransferDetail : details) {
			// accountId is the receiver of equals, so a detail whose in-account id is null simply
			// does not match.
			if (accountId.equals(accountTransferDetail.getInAccount().getId())) {
				BillBaseInfo billInfo = new BillBaseInfo();

				billInfo.setBillType(191);

				billInfo.setId(trmaster.getId());
				billInfo.setBillDate(trmaster.getBillDate());
				billInfo.setItem(trmaster.getItem());

				billInfo.setAmount(accountTransferDetail.getInAmount());

				billInfo.setEmployee((trmaster.getEmployee() == null ? ""
						: trmaster.getEmployee().getName()));
				billIns.add(billInfo);
			}
		}
		return billIns;
	}

	/**
	 * Maps exchange bills to types 18 and 17 and copies amount, arap, paidArap and discount;
	 * unlike productToBillInfo, paid is not copied.
	 */
	@SuppressWarnings("unused")
	private BillBaseInfo exchangeToBillInfo(ProductExchangeMaster pemaster) {
		BillBaseInfo billInfo = new BillBaseInfo();

		if (pemaster instanceof ProductExchangeDeliveryMaster) {
			billInfo.setBillType(18);
		} else if (pemaster instanceof ProductExchangePurchaseMaster) {
			billInfo.setBillType(17);
		}

		billInfo.setId(pemaster.getId());
		billInfo.setBillDate(pemaster.getBillDate());
		billInfo.setItem(pemaster.getItem());

		billInfo.setAmount(pemaster.getAmount());
		billInfo.setArap(pemaster.getArap());
		billInfo.setPaidArap(pemaster.getPaidArap());
		billInfo.setDiscount(pemaster.getDiscount());

		billInfo.setEmployee((pemaster.getEmployee() == null ? ""
				: pemaster.getEmployee().getName()));

		return billInfo;

	}
}
