/*
 * Manages the accounting periods of the ledger. closePeriod runs only when no current period
 * exists: it creates the opening period, copies staged opening rows into live fund account
 * balances, business unit receivables and payables, opening bills and stock details, and then
 * attaches those rows to the new period. reopenPeriod undoes that opening while the checked bill
 * tables are empty. createPeriod marks the current period state 2, opens the next one, and saves
 * new fund, stock and receivable/payable rows for it, computed from bills in the date range.
 * rollbackPeriod deletes the latest period's rows and sets its predecessor back to state 1. Every
 * path starts from accountingPeriodDao.getCurrentPeriod().
 */
package cn.jalvelin.cd.d.d.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.dao.bill.AccountInDao;
import cn.jalvelin.cd.dao.bill.AccountOtherInDao;
import cn.jalvelin.cd.dao.bill.AccountOtherOutDao;
import cn.jalvelin.cd.dao.bill.AccountOutDao;
import cn.jalvelin.cd.dao.bill.AccountTransferDao;
import cn.jalvelin.cd.dao.bill.InventoryLossDao;
import cn.jalvelin.cd.dao.bill.InventoryProfitDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPlanDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductPlanPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.dao.bill.ProductTransferDiffDao;
import cn.jalvelin.cd.dao.bill.ProductTransferSameMasterDao;
import cn.jalvelin.cd.dao3.AccountingPeriodDao;
import cn.jalvelin.cd.dao3.PeriodARAPDao;
import cn.jalvelin.cd.dao3.PeriodAccountDao;
import cn.jalvelin.cd.dao3.PeriodStockDao;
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
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.AccountingPeriodService;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.collection.MapUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.state.StateManager;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.stereotype.Service;

@Service("accountingPeriodService")
public class AccountingPeriodServiceImpl extends AbstractCrudService<AccountingPeriod> implements AccountingPeriodService {

	/**
	 * accountingPeriodDao stores the period records; periodAccountDao, periodARAPDao and
	 * periodStockDao store per-period rows for fund accounts, units and stock, and the bill DAOs
	 * supply the sums and existence checks.
	 */
	private AccountingPeriodDao accountingPeriodDao;
	private PeriodAccountDao periodAccountDao;
	private PeriodARAPDao periodARAPDao;
	private PeriodStockDao periodStockDao;
	private FundAccountDao fundAccountDao;
	private ProductDao warehouseDao;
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
	private ProductTransferSameMasterDao productTransferSameDao;
	private AccountInDao accountInDao;

	private AccountOutDao accountOutDao;

	private AccountOtherInDao accountOtherInDao;
	private AccountOtherOutDao accountOtherOutDao;
	private AccountTransferDao accountTransferDao;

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
	public void setProductTransferSameDao(ProductTransferSameMasterDao productTransferSameDao) {
		this.productTransferSameDao = productTransferSameDao;
	}

	@Resource
	public void setAccountTransferDao(AccountTransferDao accountTransferDao) {
		this.accountTransferDao = accountTransferDao;
	}

	/**
	 * The base class gets its DAO from this method, and closePeriod also reads the current
	 * timestamp through it.
	 */
	@Override
	public GenericDao<AccountingPeriod> getCardOptions() {
		return accountingPeriodDao;
	}

	/**
	 * 关闭期初，将期初余额写入资金账户、往来单位和库存明细
	 */
	@Override
	public Boolean closePeriod() {
		// Opening happens only when there is no current period; if one already exists, nothing
		// changes and the method returns false.
		AccountingPeriod validPeriod = accountingPeriodDao.getCurrentPeriod();
		if (validPeriod == null) {
			// The opening period is built from the start of the current day, and that same day is
			// later passed to the settings.
			Date dayBegin = DateUtil2.getDayStart(getCardOptions().currentTimestamp());
			//创建期初
			AccountingPeriod accountingPeriod = accountingPeriodDao.createInitPeriod(dayBegin);

			// The three helpers read their rows through findUnassigned, so they run before
			// assignUnassigned attaches those same rows to the new period.
			applyInitFundBalances();

			createArapInitBills();

			createInitStockDetails(accountingPeriod);

			//将一期数据添加到AccountingPeriod中去
			periodAccountDao.assignUnassigned(accountingPeriod);
			periodARAPDao.assignUnassigned(accountingPeriod);
			periodStockDao.assignUnassigned(accountingPeriod);

			// Stores the opening day, formatted by DateUtil2, through the settings service once
			// all balances are in place.
			settingService.updateSetting(DateUtil2.formatDate(dayBegin));
			return true;
		}

		return false;
	}

