/*
 * Manages the lifecycle of accounting periods: opening the first period from entered opening
 * balances, undoing that opening, closing the current period into a new one, and reopening the
 * previous period. Opening writes the period rows into live fund balances, business-unit AR/AP and
 * stock details, and creates receivable and payable bills. Closing sums each bill type per fund
 * account, per warehouse-and-product and per business unit, then stores the results as snapshot
 * rows tied to the new period. At most one period is treated as current, the one returned by
 * findValidPeriod; state 1 marks it open and state 2 marks it closed. Most public methods start by
 * looking up that period.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.do_.FundAccountDao;
import cn.jalvelin.cd.do_.do_.ProductPlanDao;
import cn.jalvelin.cd.do_.do_.BusinessUnitsDao;
import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.do_.if_.ProductTransferSameDao;
import cn.jalvelin.cd.do_.if_.ProductDeliveryDao;
import cn.jalvelin.cd.do_.if_.ProductDeliveryReturnDao;
import cn.jalvelin.cd.do_.if_.InventoryLossDao;
import cn.jalvelin.cd.do_.if_.InventoryProfitDao;
import cn.jalvelin.cd.do_.if_.ProductPlanPurchaseDao;
import cn.jalvelin.cd.do_.if_.AccountOtherInDao;
import cn.jalvelin.cd.do_.if_.AccountOtherOutDao;
import cn.jalvelin.cd.do_.if_.AccountInDao;
import cn.jalvelin.cd.do_.if_.AccountOutDao;
import cn.jalvelin.cd.do_.if_.ProductPurchaseDao;
import cn.jalvelin.cd.do_.if_.ProductPurchaseReturnDao;
import cn.jalvelin.cd.do_.if_.ProductStockDetailDao;
import cn.jalvelin.cd.do_.if_.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.do_.if_.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.do_.if_.ProductTransferDiffDao;
import cn.jalvelin.cd.do_.if_.AccountTransferDao;
import cn.jalvelin.cd.do_.if_.ProductPlanDeliveryDao;
import cn.jalvelin.cd.do_.int_.PeriodAccountDao;
import cn.jalvelin.cd.do_.int_.PeriodStockDao;
import cn.jalvelin.cd.do_.int_.AccountingPeriodDao;
import cn.jalvelin.cd.do_.int_.PeriodARAPDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.service.sys.IAccountingPeriodService;
import cn.jalvelin.cd.util.state.StateManager;
import cn.jalvelin.cd.util.DateUtil;
import cn.jalvelin.cd.util.byte_.MapUtil;
import cn.jalvelin.cd.util.int_.BusinessException;
import cn.jalvelin.cd.util.new_.BigDecimalUtil;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean "accountingPeriodService"; getBaseDao hands the inherited generic
 * operations, such as the save used in createNewPeriod, to accountingPeriodDao.
 */
@Service("accountingPeriodService")
public class AccountingPeriodServiceImpl extends BaseServiceImpl<AccountingPeriod>
		implements IAccountingPeriodService {

	/**
	 * Snapshot DAOs: each stores per-period rows (fund balances, AR/AP, stock) linked to an
	 * AccountingPeriod.
	 */
	private AccountingPeriodDao accountingPeriodDao;
	private PeriodAccountDao periodAccountDao;
	private PeriodARAPDao periodARAPDao;
	private PeriodStockDao periodStockDao;

	/**
	 * Master-data and bill DAOs, read for sums at closing or checked for any rows before the
	 * initial period is undone.
	 */
	private FundAccountDao fundAccountDao;
	private ProductPlanDao productPlanDao;
	private BusinessUnitsDao businessUnitsDao;
	private ProductStockDetailDao productStockDetailDao;
	private ProductPlanDeliveryDao productPlanDeliveryDao;
	private ProductPlanPurchaseDao productPlanPurchaseDao;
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

	@Resource
	public void setInventoryProfitDao(InventoryProfitDao inventoryProfitDao) {
		this.inventoryProfitDao = inventoryProfitDao;
	}

	@Resource
	public void setInventoryLossDao(InventoryLossDao inventoryLossDao) {
		this.inventoryLossDao = inventoryLossDao;
	}

	@Resource
	public void setProductOrderBillPurchaseDao(ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
		this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
	}

	@Resource
	public void setProductOrderBillDeliveryDao(ProductOrderBillDeliveryDao productOrderBillDeliveryDao) {
		this.productOrderBillDeliveryDao = productOrderBillDeliveryDao;
	}

	@Resource
	public void setProductPurchaseDao(ProductPurchaseDao productPurchaseDao) {
		this.productPurchaseDao = productPurchaseDao;
	}

	@Resource
	public void setProductPurchaseReturnDao(ProductPurchaseReturnDao productPurchaseReturnDao) {
		this.productPurchaseReturnDao = productPurchaseReturnDao;
	}

	@Resource
	public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
		this.productDeliveryDao = productDeliveryDao;
	}

	@Resource
	public void setProductDeliveryReturnDao(ProductDeliveryReturnDao productDeliveryReturnDao) {
		this.productDeliveryReturnDao = productDeliveryReturnDao;
	}

	@Resource
	public void setAccountInDao(AccountInDao accountInDao) {
		this.accountInDao = accountInDao;
	}

	@Resource
	public void setAccountOutDao(AccountOutDao accountOutDao) {
		this.accountOutDao = accountOutDao;
	}

	@Resource
	public void setAccountOtherInDao(AccountOtherInDao accountOtherInDao) {
		this.accountOtherInDao = accountOtherInDao;
	}

	@Resource
	public void setAccountOtherOutDao(AccountOtherOutDao accountOtherOutDao) {
		this.accountOtherOutDao = accountOtherOutDao;
	}

	@Resource
	public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao) {
		this.productStockDetailDao = productStockDetailDao;
	}

	@Resource
	public void setAccountingPeriodDao(AccountingPeriodDao accountingPeriodDao) {
		this.accountingPeriodDao = accountingPeriodDao;
	}

	@Resource
	public void setProductPlanPurchaseDao(ProductPlanPurchaseDao productPlanPurchaseDao) {
		this.productPlanPurchaseDao = productPlanPurchaseDao;
	}

	@Resource
	public void setProductPlanDeliveryDao(ProductPlanDeliveryDao productPlanDeliveryDao) {
		this.productPlanDeliveryDao = productPlanDeliveryDao;
	}

	@Resource
	public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setPeriodAccountDao(PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}

	@Resource
	public void setPeriodARAPDao(PeriodARAPDao periodARAPDao) {
		this.periodARAPDao = periodARAPDao;
	}

	@Resource
	public void setPeriodStockDao(PeriodStockDao periodStockDao) {
		this.periodStockDao = periodStockDao;
	}

	@Resource
	public void setProductTransferDiffDao(ProductTransferDiffDao productTransferDiffDao) {
		this.productTransferDiffDao = productTransferDiffDao;
	}

	@Resource
	public void setProductTransferSameDao(ProductTransferSameDao productTransferSameDao) {
		this.productTransferSameDao = productTransferSameDao;
	}

	@Resource
	public void setAccountTransferDao(AccountTransferDao accountTransferDao) {
		this.accountTransferDao = accountTransferDao;
	}

	@Override
	public BaseDao<AccountingPeriod> getBaseDao() {
		return accountingPeriodDao;
	}

	private AccountTransferDao accountTransferDao;

	@Override
	public Boolean saveInitPeriod() {
		// Database time is used instead of the JVM clock, so the period date follows the server's
		// day.
		Date date = DateUtil.toDay(getDBTime());
		AccountingPeriod accountingPeriod = accountingPeriodDao.findValidPeriod();
		if (accountingPeriod == null) {
			accountingPeriod = accountingPeriodDao.createPeriod(date);
			initFundAccounts();
			initArAp();
			initStocks(accountingPeriod);
			periodAccountDao.initPeriodData(accountingPeriod);
			periodARAPDao.initPeriodData(accountingPeriod);
			periodStockDao.initPeriodData(accountingPeriod);
			periodCostService.initCost(date);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For each AR/AP row, the unit's current balances are overwritten first, then one delivery
	 * bill for a positive receivable and one purchase bill for a positive payable are created. A
	 * null or empty list does nothing.
	 */
	private void initArAp() {
		List<PeriodARAP> allPeriodARAPs = periodARAPDao.findAll();
		if (allPeriodARAPs != null && allPeriodARAPs.size() > 0) {
			for (PeriodARAP periodARAP : allPeriodARAPs) {
				BusinessUnits bu = periodARAP.getBusinessUnits();
				updateBusinessUnit(periodARAP, bu);
				createDeliveryInit(periodARAP, bu);
				createPurchaseInit(periodARAP, bu);
			}
		}
	}

	/**
	 * Only a positive payable yields a bill; null, zero or negative amounts are skipped. Example:
	 * payable 500 gives a purchase master with amount 500 and arap 500.
	 */
	private void createPurchaseInit(PeriodARAP periodARAP, BusinessUnits bu) {
		BigDecimal payable = periodARAP.getPayable();
		if (null != payable && BigDecimalUtil.isPositive(payable)) {
			ProductPurchaseMaster purchaseMaster = new ProductPurchaseMaster();
			fillInitMaster(bu, payable, purchaseMaster);
			productPurchaseDao.save(purchaseMaster);
		}
	}

	private void createDeliveryInit(PeriodARAP periodARAP, BusinessUnits bu) {
		BigDecimal receivable = periodARAP.getReceivable();
		if (null != receivable && BigDecimalUtil.isPositive(receivable)) {
			ProductDeliveryMaster deliveryMaster = new ProductDeliveryMaster();
			fillInitMaster(bu, receivable, deliveryMaster);
			productDeliveryDao.save(deliveryMaster);
		}
	}

	/**
	 * Stamps the bill at the end of today by database time. Amount and arap both equal the
	 * balance, and advance, discount and paid are zero, so the whole amount stays open. The memo
	 * marks the bill as generated by opening.
	 */
	private void fillInitMaster(BusinessUnits bu, BigDecimal arapAble, ProductCommonMaster master) {
		master.setBillDate(DateUtil.toDayEnd(getDBTime()));
		master.setBusinessUnit(bu);
		master.setAmount(arapAble);
		master.setArap(arapAble);
		master.setAdvance(BigDecimal.ZERO);
		master.setDiscount(BigDecimal.ZERO);
		master.setPaid(BigDecimal.ZERO);
		master.setPaidArap(BigDecimal.ZERO);
		master.setMemos("init Period AutoGenerate");
		master.setState(StateManager.getDefaultState());
	}

	/**
	 * A null payable or receivable is stored on the unit as zero.
	 */
	private void updateBusinessUnit(PeriodARAP periodARAP, BusinessUnits bu) {
		bu.setCurrentPayAble(BigDecimalUtil.nullToZero(periodARAP.getPayable()));
		bu.setCurrentReceiveAble(BigDecimalUtil.nullToZero(periodARAP.getReceivable()));
		businessUnitsDao.update(bu);
	}

	/**
	 * Each period stock row becomes one stock detail dated at the period end. Its quantity is
	 * booked as inbound and outbound is zero, so it acts as an opening receipt.
	 */
	private void initStocks(AccountingPeriod period) {
		List<PeriodStock> allPeriodStocks = periodStockDao.findAll();
		if (allPeriodStocks != null && allPeriodStocks.size() > 0) {
			for (PeriodStock periodStock : allPeriodStocks) {
				ProductStockDetail detail = new ProductStockDetail();
				try {
					BeanUtils.copyProperties(detail, periodStock);
					// Runs only if copyProperties succeeds; if copying fails, the detail is still
					// saved with just the quantities set below.
					detail.setBillDate(period.getEnd());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					logger.error(e.getMessage());
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					logger.error(e.getMessage());
				}
				detail.setInquantity(periodStock.getQuantity());
				detail.setOutquantity(BigDecimal.ZERO);
				productStockDetailDao.save(detail);
			}
		}
	}

	/**
	 * Each fund account's current balance is set to its period row's begin value.
	 */
	private void initFundAccounts() {
		List<PeriodAccount> allperiodAccounts = periodAccountDao.findAll();
		if (allperiodAccounts != null && allperiodAccounts.size() > 0) {
			for (PeriodAccount periodAccount : allperiodAccounts) {
				FundAccount fundAccount = periodAccount.getFundAccount();
				fundAccount.setCurrent(periodAccount.getBegin());
				fundAccountDao.update(fundAccount);
			}
		}
	}

	@Override
	public Boolean saveUnStartInitPeriod() {
		logger.info("---------unStart InitPeriod---------");
		AccountingPeriod initPeriod = accountingPeriodDao.findValidPeriod();
		if (initPeriod != null && "initPeriod".equalsIgnoreCase(initPeriod.getName())
				&& 1 == initPeriod.getState().intValue()) {
			// Any existing bill blocks the undo with a business exception, since the seeded
			// balances may already have been used.
			if (hasBusinessData()) {
				throw new BusinessException("pss.exception.exist", null);
			}
			clearInitPeriod(initPeriod);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Snapshot rows go first, then fund accounts, units and stock details, then the period itself,
	 * and finally the cost data.
	 */
	private void clearInitPeriod(AccountingPeriod initPeriod) {
		clearInitRecords(initPeriod);
		clearFundsAndUnits();
		accountingPeriodDao.deleteInitPeriod();
		periodCostService.clearCost();
	}

	private void clearInitRecords(AccountingPeriod initPeriod) {
		Map<String, Object> param = new HashMap<>();
		param.put("initPeriod", initPeriod);
		// Each snapshot DAO clears the rows it holds for the initial period.
		periodAccountDao.clearInitData(initPeriod);
		periodStockDao.clearInitData(initPeriod);
		periodARAPDao.clearInitData(initPeriod);
	}

	private void clearFundsAndUnits() {
		fundAccountDao.clear();
		businessUnitsDao.clear();
		productStockDetailDao.delete(null, null);
	}

	/**
	 * Returns true as soon as any of fourteen bill types has a row on its unfiltered first page.
	 * Checks short-circuit in the order shown, plans first and stock-count bills last. Transfer
	 * bills are not checked.
	 */
	private Boolean hasBusinessData() {
		if (productPlanDeliveryDao.findPager(null).getRows().size() > 0
				|| productPlanPurchaseDao.findPager(null).getRows().size() > 0) {
			return true;
		}

		if (productOrderBillDeliveryDao.findPager(null).getRows().size() > 0
				|| productOrderBillPurchaseDao.findPager(null).getRows().size() > 0) {
			return true;
		}

		if (productDeliveryDao.findPager(null).getRows().size() > 0
				|| productPurchaseDao.findPager(null).getRows().size() > 0) {
			return true;
		}
		if (productDeliveryReturnDao.findPager(null).getRows().size() > 0
				|| productPurchaseReturnDao.findPager(null).getRows().size() > 0) {
			return true;
		}
		if (accountInDao.findPager(null).getRows().size() > 0 || accountOutDao.findPager(null).getRows().size() > 0) {
			return true;
		}
		if (accountOtherInDao.findPager(null).getRows().size() > 0
				|| accountOtherOutDao.findPager(null).getRows().size() > 0) {
			return true;
		}

		if (inventoryProfitDao.findPager(null).getRows().size() > 0
				|| inventoryLossDao.findPager(null).getRows().size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Boolean saveClosePeriod(Date endDate) {
		Date end = DateUtil.toDayStart(endDate);
		AccountingPeriod oldPeriod = findValidPeriod();
		if (null != oldPeriod) {
			// createNewPeriod gives the current period state 2 and saves a state-1 period running
			// from the old end to end.
			AccountingPeriod newPeriod = createNewPeriod(end);
			List<FundAccount> fundAccounts = fundAccountDao.getAll();
			// The old period's end is the start of the summed range for every bill query below.
			Date start = oldPeriod.getEnd();
			// end must be strictly after start. Example: start and end on the same day throws
			// "ge".
			if (start.getTime() >= end.getTime()) {
				throw new BusinessException("pss.exception.ge", new String[] { "pss.startdate", "pss.enddate" });
			}

			// end may not be later than today by database time.
			if (end.getTime() > DateUtil.toDay(getDBTime()).getTime()) {
				throw new BusinessException("pss.exception.gt", new String[] { "pss.enddate", "pss.today" });
			}

			// add, orderBillDelivery, delivery, purchaseReturn, accountIn,
			// otherAccountIn
			List<LongBigDecimalVO> orderBillDeliverys = productOrderBillDeliveryDao.sumByPeriod(start, end);
			List<LongBigDecimalVO> deliverys = productDeliveryDao.sumByPeriod(start, end);
			List<LongBigDecimalVO> purchaseReturns = productPurchaseReturnDao.sumByPeriod(start, end);
			List<LongBigDecimalVO> accountIns = accountInDao.sumByPeriod(start, end);
			List<LongBigDecimalVO> otherIns = accountOtherInDao.sumByPeriod(start, end);
			// Each bill list becomes a map from fund account id to amount, and MapUtil.sum merges
			// the five maps into addDirectMap.
			List<Map<Long, BigDecimal>> valueMapList = new ArrayList<Map<Long, BigDecimal>>();
			valueMapList.add(MapUtil.toValueMap(orderBillDeliverys));
			valueMapList.add(MapUtil.toValueMap(deliverys));
			valueMapList.add(MapUtil.toValueMap(purchaseReturns));
			valueMapList.add(MapUtil.toValueMap(accountIns));
			valueMapList.add(MapUtil.toValueMap(otherIns));
			Map<Long, BigDecimal> addDirectMap = MapUtil.sum(valueMapList);
			// sub, orderBillPurchase, purchase, deliveryReturn, accountOut,
			// otherAccountOut
			List<LongBigDecimalVO> orderBillPurchases = productOrderBillPurchaseDao.sumByPeriod(start, end);
			List<LongBigDecimalVO> purchases = productPurchaseDao.sumByPeriod(start, end);
			List<LongBigDecimalVO> deliveryReturns = productDeliveryReturnDao.sumByPeriod(start, end);
			List<LongBigDecimalVO> accountOuts = accountOutDao.sumByPeriod(start, end);
			List<LongBigDecimalVO> otherOutAmounts = accountOtherOutDao.sumByPeriod(start, end);
			valueMapList = new ArrayList<Map<Long, BigDecimal>>();
			valueMapList.add(MapUtil.toValueMap(orderBillPurchases));
			valueMapList.add(MapUtil.toValueMap(purchases));
			valueMapList.add(MapUtil.toValueMap(deliveryReturns));
			valueMapList.add(MapUtil.toValueMap(accountOuts));
			valueMapList.add(MapUtil.toValueMap(otherOutAmounts));
			Map<Long, BigDecimal> subDirectMap = MapUtil.sum(valueMapList);
			// Closing balance is begin + added − subtracted. Example: begin 1000, additions 300,
			// subtractions 120 give 1180. An account missing from a map counts zero.
			for (FundAccount fundAccount : fundAccounts) {
				// Uses the begin value stored on the old period's row, or zero if the account had
				// no row.
				BigDecimal begin = getBeginBalance(oldPeriod, fundAccount);
				BigDecimal addValue = BigDecimalUtil.nullToZero(addDirectMap.get(fundAccount.getId()));
				BigDecimal subValue = BigDecimalUtil.nullToZero(subDirectMap.get(fundAccount.getId()));
				PeriodAccount periodAccount = new PeriodAccount(fundAccount, begin.add(addValue).subtract(subValue));
				periodAccount.setAccountingPeriod(newPeriod);
				periodAccountDao.save(periodAccount);
			}

			// Previous-period stock rows and this period's movement sums are merged by warehouse
			// id plus product id.
			List<PeriodStock> stockSums = productStockDetailDao.sumByPeriod(start, end);
			// Previous-period rows go into the map first, so this period's movement sums are added
			// onto them.
			List<PeriodStock> prePeriodStocks = periodStockDao.findByPeriod(oldPeriod);
			// new period stocks
			Map<String, PeriodStock> periodStockMap = new HashMap<>();
			for (PeriodStock prePeriodStock : prePeriodStocks) {
				periodStockMap.put(stockKey(prePeriodStock), prePeriodStock);
			}
			for (PeriodStock periodStock : stockSums) {
				// Matching key: quantities and amounts are added. Example: previous 10 units worth
				// 100 plus movement 5 units worth 60 give 15 units worth 160.
				if (periodStockMap.containsKey(stockKey(periodStock))) {
					PeriodStock prePeriodStock = periodStockMap.get(stockKey(periodStock));
					prePeriodStock.setQuantity(periodStock.getQuantity().add(prePeriodStock.getQuantity()));
					prePeriodStock.setAmount(periodStock.getAmount().add(prePeriodStock.getAmount()));
				} else {
					// A warehouse-product pair with movements but no previous row starts from its
					// movement sum alone.
					periodStockMap.put(stockKey(periodStock), periodStock);
				}
			}
			Iterator<String> iterator = periodStockMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				PeriodStock periodStock = periodStockMap.get(key);
				// The map holds the loaded previous-period objects and the summed rows; each is
				// assigned the new period and passed to save.
				periodStock.setAccountingPeriod(newPeriod);
				periodStockDao.save(periodStock);

			}
			// AR/AP use sumUntil(end), cumulative totals up to end rather than only this period's
			// range. AR merges order-bill purchases, deliveries and purchase returns; AP merges
			// order-bill deliveries, purchases and delivery returns.
			List<LongBigDecimalVO> orderBillARs = productOrderBillPurchaseDao.sumUntil(end);
			List<LongBigDecimalVO> deliveryARs = productDeliveryDao.sumUntil(end);
			List<LongBigDecimalVO> purchaseReturnARs = productPurchaseReturnDao.sumUntil(end);
			List<LongBigDecimalVO> orderBillAPs = productOrderBillDeliveryDao.sumUntil(end);
			List<LongBigDecimalVO> purchaseAPs = productPurchaseDao.sumUntil(end);
			List<LongBigDecimalVO> deliveryReturnAPs = productDeliveryReturnDao.sumUntil(end);
			List<Map<Long, BigDecimal>> arapMapList = new ArrayList<Map<Long, BigDecimal>>();
			arapMapList.add(MapUtil.toValueMap(orderBillARs));
			arapMapList.add(MapUtil.toValueMap(deliveryARs));
			arapMapList.add(MapUtil.toValueMap(purchaseReturnARs));
			Map<Long, BigDecimal> arMap = MapUtil.sum(arapMapList);
			arapMapList = new ArrayList<Map<Long, BigDecimal>>();
			arapMapList.add(MapUtil.toValueMap(orderBillAPs));
			arapMapList.add(MapUtil.toValueMap(purchaseAPs));
			arapMapList.add(MapUtil.toValueMap(deliveryReturnAPs));
			Map<Long, BigDecimal> apMap = MapUtil.sum(arapMapList);
			List<BusinessUnits> allUnits = businessUnitsDao.getAll();
			// Every business unit gets a row, with zero where a unit has no totals.
			for (BusinessUnits unit : allUnits) {
				BigDecimal arAddValue = BigDecimalUtil.nullToZero(arMap.get(unit.getId()));
				BigDecimal apAddValue = BigDecimalUtil.nullToZero(apMap.get(unit.getId()));
				PeriodARAP periodARAP = new PeriodARAP(unit, arAddValue, apAddValue);
				periodARAP.setAccountingPeriod(newPeriod);
				periodARAPDao.save(periodARAP);
			}
		}
		// The result is null whether or not a period was closed.
		return null;
	}

	/**
	 * Key is warehouse id and product id, joined by a separator.
	 */
	private String stockKey(PeriodStock prePeriodStock) {
		// Example: warehouse id 3 and product id 17 give "3_17".
		return prePeriodStock.getWarehouse().getId() + "_" + prePeriodStock.getProduct().getId();
	}

	/**
	 * Returns the old period's stored begin value for this fund, or zero when the fund had no row
	 * then.
	 */
	private BigDecimal getBeginBalance(AccountingPeriod oldPeriod, FundAccount fundAccount) {
		PeriodAccount oldPeriodAccount = periodAccountDao.findByPeriodAndFund(oldPeriod, fundAccount);
		if (null == oldPeriodAccount) {
			return BigDecimal.ZERO;
		} else {
			return oldPeriodAccount.getBegin();
		}
	}

	/**
	 * Throws when no period is open. The new period is named by formatting end as yyyyMMdd and
	 * runs from the current period's end to end.
	 */
	private AccountingPeriod createNewPeriod(Date end) {
		AccountingPeriod currentPeriod = findValidPeriod();
		if (null != currentPeriod) {
			Date start = currentPeriod.getEnd();
			currentPeriod.setState(2);
			String name = new SimpleDateFormat("yyyyMMdd").format(end);
			AccountingPeriod newPeriod = new AccountingPeriod(name, start, end);
			newPeriod.setState(1);
			save(newPeriod);
			return newPeriod;
		}

		throw new BusinessException("pss.exception", new String[] { "pss.period.notopended" });
	}

	@Override
	public AccountingPeriod findValidPeriod() {
		return accountingPeriodDao.findValidPeriod();
	}

	@Override
	public Boolean saveUnClosePeriod() {
		AccountingPeriod accountingPeriod = findValidPeriod();
		if (null != accountingPeriod) {
			if ("initPeriod".equals(accountingPeriod.getName())) {
				return false;
			}
			// Snapshot rows are removed before the period they reference is deleted.
			clearPeriodData(accountingPeriod);
			reopenPreviousPeriod(accountingPeriod);
			accountingPeriodDao.delete(accountingPeriod);
		}
		return true;
	}

	private void clearPeriodData(AccountingPeriod accountingPeriod) {
		periodStockDao.deleteByPeriod(accountingPeriod);
		periodAccountDao.deleteByPeriod(accountingPeriod);
		periodARAPDao.deleteByPeriod(accountingPeriod);
	}

	/**
	 * Looks up, by example, a state-2 period whose end equals the current start, then sets the
	 * first match to state 1 and updates it.
	 */
	private void reopenPreviousPeriod(AccountingPeriod accountingPeriod) {
		Date currentStart = accountingPeriod.getStart();
		AccountingPeriod oldPeriod = new AccountingPeriod();
		oldPeriod.setEnd(currentStart);
		oldPeriod.setState(2);
		List<AccountingPeriod> results = accountingPeriodDao.findByExample(oldPeriod);
		if (null != results && results.size() > 0) {
			oldPeriod = results.get(0);
		}
		oldPeriod.setState(1);
		accountingPeriodDao.update(oldPeriod);
	}

	@Override
	public void deletePeriodDataWithOutInitData() {
		AccountingPeriod accountingPeriod = new AccountingPeriod();
		accountingPeriod.setName("initPeriod");
		List<AccountingPeriod> results = accountingPeriodDao.findByExample(accountingPeriod);
		AccountingPeriod initPeriod = null;
		if (results != null && results.size() == 1) {
			initPeriod = results.get(0);
		} 
		
		periodAccountDao.deleteInitData(initPeriod);
		periodStockDao.deleteInitData(initPeriod);
		periodARAPDao.deleteInitData(initPeriod);
		clearInitPeriod(initPeriod);
		
	}
}