	/**
	 * For each staged unit row, the unit's live balances are set first, then at most one
	 * receivable bill and one payable bill are saved for it.
	 */
	private void createArapInitBills() {
		List<PeriodARAP> allPeriodARAPs = periodARAPDao.findUnassigned();
		if (allPeriodARAPs != null && allPeriodARAPs.size() > 0) {
			for (PeriodARAP periodARAP : allPeriodARAPs) {
				BusinessUnits bu = periodARAP.getBusinessUnits();

				// Both balances are copied onto the unit, even when a value is null or zero.
				refreshUnitArap(periodARAP, bu);

				//生成一张初期的产品发货单
				createReceivableBill(periodARAP, bu);

				//生成一张初期的产品进货单
				createPayableBill(periodARAP, bu);

			}
		}
	}

	/**
	 * A bill is saved only for a non-null positive payable, so a payable of 0 or -5 creates no
	 * purchase bill.
	 */
	private void createPayableBill(PeriodARAP periodARAP, BusinessUnits bu) {
		BigDecimal payable = periodARAP.getPayable();
		if (null != payable && NumberUtils.isPositive(payable)) {
			ProductPurchaseMaster purchaseMaster = new ProductPurchaseMaster();
			fillInitBillFields(bu, payable, purchaseMaster);
			productPurchaseDao.save(purchaseMaster);
		}
	}

	private void createReceivableBill(PeriodARAP periodARAP, BusinessUnits bu) {
		BigDecimal receivable = periodARAP.getReceivable();
		if (null != receivable && NumberUtils.isPositive(receivable)) {
			ProductDeliveryMaster deliveryMaster = new ProductDeliveryMaster();
			fillInitBillFields(bu, receivable, deliveryMaster);
			productDeliveryDao.save(deliveryMaster);
		}
	}

	/**
	 * Shared by the delivery and purchase opening bills: the date is one day before the current
	 * timestamp, so that it falls before the period begins; amount and arap both hold the balance,
	 * and the advance, discount and paid fields start at zero.
	 */
	private void fillInitBillFields(BusinessUnits bu, BigDecimal arapAble, ProductCommonMaster master) {
		master.setBillDate(DateUtil2.addToDate(getCurrentTimestamp(), Calendar.DAY_OF_MONTH, -1));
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
	 * decimalOrZero turns a null staged value into zero before it is written to the unit.
	 */
	private void refreshUnitArap(PeriodARAP periodARAP, BusinessUnits bu) {
		//设置初期的payable,receivable到单位中去
		bu.setCurrentPayAble(NumberUtils.decimalOrZero(periodARAP.getPayable()));
		bu.setCurrentReceiveAble(NumberUtils.decimalOrZero(periodARAP.getReceivable()));
		businessUnitsDao.update(bu);
	}

	/**
	 * Each staged stock row becomes one stock detail dated at the period's end, as a pure inflow
	 * of its quantity.
	 */
	private void createInitStockDetails(AccountingPeriod period) {
		List<PeriodStock> allPeriodStocks = periodStockDao.findUnassigned();
		if (allPeriodStocks != null && allPeriodStocks.size() > 0) {
			for (PeriodStock periodStock : allPeriodStocks) {
				ProductStockDetail detail = new ProductStockDetail();

				try {
					// The commons-beanutils argument order is destination first, so the matching
					// properties of periodStock are copied into detail; if the copy fails, the
					// error is logged and the loop goes on.
					BeanUtils.copyProperties(detail, periodStock);
					detail.setBillDate(period.getEnd());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					logger.error(e.getMessage());
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					logger.error(e.getMessage());
				}
				// The staged quantity is recorded as received stock with zero issued, so the
				// detail adds the opening quantity to stock.
				detail.setInquantity(periodStock.getQuantity());
				detail.setOutquantity(BigDecimal.ZERO);
				productStockDetailDao.save(detail);
			}
		}
	}

	/**
	 * Overwrites the current balance of each fund account that has a staged row with that row's
	 * begin value.
	 */
	private void applyInitFundBalances() {
		//刷新资金账户余额
		List<PeriodAccount> allperiodAccounts = periodAccountDao.findUnassigned();
		if (allperiodAccounts != null && allperiodAccounts.size() > 0) {
			for (PeriodAccount periodAccount : allperiodAccounts) {
				FundAccount fundAccount = periodAccount.getFundAccount();
				fundAccount.setCurrent(periodAccount.getBegin());
				fundAccountDao.update(fundAccount);
			}
		}
	}

	/**
	 * 反期初：没有业务数据时撤销期初
	 */
	@Override
	public Boolean reopenPeriod() {
		// Succeeds only when the current period is the opening period in state 1 and none of the
		// checked bill tables holds a row.
		logger.info("---------unStart InitPeriod---------");

		AccountingPeriod initPeriod = accountingPeriodDao.getCurrentPeriod();

		if (initPeriod != null && "initPeriod".equalsIgnoreCase(initPeriod.getName())
				&& 1 == initPeriod.getState().intValue()) {
			// Any existing bill stops the undo with a MessageException instead of returning false,
			// so the caller sees the reason.
			if (hasBusinessData()) {
				//有业务数据存在，无法反期初
				throw new MessageException("pss.exception.exist", null);
			} else {
				completeInitPeriod(initPeriod);
				return true;
			}
		}
		return false;
	}

	/**
	 * The period's staged rows are released before the live balances and stock details are
	 * cleared, and then the default period and settings are restored.
	 */
	private void completeInitPeriod(AccountingPeriod initPeriod) {
		saveInitPeriodBalances(initPeriod);
		clearInitData();
		accountingPeriodDao.initDefaultPeriod();
		settingService.resetSettings();
	}

	/**
	 * Calls releasePeriod with the opening period on each of the three staging tables.
	 */
	private void saveInitPeriodBalances(AccountingPeriod initPeriod) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("initPeriod", initPeriod);
		periodAccountDao.releasePeriod(initPeriod);
		periodStockDao.releasePeriod(initPeriod);
		periodARAPDao.releasePeriod(initPeriod);
	}

	/**
	 * Zeroes the fund and unit balances and deletes every stock detail row, not only those created
	 * at opening.
	 */
	private void clearInitData() {
		fundAccountDao.clearBalances();
		businessUnitsDao.resetBalances();
		// 删除全部库存明细
		productStockDetailDao.executeUpdate("delete from ProductStockDetail");
	}

	/**
	 * Checks the bill DAOs in pairs and returns true at the first non-empty page; the cast to
	 * HqlQuery picks that overload of pageByQuery for a null argument.
	 */
	private Boolean hasBusinessData() {
		//步骤一：判断是否有业务数据
		if ((productPlanDeliveryDao.pageByQuery((HqlQuery) null).getRows().size() > 0 ||
				productPlanPurchaseDao.pageByQuery((HqlQuery) null).getRows().size() > 0)) {
			return true;
		}

		if ((productOrderBillDeliveryDao.pageByQuery((HqlQuery) null).getRows().size() > 0 ||
				productOrderBillPurchaseDao.pageByQuery((HqlQuery) null).getRows().size() > 0)) {
			return true;
		}

		if ((productDeliveryDao.pageByQuery((HqlQuery) null).getRows().size() > 0 ||
				productPurchaseDao.pageByQuery((HqlQuery) null).getRows().size() > 0)) {
			return true;
		}


		if ((productDeliveryReturnDao.pageByQuery((HqlQuery) null).getRows().size() > 0 ||
				productPurchaseReturnDao.pageByQuery((HqlQuery) null).getRows().size() > 0)) {
			return true;
		}

		if ((accountInDao.pageByQuery((HqlQuery) null).getRows().size() > 0 ||
				accountOutDao.pageByQuery((HqlQuery) null).getRows().size() > 0)) {
			return true;
		}

		if ((accountOtherInDao.pageByQuery((HqlQuery) null).getRows().size() > 0 ||
				accountOtherOutDao.pageByQuery((HqlQuery) null).getRows().size() > 0)) {
			return true;
		}

		if ((inventoryProfitDao.pageByQuery((HqlQuery) null).getRows().size() > 0 ||
				inventoryLossDao.pageByQuery((HqlQuery) null).getRows().size() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * @param endDate 传递过来的endDate为扎帐日期,但是我们存储的是nextEndDate
	 */
	@Override
	public Boolean createPeriod(Date endDate) {
		// The stored end is the day after the closing date, so closing on day D gives the range
		// [old end, D+1).
		Date end = DateUtil2.getNextDay(endDate);

		AccountingPeriod oldPeriod = getCurrentPeriod();

		if (null != oldPeriod) {
			//ii产生一个区间
			AccountingPeriod newPeriod = openNextPeriod(end);
			// The setting keyed by the formatted new end date is removed after the next period has
			// been opened.
			settingService.deleteSetting(DateUtil2.formatDate(end));

			List<FundAccount> fundAccounts = fundAccountDao.getAll();
			// start is read after openNextPeriod, which changes only the old period's state, not
			// its end.
			final Date start = oldPeriod.getEnd();

			// An empty or reversed range is rejected: if start equals end, it throws
			// pss.exception.ge.
			if (start.getTime() >= end.getTime()) {
				throw new MessageException("pss.exception.ge", "pss.startdate", "pss.enddate");
			}

			// end may be at most the start of today, so the latest allowed closing date is
			// yesterday.
			if (end.getTime() > DateUtil2.getDayStart(getCurrentTimestamp()).getTime()) {
				throw new MessageException("pss.exception.gt", "pss.enddate", "pss.today");
			}


			// Inflow sums per fund account id for the range: delivery order bills, deliveries,
			// purchase returns, account receipts and other receipts.
			List<LongBigDecimalVO> orderBillDeliverys = productOrderBillDeliveryDao.sumAmountByDateRange(start, end);
			List<LongBigDecimalVO> deliverys = productDeliveryDao.sumByDateRange(start, end);
			List<LongBigDecimalVO> purchaseReturns = productPurchaseReturnDao.sumByDateRange(start, end);
			List<LongBigDecimalVO> accountIns = accountInDao.sumAmountByStateAndDateRange(start, end);
			List<LongBigDecimalVO> otherIns = accountOtherInDao.sumAmountByStateAndDateRange(start, end);
			List<Map<Long, BigDecimal>> valueMapList = new ArrayList<Map<Long, BigDecimal>>();
			valueMapList.add(MapUtil.toMap(orderBillDeliverys));
			valueMapList.add(MapUtil.toMap(deliverys));
			valueMapList.add(MapUtil.toMap(purchaseReturns));
			valueMapList.add(MapUtil.toMap(accountIns));
			valueMapList.add(MapUtil.toMap(otherIns));
			// The five lists are merged by MapUtil into one map keyed by fund account id and
			// looked up with fundAccount.getId().
			Map<Long, BigDecimal> addDirectMap = MapUtil.sumMaps(valueMapList);

			// Outflow sums per fund account: purchase order bills, purchases, delivery returns,
			// account payments and other payments.
			List<LongBigDecimalVO> orderBillPurchases = productOrderBillPurchaseDao.sumAmountByDateRange(start, end);
			List<LongBigDecimalVO> purchases = productPurchaseDao.sumByDateRange(start, end);
			List<LongBigDecimalVO> deliveryReturns = productDeliveryReturnDao.sumByDateRange(start, end);
			List<LongBigDecimalVO> accountOuts = accountOutDao.sumAmountByStateAndDateRange(start, end);
			List<LongBigDecimalVO> otherOutAmounts = accountOtherOutDao.sumAmountByStateAndDateRange(start, end);
			valueMapList = new ArrayList<Map<Long, BigDecimal>>();
			valueMapList.add(MapUtil.toMap(orderBillPurchases));
			valueMapList.add(MapUtil.toMap(purchases));
			valueMapList.add(MapUtil.toMap(deliveryReturns));
			valueMapList.add(MapUtil.toMap(accountOuts));
			valueMapList.add(MapUtil.toMap(otherOutAmounts));
			Map<Long, BigDecimal> subDirectMap = MapUtil.sumMaps(valueMapList);

			//保存新的账户期初
			for (FundAccount fundAccount : fundAccounts) {
				// A fund account without a row in the old period starts from zero, and a missing
				// map key counts as zero through decimalOrZero.
				BigDecimal begin = getBeginBalance(oldPeriod, fundAccount);
				BigDecimal addValue = NumberUtils.decimalOrZero(addDirectMap.get(fundAccount.getId()));
				BigDecimal subValue = NumberUtils.decimalOrZero(subDirectMap.get(fundAccount.getId()));
				// New opening balance = old begin + inflows - outflows; for example, 100 + 30 - 50
				// saves 80.
				PeriodAccount periodAccount = new PeriodAccount(fundAccount, begin.add(addValue).subtract(subValue));
				periodAccount.setAccountingPeriod(newPeriod);
				periodAccountDao.save(periodAccount);
			}


			//保存新的库存期初
			List<PeriodStock> sumps = productStockDetailDao.findPeriodStocks(start, end);
			// The previous period's stock rows are keyed by warehouse and product id. Movements in
			// the range are added to matching rows, and unmatched movements become new rows.
			List<PeriodStock> prePeriodStocks = periodStockDao.findByPeriod(oldPeriod);
			// Rows from the previous period are put in first, so a movement for the same warehouse
			// and product is added to that row, not stored twice.
			Map<String, PeriodStock> periodStockMap = new HashMap<String, PeriodStock>();
			for (PeriodStock prePeriodStock : prePeriodStocks) {
				periodStockMap.put(buildStockKey(prePeriodStock), prePeriodStock);
			}

			for (PeriodStock periodStock : sumps) {
				if (periodStockMap.containsKey(buildStockKey(periodStock))) {
					PeriodStock prePeriodStock = periodStockMap.get(buildStockKey(periodStock));
					// Quantity and amount are added together; for example, a previous quantity of
					// 10 plus a range movement of 5 gives 15.
					prePeriodStock.setQuantity(periodStock.getQuantity().add(prePeriodStock.getQuantity()));
					prePeriodStock.setAmount(periodStock.getAmount().add(prePeriodStock.getAmount()));
				} else {
					periodStockMap.put(buildStockKey(periodStock), periodStock);
				}
			}

			Iterator<String> iterator = periodStockMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				PeriodStock periodStock = periodStockMap.get(key);
				// Both carried-over and newly added rows get the new period before they are saved.
				periodStock.setAccountingPeriod(newPeriod);
				periodStockDao.save(periodStock);
			}

			// These receivable/payable sums take only the new end date, not the range, and are
			// grouped by business unit id.
			List<LongBigDecimalVO> orderBillARs = productOrderBillPurchaseDao.sumArapByUnit(end);
			List<LongBigDecimalVO> deliveryARs = productDeliveryDao.sumArapByUnit(end);
			List<LongBigDecimalVO> purchaseReturnARs = productPurchaseReturnDao.sumArapByUnit(end);
			List<LongBigDecimalVO> orderBillAPs = productOrderBillDeliveryDao.sumArapByUnit(end);
			List<LongBigDecimalVO> purchaseAPs = productPurchaseDao.sumArapByUnit(end);
			List<LongBigDecimalVO> deliveryReturnAPs = productDeliveryReturnDao.sumArapByUnit(end);

			//保存新的应收应付期初
			List<Map<Long, BigDecimal>> arapMapList = new ArrayList<Map<Long, BigDecimal>>();
			arapMapList.add(MapUtil.toMap(orderBillARs));
			arapMapList.add(MapUtil.toMap(deliveryARs));
			arapMapList.add(MapUtil.toMap(purchaseReturnARs));
			Map<Long, BigDecimal> arMap = MapUtil.sumMaps(arapMapList);

			arapMapList = new ArrayList<Map<Long, BigDecimal>>();
			arapMapList.add(MapUtil.toMap(orderBillAPs));
			arapMapList.add(MapUtil.toMap(purchaseAPs));
			arapMapList.add(MapUtil.toMap(deliveryReturnAPs));
			Map<Long, BigDecimal> apMap = MapUtil.sumMaps(arapMapList);

			List<BusinessUnits> allUnits = businessUnitsDao.getAll();

			// Every business unit gets a row, with zeros where no bill names it; the receivable
			// sum and the payable sum are passed in that order to the PeriodARAP constructor.
			for (BusinessUnits unit : allUnits) {
				BigDecimal arAddValue = NumberUtils.decimalOrZero(arMap.get(unit.getId()));
				BigDecimal apAddValue = NumberUtils.decimalOrZero(apMap.get(unit.getId()));
				PeriodARAP periodARAP = new PeriodARAP(unit, arAddValue, apAddValue);
				periodARAP.setAccountingPeriod(newPeriod);
				periodARAPDao.save(periodARAP);
			}
		}

		// Returns null whether or not a period was created; failures surface only as exceptions.
		return null;
	}

	/**
	 * The key is the warehouse id and the product id, joined by a separator.
	 */
	private String buildStockKey(PeriodStock prePeriodStock) {
		// For warehouse 3 and product 7 the key is "3_7".
		return prePeriodStock.getWarehouse().getId() + "_" + prePeriodStock.getProduct().getId();
	}

	/**
	 * Takes the old period's begin value for the fund, not a closing balance, or zero when that
	 * period has no row for it.
	 */
	private BigDecimal getBeginBalance(AccountingPeriod oldPeriod, FundAccount fundAccount) {
		PeriodAccount oldPeriodAccount = periodAccountDao.findByPeriodAndFund(oldPeriod, fundAccount);
		if (null == oldPeriodAccount) {
			return BigDecimal.ZERO;
		}
		return oldPeriodAccount.getBegin();
	}

	/**
	 * The new period starts where the current one ends, so consecutive periods share their
	 * boundary date.
	 */
	private AccountingPeriod openNextPeriod(Date end) {
		AccountingPeriod currentPeriod = getCurrentPeriod();
		if (null != currentPeriod) {
			Date start = currentPeriod.getEnd();
			currentPeriod.setState(2);

			// The name is the new end date formatted as yyyyMMdd.
			String name = new SimpleDateFormat("yyyyMMdd").format(end);
			AccountingPeriod newPeriod = new AccountingPeriod(name, start, end);
			newPeriod.setState(1);
			insert(newPeriod);
			return newPeriod;
		}
		// Reached only when no current period exists; createPeriod checks this before it calls
		// here.
		throw new MessageException("pss.exception", "pss.period.notopended");
	}

	@Override
	public AccountingPeriod getCurrentPeriod() {
		return accountingPeriodDao.getCurrentPeriod();
	}

	/**
	 * Returns false only for the opening period; it also returns true when there is no current
	 * period at all.
	 */
	@Override
	public Boolean rollbackPeriod() {
		AccountingPeriod accountingPeriod = getCurrentPeriod();
		if (null != accountingPeriod) {
			if ("initPeriod".equals(accountingPeriod.getName())) {
				return false;
			} else {
				// The period's stock, fund and unit rows are removed before the period record is
				// deleted.
				removePeriodData(accountingPeriod);
				reopenPreviousPeriod(accountingPeriod);
				//删除当期的所有资源(资源间有关联关系)
				accountingPeriodDao.delete(accountingPeriod);
			}
		}
		return true;
	}

	private void removePeriodData(AccountingPeriod accountingPeriod) {
		periodStockDao.deleteByPeriod(accountingPeriod);
		periodAccountDao.deleteByPeriod(accountingPeriod);
		periodARAPDao.deleteByPeriod(accountingPeriod);
	}


	//上调至上一个周期
	private void reopenPreviousPeriod(AccountingPeriod accountingPeriod) {
		// Finds by example the period whose end equals this period's start and whose state is 2,
		// takes the first match, sets it to state 1 and saves it.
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
	public void refreshPeriods() {
		// Finds the opening period by name and uses it only when exactly one match exists;
		// otherwise initPeriod stays null.
		AccountingPeriod accountingPeriod = new AccountingPeriod();
		accountingPeriod.setName("initPeriod");
		List<AccountingPeriod> results = accountingPeriodDao.findByExample(accountingPeriod);
		AccountingPeriod initPeriod = null;
		if (results != null && results.size() == 1) {
			initPeriod = results.get(0);
		}

		// Deletes the staged rows of every period except the opening one, then undoes the opening
		// through completeInitPeriod.
		periodAccountDao.deleteExcludingPeriod(initPeriod);
		periodStockDao.deleteExcludingPeriod(initPeriod);
		periodARAPDao.deleteExcludingPeriod(initPeriod);
		completeInitPeriod(initPeriod);
	}
}
