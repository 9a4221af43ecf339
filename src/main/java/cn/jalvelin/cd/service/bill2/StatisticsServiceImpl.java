/*
 * Builds the data behind the sales and purchase statistics: gross-profit, detail and summary
 * reports, receivable/payable summaries per business unit, fund-account balance summaries, and a
 * dated bill list for one fund account. Most public methods query one DAO per bill kind and
 * combine the lists. Return bills become negative rows and are folded into the base rows by name
 * or item through mergeProductReport, mergeGrossProfitReport or mergeArapSummaries. Opening
 * balances start from the balances stored for a base accounting period, plus the movement between
 * that period's end and the start date. For business units this comes from openingBalances; for
 * fund accounts it comes from the inbound and outbound amount maps. The ARAP summary reports
 * depend on a fixed order: every merge first, then applyPeriodArap, then filterByUnits. Apart from
 * the injected DAOs and the productGroupKey string, the class keeps no state between calls, and
 * the merge helpers mutate the lists they are given.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.a.dao.ProductUnitDao;
import cn.jalvelin.cd.a.dao.ProductUnitRelationDao;
import cn.jalvelin.cd.dao.bill.AccountInDao;
import cn.jalvelin.cd.dao.bill.AccountOtherInDao;
import cn.jalvelin.cd.dao.bill.AccountOtherOutDao;
import cn.jalvelin.cd.dao.bill.AccountOutDao;
import cn.jalvelin.cd.dao.bill.AccountTransferDao;
import cn.jalvelin.cd.dao.bill.InventoryLossDao;
import cn.jalvelin.cd.dao.bill.InventoryProfitDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao;
import cn.jalvelin.cd.dao.bill.ProductDismantleDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductTransferDiffDao;
import cn.jalvelin.cd.dao.bill.ProductTransferSameMasterDao;
import cn.jalvelin.cd.dao.bill.StatisticsDao;
import cn.jalvelin.cd.dao3.AccountingPeriodDao;
import cn.jalvelin.cd.dao3.PeriodARAPDao;
import cn.jalvelin.cd.dao3.PeriodAccountDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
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
import cn.jalvelin.cd.service.bill.StatisticsService;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.collection.MapUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.ArapSummary;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.Detail;
import cn.jalvelin.cd.vo.FundAccountSummary;
import cn.jalvelin.cd.vo.GrossProfitDetail;
import cn.jalvelin.cd.vo.GrossProfitSummary;
import cn.jalvelin.cd.vo.LongBigDecimalVO;
import cn.jalvelin.cd.vo.ReportArapDetailModel;
import cn.jalvelin.cd.vo.ReportArapSummaryModel;
import cn.jalvelin.cd.vo.ReportDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitModel;
import cn.jalvelin.cd.vo.ReportGrossProfitProductModel;
import cn.jalvelin.cd.vo.ReportModel;
import cn.jalvelin.cd.vo.ReportProductModel;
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

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Singleton Spring bean registered under the name "statisticsService"; every field it reads is a
 * DAO injected through the setters below, plus the productGroupKey string.
 */
@Service("statisticsService")
public class StatisticsServiceImpl implements StatisticsService {

    private StatisticsDao statisticsDao;
    private AccountingPeriodDao accountingPeriodDao;
    private PeriodARAPDao periodArapDao;
    private BusinessUnitsDao businessUnitsDao;
    private FundAccountDao fundAccountDao;
    private PeriodAccountDao periodAccountDao;
    private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;
    private ProductOrderBillDeliveryDao productOrderBillDeliveryDao;
    private ProductPurchaseDao productPurchaseDao;
    private ProductPurchaseReturnDao productPurchaseReturnDao;
    private ProductDeliveryDao productDeliveryDao;
    private ProductDeliveryReturnDao productDeliveryReturnDao;
    private InventoryProfitDao inventoryProfitDao;
    private InventoryLossDao inventoryLossDao;
    private ProductTransferSameMasterDao productTransferSameDao;
    private ProductTransferDiffDao productTransferDiffDao;
    private ProductDismantleDao productDismantleDao;
    private AccountInDao accountInDao;
    private AccountOutDao accountOutDao;
    private AccountOtherInDao accountOtherInDao;
    private AccountOtherOutDao accountOtherOutDao;
    private AccountTransferDao accountTransferDao;
    /**
     * productUnitRelationDao supplies the unit label in grossProfitDetailReport and summaryReport;
     * both unit DAOs are used by computeBaseQuantity to convert quantities to base units.
     */
    protected ProductUnitRelationDao productUnitRelationDao;
    protected ProductUnitDao productUnitDao;

    /**
     * No name is given, so the lookup uses the property name derived from the setter, falling back
     * to matching by type.
     */
    @Resource
    public void setProductDismantleDao(ProductDismantleDao productDismantleDao) {
        this.productDismantleDao = productDismantleDao;
    }

    @Resource(name = "productUnitDao")
    public void setProductUnitDao(ProductUnitDao productUnitDao) {
        this.productUnitDao = productUnitDao;
    }

    @Resource(name = "productUnitRelationDao")
    public void setProductUnitRelationDao(ProductUnitRelationDao productUnitRelationDao) {
        this.productUnitRelationDao = productUnitRelationDao;
    }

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
    public void setProductTransferDiffDao(ProductTransferDiffDao productTransferDiffDao) {
        this.productTransferDiffDao = productTransferDiffDao;
    }

    /**
     * The bean name here differs from the type name ProductTransferSameMasterDao; the lookup uses
     * this string, so renaming the bean means changing it here too.
     */
    @Resource(name = "productTransferSameDao")
    public void setProductTransferSameDao(ProductTransferSameMasterDao productTransferSameDao) {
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

    /**
     * The bean name "periodARAPDao" is looked up exactly as written, including case, even though
     * the field is spelled periodArapDao.
     */
    @Resource(name = "periodARAPDao")
    public void setPeriodArapDao(PeriodARAPDao periodArapDao) {
        this.periodArapDao = periodArapDao;
    }

    @Resource(name = "statisticsDao")
    public void setStatisticsDao(StatisticsDao statisticsDao) {
        this.statisticsDao = statisticsDao;
    }

    @Resource(name = "accountingPeriodDao")
    public void setAccountingPeriodDao(AccountingPeriodDao accountingPeriodDao) {
        this.accountingPeriodDao = accountingPeriodDao;
    }

    /**
     * Returns the DAO's gross-profit detail rows in the same order. A row's unit is relabelled
     * when the first unit relation found for its product has a base-unit ratio of 1. Rows are
     * changed in place and also collected into a new list. Each row costs one extra relation
     * query, so a report of n rows issues n + 1 queries.
     */
    @Override
    public List<GrossProfitDetail> grossProfitDetailReport(Long[] warehouses,
                                                           Long[] employees, Long[] businessUnits, Long[] products, Date startBillTime, Date endBillTime) {
        List<GrossProfitDetail> detailList = statisticsDao
                .grossProfitDetail(warehouses, employees, businessUnits, products,
                        startBillTime, endBillTime);

        List<GrossProfitDetail> details = new ArrayList<>();
        for (GrossProfitDetail detail : detailList) {
            // Each row must carry a product, since its id is read without a null check.
            Product product = detail.getProduct();
            // Queried with the product's id; only the first returned relation is inspected, so the
            // order of this list decides which unit becomes the label.
            List<ProductUnitRelation> relations = productUnitRelationDao
                    .findByUnitId(product.getId());
            // A null or empty list, or a null first element, leaves the unit set by the report
            // query untouched.
            if (null != relations && relations.size() > 0 && null != relations.get(0)) {
                // Only a ratio of exactly 1 relabels the row; for example, a first relation with
                // ratio 12 leaves the label as it was. The ratio must be non-null because
                // intValue() is called on it.
                if (relations.get(0).getBaseUnitRatio().intValue() == 1) {
                    detail.setProductUnit(relations.get(0).getProductUnit().getName());
                }
            }
            details.add(detail);
        }
        return details;
    }

    /**
     * Passes the filters straight to the grouped gross-profit query with groupby unchanged; no
     * unit relabelling is applied, unlike the detail report.
     */
    @Override
    public List<GrossProfitSummary> grossProfitSummaryReport(
            Long[] warehouses, Long[] employees, Long[] businessUnits, Long[] products, Date startBillTime,
            Date endBillTime, String groupby) {
        return statisticsDao.grossProfitSummary(warehouses, employees,
                businessUnits, products, startBillTime, endBillTime, groupby);
    }

    /**
     * Pass-through: masterName and businessType select what the statistics query reads, and the
     * rows come back unmodified.
     */
    @Override
    public List<Detail> detailReport(String masterName, Long[] warehouses,
                                     Long[] employees, Long[] businessUnits, Long[] products, String businessType,
                                     Date startBillTime, Date endBillTime) {
        List<Detail> detailList = statisticsDao.detailReport(masterName,
                warehouses, employees, businessUnits, products,
                businessType, startBillTime, endBillTime);
        return detailList;
    }

    /**
     * Same unit relabelling as grossProfitDetailReport, applied to grouped summary rows. There is
     * one relation query per row, and a row's unit becomes the first relation's unit name only
     * when that relation's ratio is 1.
     */
    @Override
    public List<Summary> summaryReport(String masterName, Long[] warehouses,
                                       Long[] employees, Long[] businessUnits, Long[] products,
                                       String businessType, Date startBillTime, Date endBillTime,
                                       String groupby) {
        List<Summary> summaryList = statisticsDao.summaryReport(masterName,
                warehouses, employees, businessUnits, products,
                businessType, startBillTime, endBillTime, groupby);
        List<Summary> summarys = new ArrayList<>();
        for (Summary summary : summaryList) {
            // Each summary row must carry a product, whose id drives the relation lookup.
            Product product = summary.getProduct();
            List<ProductUnitRelation> relations = productUnitRelationDao
                    .findByUnitId(product.getId());
            if (null != relations && relations.size() > 0 && null != relations.get(0)) {
                if (relations.get(0).getBaseUnitRatio().intValue() == 1) {
                    summary.setProductUnit(relations.get(0).getProductUnit()
                            .getName());
                }
            }
            summarys.add(summary);
        }
        return summarys;
    }

    /**
     * Builds one ArapSummary per business unit holding its opening receivable and payable, the
     * increases from statisticsDao.payables and the decreases from statisticsDao.arapPeriods. Rows
     * come out in the order of the unit list. Matching is by unit id with nested scans, so cost
     * grows with units times movement rows.
     */
    @Override
    public List<ArapSummary> arapSummaryByUnits(List<BusinessUnits> businessUnits, Date startTime,
                                                Date endTime) {
        // All units are still loaded here; a non-null argument then replaces them, and an empty
        // list yields an empty result.
        List<BusinessUnits> allUnits = businessUnitsDao.getAll();
        if (businessUnits != null) {
            allUnits = businessUnits;
        }
        // The movement queries use the day after endTime as their upper bound.
        Date endBillTime = DateUtil2.getNextDay(endTime);
        Date startBillTime = startTime;
        List<PeriodARAP> periodAraps = new ArrayList<>();
        // findPeriodBefore supplies the period whose stored balances seed the opening figures.
        // Without one, the initial period is used and the start is moved to its end, so anything
        // dated earlier is not counted as movement.
        AccountingPeriod nestBeforePeriod = accountingPeriodDao.findPeriodBefore(startBillTime);
        if (nestBeforePeriod == null) {
            nestBeforePeriod = accountingPeriodDao.findInitPeriod();
            startBillTime = nestBeforePeriod.getEnd();
        }
        if (null != nestBeforePeriod) {
            // Opening balances are the stored period balances plus the movement from the period's
            // end to the start, as computed by openingBalances.
            periodAraps = openingBalances(allUnits, nestBeforePeriod, startBillTime);
        }

        // Both movement lists are fetched once for all units and matched to units below by id.
        List<PeriodARAP> addARAPs = statisticsDao.payables(allUnits, startBillTime,
                endBillTime);
        List<PeriodARAP> decARAPs = statisticsDao.arapPeriods(allUnits, startBillTime,
                endBillTime);
        List<ArapSummary> arapSummarys = new ArrayList<>();
        for (BusinessUnits unit : allUnits) {
            ArapSummary arapSummary = new ArapSummary(unit);
            boolean found = false;
            // Only the first opening row found for a unit is used.
            for (PeriodARAP beginARAP : periodAraps) {
                if (unit.getId().equals(beginARAP.getBusinessUnits().getId())) {
                    arapSummary.setBeginAr(beginARAP.getReceivable());
                    arapSummary.setBeginAp(beginARAP.getPayable());
                    found = true;
                    break;
                }
            }
            // A unit with no opening row starts at zero for both receivable and payable.
            if (!found) {
                arapSummary.setBeginAr(BigDecimal.ZERO);
                arapSummary.setBeginAp(BigDecimal.ZERO);
            }
            // The first matching increase row wins; a unit without one is given no increase values
            // here.
            for (PeriodARAP addARAP : addARAPs) {
                if (unit.getId().equals(addARAP.getBusinessUnits().getId())) {
                    arapSummary.setAddAr(addARAP.getReceivable());
                    arapSummary.setAddAp(addARAP.getPayable());
                    break;
                }
            }
            // Unlike the loops above, this one has no break, so when several decrease rows share a
            // unit id the last one's values stand. For example, rows of 40 then 60 leave decAr at
            // 60, not 100.
            for (PeriodARAP decARAP : decARAPs) {
                if (unit.getId().equals(decARAP.getBusinessUnits().getId())) {
                    arapSummary.setDecAr(decARAP.getReceivable());
                    arapSummary.setDecAp(decARAP.getPayable());
                }
            }
            arapSummarys.add(arapSummary);
        }
        return arapSummarys;
    }

    /**
     * Lists the bills of the business unit found by unitId, from the start of startTime's day up
     * to the day after endTime.
     */
    @Override
    public List<BillBaseInfo> queryBillsByEmployee(Long unitId, Date startTime, Date endTime) {
        BusinessUnits unit = businessUnitsDao.findById(unitId);
        Date endBillTime = DateUtil2.getNextDay(endTime);
        Date startBillTime = DateUtil2.getDayStart(startTime);
        AccountingPeriod nestBeforePeriod = accountingPeriodDao.findPeriodBefore(startBillTime);
        // With no period ending before the start, counting begins at the initial period's end. If
        // that end falls on the day after endTime, nothing can lie in the range, so an empty list
        // is returned without querying bills.
        if (nestBeforePeriod == null) {
            nestBeforePeriod = accountingPeriodDao.findInitPeriod();
            startBillTime = nestBeforePeriod.getEnd();
            if (DateUtil2.isSameDay(startBillTime, endBillTime)) {
                return new ArrayList<>();
            }
        }
        // When the start has been pushed past the end, the end is raised to meet it, giving a
        // zero-width range. For example, an initial period ending on day 10 with endTime on day 5
        // gives an end of day 6, so both bounds become day 10.
        if (startBillTime.getTime() > endBillTime.getTime()) {
            endBillTime = startBillTime;
        }
        return statisticsDao.billInfoByUnit(unit, startBillTime, endBillTime);
    }

    /**
     * Concatenates receivable detail rows from deliveries, order-bill deliveries and delivery
     * returns with account-in rows, in that source order and unsorted. The dates are passed
     * unchanged, unlike the summary reports, which move the end one day forward. addAll is called
     * on the list returned by the delivery DAO, so that list must be modifiable.
     */
    @Override
    public List<ReportArapDetailModel> arapDetailReport(
            Long[] businessUnits, Date startTime, Date endTime) {
        List<ReportArapDetailModel> masterList = productDeliveryDao.receivableDetailReport(
                businessUnits, startTime, endTime);
        List<ReportArapDetailModel> detail1 = productOrderBillDeliveryDao
                .receivableDetailReport(businessUnits, startTime, endTime);
        List<ReportArapDetailModel> detail2 = productDeliveryReturnDao
                .receivableDetailReport(businessUnits, startTime, endTime);
        List<ReportArapDetailModel> detail3 = accountInDao.payableDetailReport(
                businessUnits, startTime, endTime);
        masterList.addAll(detail1);
        masterList.addAll(detail2);
        masterList.addAll(detail3);
        return masterList;
    }

    /**
     * Purchase-side counterpart of arapDetailReport: purchase, order-bill purchase and
     * purchase-return rows followed by account-out rows. The rows are unsorted, the dates are
     * passed unchanged, and the first DAO's list is extended in place.
     */
    @Override
    public List<ReportArapDetailModel> arapDetailByPeriod(
            Long[] businessUnits, Date startTime, Date endTime) {
        List<ReportArapDetailModel> masterList = productPurchaseDao.receivableDetailReport(
                businessUnits, startTime, endTime);
        List<ReportArapDetailModel> detail1 = productOrderBillPurchaseDao
                .receivableDetailReport(businessUnits, startTime, endTime);
        List<ReportArapDetailModel> detail2 = productPurchaseReturnDao
                .receivableDetailReport(businessUnits, startTime, endTime);
        List<ReportArapDetailModel> detail3 = accountOutDao.payableDetailReport(
                businessUnits, startTime, endTime);
        masterList.addAll(detail1);
        masterList.addAll(detail2);
        masterList.addAll(detail3);
        return masterList;
    }

    /**
     * For each fund account, the opening value is the balance stored for the base period plus
     * inbound minus outbound amounts from that period's end to the start. The period movement runs
     * from the start to the day after endTime, and the end value is opening plus inbound minus
     * outbound. Each non-empty window costs two six-query map builds, so up to 24 aggregate
     * queries run per call.
     */
    @Override
    public List<FundAccountSummary> fundAccountSummary(Long[] accIds, Date startTime,
                                                       Date endTime) {
        Date endBillTime = DateUtil2.getNextDay(endTime);
        Date startBillTime = startTime;
        AccountingPeriod nestBeforePeriod = accountingPeriodDao.findPeriodBefore(startBillTime);
        // Same base-period rule as arapSummaryByUnits; when the start moves to the initial
        // period's end, the gap window below becomes empty.
        if (nestBeforePeriod == null) {
            nestBeforePeriod = accountingPeriodDao.findInitPeriod();
            startBillTime = nestBeforePeriod.getEnd();
        }
        // Read after the fallback, so this is the end of whichever period supplies the stored
        // balances.
        Date periodEndDate = nestBeforePeriod.getEnd();
        List<FundAccount> allAccounts = new ArrayList<>();
        // Explicit ids are looked up one by one, keeping their order and any duplicates; a null
        // array selects every account.
        if (null != accIds) {
            for (Long accid : accIds) {
                allAccounts.add(fundAccountDao.findById(accid));
            }
        } else {
            allAccounts = fundAccountDao.getAll();
        }
        // Stored balances for the chosen accounts in the base period.
        List<PeriodAccount> periodAccounts = periodAccountDao.findFundBalances(allAccounts,
                nestBeforePeriod);
        Map<Long, BigDecimal> addBeginDirectMap = null;
        Map<Long, BigDecimal> subBeginDirectMap = null;
        // When the base period ends on the start day there is no gap, so empty maps stand in and
        // twelve queries are skipped.
        if (DateUtil2.isSameDay(periodEndDate, startBillTime)) {
            addBeginDirectMap = new HashMap<>();
            subBeginDirectMap = new HashMap<>();
        } else {
            addBeginDirectMap = getInboundAmountMap(periodEndDate, startBillTime);
            subBeginDirectMap = getOutboundAmountMap(periodEndDate, startBillTime);
        }
        // Movement inside the report range itself.
        Map<Long, BigDecimal> addDirectMap = getInboundAmountMap(startBillTime, endBillTime);
        Map<Long, BigDecimal> subDirectMap = getOutboundAmountMap(startBillTime, endBillTime);
        return buildFundAccountSummaries(allAccounts, periodAccounts, addBeginDirectMap, subBeginDirectMap, addDirectMap, subDirectMap);
    }

    /**
     * Combines stored balances with the four amount maps into one summary per account, in the
     * order of allAccounts. For example, a stored begin of 1000 with gap inbound 200 and outbound
     * 50 gives an opening of 1150. Range inbound 300 and outbound 100 then give an end of 1350.
     */
    private List<FundAccountSummary> buildFundAccountSummaries(List<FundAccount> allAccounts,
                                                               List<PeriodAccount> periodAccounts,
                                                               Map<Long, BigDecimal> addBeginDirectMap,
                                                               Map<Long, BigDecimal> subBeginDirectMap,
                                                               Map<Long, BigDecimal> addDirectMap,
                                                               Map<Long, BigDecimal> subDirectMap) {

        List<FundAccountSummary> accountSummarys = new ArrayList<>();
        for (FundAccount account : allAccounts) {
            FundAccountSummary summary = new FundAccountSummary();
            summary.setFundAccount(account);
            Long accountId = account.getId();
            // The first stored row for the account supplies the begin value; later rows for the
            // same account are ignored.
            for (int i = 0; i < periodAccounts.size(); i++) {
                PeriodAccount periodAccount = periodAccounts.get(i);
                if (periodAccount.getFundAccount().getId().equals(accountId)) {
                    summary.setBeginValue(periodAccount.getBegin());
                    break;
                }
            }
            // Null here means either no stored row or a row whose begin was null; in both cases
            // the account starts from zero.
            if (null == summary.getBeginValue()) {
                summary.setBeginValue(BigDecimal.ZERO);
            }
            // Map lookups return null for accounts with no movement, and each is passed through
            // NumberUtils.decimalOrZero before the arithmetic.
            BigDecimal preparedBeginValue = summary.getBeginValue().add(NumberUtils.decimalOrZero(addBeginDirectMap.get(accountId)))
                    .subtract(NumberUtils.decimalOrZero(subBeginDirectMap.get(accountId)));
            summary.setBeginValue(preparedBeginValue);
            BigDecimal addValue = NumberUtils.decimalOrZero(addDirectMap.get(accountId));
            BigDecimal subValue = NumberUtils.decimalOrZero(subDirectMap.get(accountId));
            summary.setAddValue(addValue);
            summary.setDecValue(subValue);
            // Uses the adjusted opening value set just above, so the gap movement carries into the
            // end value.
            summary.setEndValue(summary.getBeginValue().add(addValue).subtract(subValue));
            accountSummarys.add(summary);
        }
        return accountSummarys;
    }

    /**
     * Sums six inbound sources per Long key: order-bill deliveries, deliveries, purchase returns,
     * account-in bills, other-in bills and transfers in. Each DAO list becomes a map through
     * MapUtil.toMap, and MapUtil.sumMaps combines them. The keys are what
     * buildFundAccountSummaries looks up as account ids. These sources match the inbound bill
     * lists in queryBillsByCustomer, so the two should stay aligned.
     */
    private Map<Long, BigDecimal> getInboundAmountMap(Date startTime, Date endTime) {
        List<LongBigDecimalVO> orderBillDeliverys = productOrderBillDeliveryDao.sumAmountByDateRange(startTime, endTime);
        List<LongBigDecimalVO> deliverys = productDeliveryDao.sumByDateRange(startTime, endTime);
        List<LongBigDecimalVO> purchaseReturns = productPurchaseReturnDao.sumByDateRange(startTime, endTime);
        List<LongBigDecimalVO> accountIns = accountInDao.sumAmountByStateAndDateRange(startTime, endTime);
        List<LongBigDecimalVO> otherIns = accountOtherInDao.sumAmountByStateAndDateRange(startTime,
                endTime);
        List<LongBigDecimalVO> transIns = accountTransferDao.sumTransferIn(startTime, endTime);
        List<Map<Long, BigDecimal>> valueMapList = new ArrayList<>();
        valueMapList.add(MapUtil.toMap(orderBillDeliverys));
        valueMapList.add(MapUtil.toMap(deliverys));
        valueMapList.add(MapUtil.toMap(purchaseReturns));
        valueMapList.add(MapUtil.toMap(accountIns));
        valueMapList.add(MapUtil.toMap(otherIns));
        valueMapList.add(MapUtil.toMap(transIns));
        return MapUtil.sumMaps(valueMapList);
    }

    /**
     * Outbound mirror of getInboundAmountMap, summing order-bill purchases, purchases, delivery
     * returns, account-out bills, other-out bills and transfers out per key in the same way.
     */
    private Map<Long, BigDecimal> getOutboundAmountMap(Date startTime, Date endTime) {
        List<LongBigDecimalVO> orderBillPurchases = productOrderBillPurchaseDao.sumAmountByDateRange(startTime, endTime);
        List<LongBigDecimalVO> purchases = productPurchaseDao.sumByDateRange(startTime, endTime);
        List<LongBigDecimalVO> deliveryReturns = productDeliveryReturnDao.sumByDateRange(startTime, endTime);
        List<LongBigDecimalVO> accountOuts = accountOutDao.sumAmountByStateAndDateRange(startTime, endTime);
        List<LongBigDecimalVO> otherOutAmounts = accountOtherOutDao.sumAmountByStateAndDateRange(startTime, endTime);
        List<LongBigDecimalVO> calOuts = accountTransferDao.sumTransferOut(startTime, endTime);
        List<Map<Long, BigDecimal>> valueMapList = new ArrayList<>();
        valueMapList.add(MapUtil.toMap(orderBillPurchases));
        valueMapList.add(MapUtil.toMap(purchases));
        valueMapList.add(MapUtil.toMap(deliveryReturns));
        valueMapList.add(MapUtil.toMap(accountOuts));
        valueMapList.add(MapUtil.toMap(otherOutAmounts));
        valueMapList.add(MapUtil.toMap(calOuts));
        return MapUtil.sumMaps(valueMapList);
    }

    /**
     * Lists every bill that each DAO's account finder returns for accountId, from startBillTime to
     * the day after endTime, as uniform BillBaseInfo rows sorted by date. startBillTime is used as
     * given, without moving it to the start of its day. Twelve queries run: six for inbound bills
     * and six for outbound ones.
     */
    @Override
    public List<BillBaseInfo> queryBillsByCustomer(Long accountId, Date startBillTime,
                                                   Date endTime) {

        Date endBillTime = DateUtil2.getNextDay(endTime);
        List<ProductOrderBillDeliveryMaster> orderBillDeliverys = productOrderBillDeliveryDao
                .findByAccount(accountId, startBillTime, endBillTime);
        List<ProductDeliveryMaster> deliverys = productDeliveryDao
                .findByAccount(accountId, startBillTime, endBillTime);
        List<ProductPurchaseReturnMaster> purchaseReturns = productPurchaseReturnDao
                .findByAccount(accountId, startBillTime, endBillTime);
        List<AccountInMaster> accountIns = accountInDao.findByAccount(accountId,
                startBillTime, endBillTime);
        List<AccountOtherInMaster> accountOtherIns = accountOtherInDao
                .findByAccount(accountId, startBillTime, endBillTime);
        List<AccountTransferMaster> accountTransIns = accountTransferDao
                .findTransferIn(accountId, startBillTime, endBillTime);

        List<ProductOrderBillPurchaseMaster> orderBillPurchases = productOrderBillPurchaseDao
                .findByAccount(accountId, startBillTime, endBillTime);
        List<ProductPurchaseMaster> purchases = productPurchaseDao
                .findByAccount(accountId, startBillTime, endBillTime);
        List<ProductDeliveryReturnMaster> deliveryReturns = productDeliveryReturnDao
                .findByAccount(accountId, startBillTime, endBillTime);
        List<AccountOutMaster> accountOuts = accountOutDao.findByAccount(accountId,
                startBillTime, endBillTime);
        List<AccountOtherOutMaster> otherOutAmounts = accountOtherOutDao
                .findByAccount(accountId, startBillTime, endBillTime);
        List<AccountTransferMaster> accountTransOuts = accountTransferDao
                .findTransferOut(accountId, startBillTime, endBillTime);
        List<BillBaseInfo> result = new ArrayList<>();

        // 应收流入
        for (ProductOrderBillDeliveryMaster orderBillDelivery : orderBillDeliverys) {
            // Each bill kind goes through the converter for its base type, which sets the bill
            // type from the concrete subclass.
            result.add(toOrderBillInfo(orderBillDelivery));
        }
        for (ProductDeliveryMaster delivery : deliverys) {
            result.add(toProductBillInfo(delivery));
        }
        for (ProductPurchaseReturnMaster purchaseReturn : purchaseReturns) {
            result.add(toProductBillInfo(purchaseReturn));
        }
        for (AccountInMaster accountIn : accountIns) {
            result.add(toAccountBillInfo(accountIn));
        }
        for (AccountOtherInMaster accountOtherIn : accountOtherIns) {
            result.add(toOtherAccountBillInfo(accountOtherIn));
        }
        // A transfer can credit several accounts through its detail lines, so it expands to one
        // row per line whose in-account is this account.
        for (AccountTransferMaster accountTransferMaster : accountTransIns) {
            result
                    .addAll(toTransferInBillInfos(accountTransferMaster,
                            accountId));
        }

        // 应付流出
        for (ProductOrderBillPurchaseMaster orderBillPurchase : orderBillPurchases) {

            result.add(toOrderBillInfo(orderBillPurchase));
        }
        for (ProductPurchaseMaster purchase : purchases) {

            result.add(toProductBillInfo(purchase));
        }
        for (ProductDeliveryReturnMaster deliveryReturn : deliveryReturns) {

            result.add(toProductBillInfo(deliveryReturn));
        }
        for (AccountOutMaster accountOut : accountOuts) {
            result.add(toAccountBillInfo(accountOut));
        }
        for (AccountOtherOutMaster accountOtherOut : otherOutAmounts) {
            result.add(toOtherAccountBillInfo(accountOtherOut));
        }
        // A transfer out yields a single row carrying the master's full amount.
        for (AccountTransferMaster accountTransferMaster : accountTransOuts) {
            result.add(toTransferOutBillInfo(accountTransferMaster));
        }
        // Collections.sort is stable, so rows the comparator ranks equal keep the order added
        // above, with inbound kinds before outbound ones.
        Collections.sort(result, BillBaseInfo.DATECOMPARATOR);
        return result;
    }

    /**
     * Bill type 9 marks an other-in bill and 10 an other-out bill; any other subclass leaves the
     * type unset. The employee is read without a null check, so these bills must carry one.
     */
    private BillBaseInfo toOtherAccountBillInfo(AccountOtherCommonMaster master) {
        BillBaseInfo billInfo = new BillBaseInfo();
        if (master instanceof AccountOtherInMaster) {
            billInfo.setBillType(9);
        } else if (master instanceof AccountOtherOutMaster) {
            billInfo.setBillType(10);
        }
        billInfo.setId(master.getId());
        billInfo.setBillDate(master.getBillDate());
        billInfo.setItem(master.getItem());
        billInfo.setAmount(master.getAmount());
        billInfo.setPaid(master.getPaid());
        billInfo.setDiscount(master.getDiscount());

        billInfo.setEmployee(master.getEmployee().getName());
        return billInfo;
    }

    /**
     * Order bills get type 8 for delivery and 7 for purchase. The amount column is filled from the
     * paid value rather than a separate amount, discount is forced to zero, and the master's arap
     * and paidArap are copied. The employee must be non-null.
     */
    private BillBaseInfo toOrderBillInfo(ProductOrderBillMaster ormaster) {
        BillBaseInfo billInfo = new BillBaseInfo();
        if (ormaster instanceof ProductOrderBillDeliveryMaster) {
            billInfo.setBillType(8);
        } else if (ormaster instanceof ProductOrderBillPurchaseMaster) {
            billInfo.setBillType(7);
        }
        billInfo.setId(ormaster.getId());
        billInfo.setBillDate(ormaster.getBillDate());
        billInfo.setItem(ormaster.getItem());
        billInfo.setAmount(ormaster.getPaid());
        billInfo.setPaid(ormaster.getPaid());
        billInfo.setDiscount(BigDecimal.ZERO);

        billInfo.setPaidArap(ormaster.getPaidArap());
        billInfo.setArap(ormaster.getArap());

        billInfo.setEmployee(ormaster.getEmployee().getName());
        return billInfo;
    }

    /**
     * Account bills get type 4 for out and 3 for in; arap is zero and paidArap repeats the paid
     * value. The employee must be non-null.
     */
    private BillBaseInfo toAccountBillInfo(AccountCommonMaster acmaster) {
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
     * Product bills get type 1 for purchase, 11 for purchase return, 2 for delivery and 12 for
     * delivery return; any other subclass leaves the type unset. As with order bills, the amount
     * column takes the paid value. A missing employee becomes an empty name instead of an error.
     */
    private BillBaseInfo toProductBillInfo(ProductCommonMaster pcmaster) {
        BillBaseInfo billInfo = new BillBaseInfo();
        if (pcmaster instanceof ProductPurchaseMaster) {
            billInfo.setBillType(1);
        } else if (pcmaster instanceof ProductPurchaseReturnMaster) {
            billInfo.setBillType(11);
        } else if (pcmaster instanceof ProductDeliveryMaster) {
            billInfo.setBillType(2);
        } else if (pcmaster instanceof ProductDeliveryReturnMaster) {
            billInfo.setBillType(12);
        }
        billInfo.setId(pcmaster.getId());
        billInfo.setBillDate(pcmaster.getBillDate());
        billInfo.setItem(pcmaster.getItem());
        billInfo.setAmount(pcmaster.getPaid());
        billInfo.setPaid(pcmaster.getPaid());
        billInfo.setArap(pcmaster.getArap());
        billInfo.setPaidArap(pcmaster.getPaidArap());
        billInfo.setDiscount(pcmaster.getDiscount());
        billInfo.setEmployee(pcmaster.getEmployee() == null ? "" : pcmaster.getEmployee().getName());
        return billInfo;
    }

    /**
     * Transfers out get type 192, with both amount and paid set to the master's total; arap,
     * paidArap and discount are not set.
     */
    private BillBaseInfo toTransferOutBillInfo(AccountTransferMaster pcmaster) {
        BillBaseInfo billInfo = new BillBaseInfo();
        billInfo.setBillType(192);

        billInfo.setId(pcmaster.getId());
        billInfo.setBillDate(pcmaster.getBillDate());
        billInfo.setItem(pcmaster.getItem());

        billInfo.setAmount(pcmaster.getAmount());
        billInfo.setPaid(pcmaster.getAmount());

        billInfo.setEmployee(pcmaster.getEmployee() == null ? "" : pcmaster.getEmployee().getName());
        return billInfo;
    }

    /**
     * Builds type 191 rows, one per detail line crediting accountId, each with the master's id,
     * date, item and employee plus that line's inbound amount. For example, a transfer with lines
     * of 100 and 50 into this account and 30 into another gives two rows, 100 and 50, sharing one
     * id. The details and each line's in-account must be non-null; a transfer with no matching
     * line gives an empty list.
     */
    private List<BillBaseInfo> toTransferInBillInfos(
            AccountTransferMaster trmaster, Long accountId) {
        List<AccountTransferDetail> details = trmaster.getDetails();
        List<BillBaseInfo> billIns = new ArrayList<>();
        for (AccountTransferDetail accountTransferDetail : details) {
            if (accountId.equals(accountTransferDetail.getInAccount().getId())) {
                BillBaseInfo billInfo = new BillBaseInfo();
                billInfo.setBillType(191);
                billInfo.setId(trmaster.getId());
                billInfo.setBillDate(trmaster.getBillDate());
                billInfo.setItem(trmaster.getItem());
                billInfo.setAmount(accountTransferDetail.getInAmount());
                billInfo.setPaid(accountTransferDetail.getInAmount());

                billInfo.setEmployee(trmaster.getEmployee() == null ? "" : trmaster.getEmployee().getName());
                billIns.add(billInfo);
            }
        }
        return billIns;
    }

    /**
     * Exchange bills get type 18 for delivery exchanges and 17 for purchase exchanges. Unlike the
     * other converters, amount comes from the master's amount and paid is left unset.
     */
    private BillBaseInfo toExchangeBillInfo(ProductExchangeMaster pemaster) {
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
        billInfo.setEmployee(pemaster.getEmployee() == null ? "" : pemaster.getEmployee()
                .getName());
        return billInfo;
    }

    /**
     * Converts a row's quantity into base units, taking the first non-null of summary and
     * grossProfitDetail, else detail, which must then be non-null. The row's unit string is looked
     * up as a unit code, the relation between that unit and the product supplies the base-unit
     * ratio, and the quantity is multiplied by it. For example, 3 in a unit with ratio 12 gives
     * 36. A blank unit string, a null product, an unknown unit or a missing relation returns the
     * quantity unchanged. The three branches repeat the same steps on different row types, so a
     * change to one belongs in all three.
     */
    public BigDecimal computeBaseQuantity(Summary summary, Detail detail,
                                          GrossProfitDetail grossProfitDetail, Product product) {
        if (null != summary) {
            String productUnitStr = summary.getProductUnit();
            ProductUnit productUnit = null;
            if (!StringUtils.isBlank(productUnitStr)) {
                productUnit = productUnitDao.findByCode(productUnitStr);
            }
            ProductUnitRelation productUnitRelation = null;
            if (null != productUnit && null != product) {// 根据基本单位名找换算系数,不可以用基本单位id
                productUnitRelation = productUnitRelationDao
                        .findByUnitAndProduct(productUnit, product);
            }
            Integer num = null;
            if (null != productUnitRelation) {
                num = productUnitRelation.getBaseUnitRatio();
            }
            BigDecimal quantity = null;
            if (null != num) {
                quantity = summary.getQuantity().multiply(
                        new BigDecimal(num.intValue()));
            } else {
                quantity = summary.getQuantity();
            }
            return quantity;
        } else if (null != grossProfitDetail) {
            String productUnitStr = grossProfitDetail.getProductUnit();
            ProductUnit productUnit = null;
            if (!StringUtils.isBlank(productUnitStr)) {
                productUnit = productUnitDao.findByCode(productUnitStr);
            }
            ProductUnitRelation productUnitRelation = null;
            if (null != productUnit && null != product) {// 根据基本单位名找换算系数,不可以用基本单位id
                productUnitRelation = productUnitRelationDao
                        .findByUnitAndProduct(productUnit, product);
            }
            Integer num = null;
            if (null != productUnitRelation) {
                num = productUnitRelation.getBaseUnitRatio();
            }
            BigDecimal quantity = null;
            if (null != num) {
                quantity = grossProfitDetail.getQuantity().multiply(
                        new BigDecimal(num.intValue()));
            } else {
                quantity = grossProfitDetail.getQuantity();
            }
            return quantity;
        } else {
            String productUnitStr = detail.getProductUnit();
            ProductUnit productUnit = null;
            if (!StringUtils.isBlank(productUnitStr)) {
                productUnit = productUnitDao.findByCode(productUnitStr);
            }
            ProductUnitRelation productUnitRelation = null;
            if (null != productUnit && null != product) {// 根据基本单位名找换算系数,不可以用基本单位id
                productUnitRelation = productUnitRelationDao
                        .findByUnitAndProduct(productUnit, product);
            }
            Integer num = null;
            if (null != productUnitRelation) {
                num = productUnitRelation.getBaseUnitRatio();
            }
            BigDecimal quantity = null;
            if (null != num) {
                quantity = detail.getQuantity().multiply(
                        new BigDecimal(num.intValue()));
            } else {
                quantity = detail.getQuantity();
            }
            return quantity;
        }

    }

    /**
     * Gross profit by item: delivery rows minus delivery-return rows, netted by name through
     * mergeGrossProfitReport, with keyWord serving as both the query filter and the merge's
     * groupBy. A keyWord equal to productGroupKey makes the merge cast rows to
     * ReportGrossProfitProductModel, and any other value casts to ReportGrossProfitModel, so the
     * DAOs must return that row type. A null keyWord fails in the merge.
     */
    @Override
    public List<ReportGrossProfitModel> grossProfitByItemReport(
            Long[] warehouses, Long[] employees, Long[] businessUnits, Long[] products, Date startBillTime,
            Date endBillTime, String keyWord) {
        List masters = productDeliveryDao.grossProfitReport(
                warehouses, employees, businessUnits, products, startBillTime, endBillTime, keyWord);
        List details = productDeliveryReturnDao.grossProfitReport(
                warehouses, employees, businessUnits, products, startBillTime, endBillTime, keyWord);
        return mergeGrossProfitReport(masters, details, keyWord);
    }

    /**
     * Summarises purchases net of purchase returns, netted by name through mergeProductReport,
     * with keyWord also serving as the grouping key.
     */
    @Override
    public List arapSummaryByCustomer(
            Long[] warehouses, Long[] employees, Long[] businessUnits, Long[] products, Date startBillTime,
            Date endBillTime, String keyWord) {
        List productPurchases = productPurchaseDao.summaryReport(
                warehouses, employees, businessUnits, products, startBillTime, endBillTime, keyWord);
        List productPurchaseReturns = productPurchaseReturnDao
                .summaryReport(warehouses, employees, businessUnits, products, startBillTime, endBillTime,
                        keyWord);
        return mergeProductReport(productPurchases, productPurchaseReturns,
                keyWord);
    }

    /**
     * Summarises deliveries net of delivery returns the same way, with groupby passed both to the
     * queries and to the merge.
     */
    @Override
    public List arapSummaryBySupplier(Long[] warehouses, Long[] employees,
                                      Long[] businessUnits, Long[] products, Date startBillTime, Date endBillTime,
                                      String groupby) {
        List productDeliverys = productDeliveryDao.summaryReport(
                warehouses, employees, businessUnits, products, startBillTime, endBillTime, groupby);
        List productDeliveryReturns = productDeliveryReturnDao.summaryReport(
                warehouses, employees, businessUnits, products, startBillTime, endBillTime, groupby);
        return mergeProductReport(productDeliverys, productDeliveryReturns,
                groupby);
    }

    /**
     * Nets return rows (details) against base rows (masters) by name, then returns masters with
     * the unmatched returns appended as negative rows. For example, a master A with quantity 10
     * and amount 100 and a return A of 2 and 20 become A 8 and 80. A return B of 1 and 5 with no
     * master is appended as −1 and −5. Both lists are mutated. groupBy must be non-null; a value
     * equal to productGroupKey casts rows to ReportProductModel, and any other value casts to
     * ReportModel.
     */
    public List mergeProductReport(List masters, List details, String groupBy) {
        if (groupBy.equals(productGroupKey)) {
            for (int i = 0; i < masters.size(); i++) {
                ReportProductModel master = (ReportProductModel) masters.get(i);
                for (int j = 0; j < details.size(); j++) {
                    ReportProductModel detail = (ReportProductModel) details
                            .get(j);
                    // Master names must be non-null because equals is called on them; every return
                    // with the same name is subtracted, not just the first.
                    if (master.getName().equals(detail.getName())) {
                        master.setQuantity(master.getQuantity().subtract(
                                detail.getQuantity()));
                        master.setAmount(master.getAmount().subtract(
                                detail.getAmount()));
                        // Removing the matched return keeps it from being subtracted again for a
                        // later master of the same name and from being appended below; j--
                        // re-examines the element that shifted into slot j.
                        details.remove(j);
                        j--;
                    }
                }
                masters.set(i, master);
            }
            // What remains in details had no master, so it is negated and appended to report the
            // return on its own.
            for (int i = 0; i < details.size(); i++) {
                ReportProductModel detail = (ReportProductModel) details.get(i);
                detail.setQuantity(BigDecimal.ZERO.subtract(detail.getQuantity()));
                detail.setAmount(BigDecimal.ZERO.subtract(detail.getAmount()));
                details.set(i, detail);
            }
            masters.addAll(details);
            return masters;
        } else {
            // Same netting for non-product groupings, on ReportModel rows.
            for (int i = 0; i < masters.size(); i++) {
                ReportModel master = (ReportModel) masters.get(i);
                for (int j = 0; j < details.size(); j++) {
                    ReportModel detail = (ReportModel) details.get(j);
                    if (master.getName().equals(detail.getName())) {
                        master.setQuantity(master.getQuantity().subtract(
                                detail.getQuantity()));
                        master.setAmount(master.getAmount().subtract(
                                detail.getAmount()));
                        details.remove(j);
                        j--;
                    }
                }
                masters.set(i, master);
            }
            for (int i = 0; i < details.size(); i++) {
                ReportModel detail = (ReportModel) details.get(i);
                detail.setQuantity(BigDecimal.ZERO.subtract(detail.getQuantity()));
                detail.setAmount(BigDecimal.ZERO.subtract(detail.getAmount()));
                details.set(i, detail);
            }
            masters.addAll(details);
            return masters;
        }

    }

    /**
     * Grouping key compared with the groupBy argument of both merge methods; only an exact,
     * case-sensitive match selects the product row types.
     */
    String productGroupKey = "product";

    /**
     * Same netting as mergeProductReport for gross-profit rows, applied to amount, gross-profit
     * amount and cost amount; quantity is not touched. For example, a master with amount 500, cost
     * 300 and gross profit 200, minus a return of 50, 30 and 20, leaves 450, 270 and 180.
     * Unmatched returns are appended with all three figures negated. groupBy equal to
     * productGroupKey selects ReportGrossProfitProductModel; any other value selects
     * ReportGrossProfitModel.
     */
    public List mergeGrossProfitReport(List masters, List details, String groupBy) {
        if (groupBy.equals(productGroupKey)) {
            for (int i = 0; i < masters.size(); i++) {
                ReportGrossProfitProductModel master = (ReportGrossProfitProductModel) masters
                        .get(i);
                for (int j = 0; j < details.size(); j++) {
                    ReportGrossProfitProductModel detail = (ReportGrossProfitProductModel) details
                            .get(j);
                    // Here equals is called on the return's name, so return names must be
                    // non-null.
                    if (detail.getName().equals(master.getName())) {
                        master.setAmount(master.getAmount().subtract(
                                detail.getAmount()));
                        master.setGrossProfitAmount(master.getGrossProfitAmount()
                                .subtract(detail.getGrossProfitAmount()));
                        master.setCostAmount(master.getCostAmount().subtract(
                                detail.getCostAmount()));
                        // The matched return is dropped from details so it is neither applied
                        // twice nor appended; j-- compensates for the shift.
                        details.remove(j);
                        j--;
                    }
                }
                masters.set(i, master);

            }
            // Returns without a matching master are appended with amount, gross profit and cost
            // negated.
            for (int i = 0; i < details.size(); i++) {
                ReportGrossProfitProductModel detail = (ReportGrossProfitProductModel) details
                        .get(i);
                detail.setAmount(BigDecimal.ZERO.subtract(detail.getAmount()));
                detail.setGrossProfitAmount(BigDecimal.ZERO.subtract(detail
                        .getGrossProfitAmount()));
                detail.setCostAmount(BigDecimal.ZERO.subtract(detail.getCostAmount()));
                details.set(i, detail);
            }
            masters.addAll(details);
            return masters;
        } else {
            for (int i = 0; i < masters.size(); i++) {
                ReportGrossProfitModel master = (ReportGrossProfitModel) masters
                        .get(i);
                for (int j = 0; j < details.size(); j++) {
                    ReportGrossProfitModel detail = (ReportGrossProfitModel) details
                            .get(j);
                    if (detail.getName().equals(master.getName())) {
                        master.setAmount(master.getAmount().subtract(
                                detail.getAmount()));
                        master.setGrossProfitAmount(master
                                .getGrossProfitAmount().subtract(
                                        detail.getGrossProfitAmount()));
                        master.setCostAmount(master.getCostAmount().subtract(
                                detail.getCostAmount()));
                        details.remove(j);
                        j--;
                    }
                }
                masters.set(i, master);

            }
            for (int i = 0; i < details.size(); i++) {
                ReportGrossProfitModel detail = (ReportGrossProfitModel) details
                        .get(i);
                detail.setAmount(BigDecimal.ZERO.subtract(detail.getAmount()));
                detail.setGrossProfitAmount(BigDecimal.ZERO.subtract(detail
                        .getGrossProfitAmount()));
                detail.setCostAmount(BigDecimal.ZERO.subtract(detail.getCostAmount()));
                details.set(i, detail);
            }
            masters.addAll(details);
            return masters;
        }

    }

    /**
     * Gross-profit detail lines: delivery rows followed by delivery-return rows with quantity,
     * cost, gross profit and amount negated, so summing the list nets returns out; nothing is
     * merged by name. The delivery rows are copied into a new list, but the return list from the
     * DAO is modified in place.
     */
    @Override
    public List<ReportGrossProfitDetailModel> grossProfitDetailByItem(
            Long[] warehouses, Long[] employees, Long[] businessUnits, Long[] products, Date startBillTime,
            Date endBillTime) {
        List<ReportGrossProfitDetailModel> masters = new ArrayList<>();
        masters.addAll(productDeliveryDao.grossProfitDetailReport(
                warehouses, employees, businessUnits, products, startBillTime, endBillTime));
        List<ReportGrossProfitDetailModel> details = productDeliveryReturnDao
                .grossProfitDetailReport(warehouses, employees, businessUnits, products, startBillTime, endBillTime);
        for (int i = 0; i < details.size(); i++) {
            ReportGrossProfitDetailModel detail = details.get(i);
            detail.setQuantity(BigDecimal.ZERO.subtract(detail.getQuantity()));
            detail.setCostAmount(BigDecimal.ZERO.subtract(detail.getCostAmount()));
            detail.setGrossProfitAmount(BigDecimal.ZERO.subtract(detail
                    .getGrossProfitAmount()));
            detail.setAmount(BigDecimal.ZERO.subtract(detail.getAmount()));
            details.set(i, detail);
        }
        masters.addAll(details);
        return masters;
    }

    /**
     * Detail lines for purchases followed by purchase returns with quantity and amount negated;
     * the rows are listed one by one, not merged.
     */
    @Override
    public List<ReportDetailModel> detailReportByWarehouse(
            Long[] warehouses, Long[] employees, Long[] businessUnits, Long[] products, Date startBillTime,
            Date endBillTime) {
        List<ReportDetailModel> details = new ArrayList<>();
        details.addAll(productPurchaseDao
                .detailReport(warehouses, employees, businessUnits, products, startBillTime, endBillTime));
        List<ReportDetailModel> detailList = productPurchaseReturnDao.detailReport(
                warehouses, employees, businessUnits, products, startBillTime, endBillTime);
        for (int i = 0; i < detailList.size(); i++) {
            ReportDetailModel detail = detailList.get(i);
            detail.setQuantity(BigDecimal.ZERO.subtract(detail.getQuantity()));
            detail.setAmount(BigDecimal.ZERO.subtract(detail.getAmount()));
            detailList.set(i, detail);
        }
        details.addAll(detailList);
        return details;
    }

    /**
     * Same listing for deliveries and delivery returns, with return quantity and amount negated.
     */
    @Override
    public List<ReportDetailModel> detailReportByProduct(
            Long[] warehouses, Long[] employees, Long[] businessUnits, Long[] products, Date startBillTime,
            Date endBillTime) {
        List<ReportDetailModel> details = new ArrayList<>();
        details.addAll(productDeliveryDao.detailReport(
                warehouses, employees, businessUnits, products, startBillTime, endBillTime));
        List<ReportDetailModel> detailList = productDeliveryReturnDao
                .detailReport(warehouses, employees, businessUnits, products, startBillTime, endBillTime);
        for (int i = 0; i < detailList.size(); i++) {
            ReportDetailModel detail = detailList.get(i);
            detail.setQuantity(BigDecimal.ZERO.subtract(detail.getQuantity()));
            detail.setAmount(BigDecimal.ZERO.subtract(detail.getAmount()));
            detailList.set(i, detail);
        }
        details.addAll(detailList);
        return details;
    }

    /**
     * Receivable-side summary. Delivery rows are the base; order-bill deliveries, delivery returns
     * and account-in rows are merged in by item. Opening and end balances are then applied with
     * unit type 2, and finally the rows are filtered to the requested units. Filtering comes last
     * because applyPeriodArap appends rows for units with only an opening balance, and those rows
     * also need filtering.
     */
    @Override
    public List<ReportArapSummaryModel> arapSummaryReport(
            Long[] businessUnits, Date startTime, Date endTime) {
        // The parameter is reassigned to the day after endTime before any query. startTime stays
        // as given and is also the date applyPeriodArap uses for the opening balances.
        endTime = DateUtil2.getNextDay(endTime);
        List<ReportArapSummaryModel> summaryList = productDeliveryDao
                .receivableSummaryReport(startTime, endTime);
        List<ReportArapSummaryModel> decArapSummary1 = productOrderBillDeliveryDao
                .receivableSummaryReport(startTime, endTime);
        List<ReportArapSummaryModel> decArapSummary2 = productDeliveryReturnDao
                .receivableSummaryReport(startTime, endTime);
        List<ReportArapSummaryModel> decArapSummary3 = accountInDao.payableSummaryReport(
                startTime, endTime);
        // Each merge takes the running list as masters, so later merges also see the rows appended
        // by earlier ones.
        summaryList = mergeArapSummaries(summaryList, decArapSummary1);
        summaryList = mergeArapSummaries(summaryList, decArapSummary2);
        summaryList = mergeArapSummaries(summaryList, decArapSummary3);
        summaryList = applyPeriodArap(summaryList, 2, startTime);
        summaryList = filterByUnits(summaryList, businessUnits);
        return summaryList;
    }

    /**
     * Purchase-side counterpart of arapSummaryReport. Purchase rows are the base, and order-bill
     * purchases, purchase returns and account-out rows are merged in. Opening balances are then
     * applied with unit type 1 and the result is filtered.
     */
    @Override
    public List<ReportArapSummaryModel> arapSummaryByPeriod(
            Long[] businessUnits, Date startTime, Date endTime) {
        endTime = DateUtil2.getNextDay(endTime);
        List<ReportArapSummaryModel> summaryList = productPurchaseDao
                .receivableSummaryReport(startTime, endTime);
        List<ReportArapSummaryModel> decArapSummary1 = productOrderBillPurchaseDao
                .receivableSummaryReport(startTime, endTime);
        List<ReportArapSummaryModel> decArapSummary2 = productPurchaseReturnDao
                .receivableSummaryReport(startTime, endTime);
        List<ReportArapSummaryModel> decArapSummary3 = accountOutDao
                .payableSummaryReport(startTime, endTime);
        summaryList = mergeArapSummaries(summaryList, decArapSummary1);
        summaryList = mergeArapSummaries(summaryList, decArapSummary2);
        summaryList = mergeArapSummaries(summaryList, decArapSummary3);
        summaryList = applyPeriodArap(summaryList, 1, startTime);
        summaryList = filterByUnits(summaryList, businessUnits);
        return summaryList;
    }

    /**
     * Keeps only rows of the given business units (each row carries its unit's id). Null or
     * empty ids keep every row.
     */
    private List<ReportArapSummaryModel> filterByUnits(
            List<ReportArapSummaryModel> summaryList, Long[] businessUnits) {
        if (businessUnits == null || businessUnits.length == 0) {
            return summaryList;
        }
        // Arrays.asList gives a fixed-size view. contains compares with Long.equals, so a row is
        // kept only if its id equals one of the given ids, and rows with a null id are dropped.
        List<Long> unitIds = Arrays.asList(businessUnits);
        List<ReportArapSummaryModel> result = new ArrayList<>();
        for (ReportArapSummaryModel row : summaryList) {
            if (unitIds.contains(row.getId())) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * The balances stored for the period, with what moved from its end to start added on. When the
     * period ends on the start day they are already the opening balances, so the gap query is
     * skipped. A unit with no stored row but with movement in the gap starts from its gap amount.
     */
    private List<PeriodARAP> openingBalances(List<BusinessUnits> units, AccountingPeriod period, Date start) {
        // The stored balance rows are adjusted and extended in place, and the same list is
        // returned.
        List<PeriodARAP> periodAraps = periodArapDao.findUnitBalances(units, period);
        if (!DateUtil2.isSameDay(period.getEnd(), start)) {
            // statisticsDao.receivables supplies both receivable and payable movement per unit for
            // the gap between the period's end and the start.
            for (PeriodARAP gap : statisticsDao.receivables(units, period.getEnd(), start)) {
                boolean stored = false;
                for (PeriodARAP periodARAP : periodAraps) {
                    if (periodARAP.getBusinessUnits().getId().equals(gap.getBusinessUnits().getId())) {
                        // For example, a stored receivable of 500 and a gap receivable of 80 give
                        // 580; payable is adjusted the same way. Stored payable and receivable
                        // must be non-null.
                        periodARAP.setPayable(periodARAP.getPayable().add(gap.getPayable()));
                        periodARAP.setReceivable(periodARAP.getReceivable().add(gap.getReceivable()));
                        stored = true;
                        break;
                    }
                }
                // Gap rows with both figures zero are dropped, so they never become extra rows in
                // the leftover loop of applyPeriodArap.
                if (!stored && (gap.getReceivable().signum() != 0 || gap.getPayable().signum() != 0)) {
                    periodAraps.add(gap);
                }
            }
        }
        return periodAraps;
    }

    /**
     * Sets the opening balance on each summary row from the period rows stored for the last period
     * ending by the start (the initial period when none does), plus what moved from that end to
     * the start, matched by business-unit item, then computes end = begin + add - dec. For example, begin 200, add 50
     * and dec 30 give end 220. This must run after all mergeArapSummaries calls, because the end
     * value is taken from the merged add and dec figures. beginArap, addArap and decArap must be
     * non-null on every row when the end value is computed.
     */
    public List<ReportArapSummaryModel> applyPeriodArap(
            List<ReportArapSummaryModel> summaryList, Integer businessUnitsType, Date startTime) {
        // Opening balances are computed for all units, not only the requested ones; filterByUnits
        // narrows the rows afterwards.
        List<BusinessUnits> allUnits = businessUnitsDao.getAll();
        AccountingPeriod period = accountingPeriodDao.findPeriodBefore(startTime);
        if (period == null) {
            period = accountingPeriodDao.findInitPeriod();
        }
        List<PeriodARAP> periodARAPs = new ArrayList<>();
        if (period != null) {
            periodARAPs = openingBalances(allUnits, period, startTime);
        }
        for (int i = 0; i < summaryList.size(); i++) {
            ReportArapSummaryModel master = summaryList.get(i);
            for (int j = 0; j < periodARAPs.size(); j++) {
                PeriodARAP periodARAP = periodARAPs.get(j);
                // Rows are matched on the business unit's item, not its id, and the period row's
                // unit item must be non-null. Type 1 takes the receivable and type 2 the payable.
                // Type 3 takes the payable when businessUnitsType is 1 and the receivable
                // otherwise. Any other type leaves beginArap unchanged.
                if (periodARAP.getBusinessUnits().getItem().equals(master.getItem())) {
                    if (periodARAP.getBusinessUnits().getType().intValue() == 1) {
                        master.setBeginArap(periodARAP.getReceivable());
                    } else if (periodARAP.getBusinessUnits().getType().intValue() == 2) {
                        master.setBeginArap(periodARAP.getPayable());
                    } else if (periodARAP.getBusinessUnits().getType().intValue() == 3) {
                        if (businessUnitsType.intValue() != 1) {
                            master.setBeginArap(periodARAP.getReceivable());
                        } else {
                            master.setBeginArap(periodARAP.getPayable());
                        }
                    }
                    // Removing the matched period row keeps it out of the leftover loop below,
                    // which would otherwise add a second row for the same unit; j-- re-checks the
                    // shifted element.
                    periodARAPs.remove(j);
                    j--;
                }
            }
            master.setEndArap(master.getBeginArap().add(master.getAddArap())
                    .subtract(master.getDecArap()));
            summaryList.set(i, master);
        }
        // Period rows still left belong to units with no movement row in the summary. Qualifying
        // ones become new rows whose begin and end are both the opening value, with add and dec
        // left unset.
        for (int i = 0; i < periodARAPs.size(); i++) {
            PeriodARAP p = periodARAPs.get(i);
            if (p.getBusinessUnits().getType() != null
                    && p.getBusinessUnits().getType() != businessUnitsType) {
                ReportArapSummaryModel master = new ReportArapSummaryModel();
                master.setItem(p.getBusinessUnits().getItem());
                master.setBusinessUnit(p.getBusinessUnits().getName());
                master.setId(p.getBusinessUnits().getId());
                // Same receivable-or-payable choice by unit type as in the matching loop above.
                if (p.getBusinessUnits().getType().intValue() == 1) {
                    master.setBeginArap(p.getReceivable());
                    master.setEndArap(p.getReceivable());
                } else if (p.getBusinessUnits().getType().intValue() == 2) {

                    master.setBeginArap(p.getPayable());
                    master.setEndArap(p.getPayable());
                } else if (p.getBusinessUnits().getType().intValue() == 3) {
                    if (businessUnitsType.intValue() != 1) {
                        master.setBeginArap(p.getReceivable());
                        master.setEndArap(p.getReceivable());
                    } else {
                        master.setBeginArap(p.getPayable());
                        master.setEndArap(p.getPayable());
                    }
                }
                summaryList.add(master);
            }
        }
        return summaryList;
    }

    /**
     * Folds a detail list into the master rows by item. StringUtils.equals is used, so two null
     * items also match. Each matching detail subtracts its addArap from the master's addArap, adds
     * its decArap to the master's decArap, and is then removed from details. For example, master
     * add 1000 and dec 0 with a detail of add 200 and dec 50 become add 800 and dec 50. Unmatched
     * details are appended with addArap negated and decArap kept, so an unmatched add of 30 shows
     * as −30. Both lists are mutated and masters is returned.
     */
    public List<ReportArapSummaryModel> mergeArapSummaries(
            List<ReportArapSummaryModel> masters,
            List<ReportArapSummaryModel> details) {
        for (int i = 0; i < masters.size(); i++) {
            ReportArapSummaryModel master = masters.get(i);
            for (int j = 0; j < details.size(); j++) {
                ReportArapSummaryModel detail = details.get(j);
                if (StringUtils.equals(master.getItem(), detail.getItem())) {
                    master.setAddArap(master.getAddArap().subtract(
                            detail.getAddArap()));
                    master.setDecArap(master.getDecArap().add(
                            detail.getDecArap()));
                    // j-- after the removal re-checks the element that moved into slot j, so
                    // consecutive matches are not skipped.
                    details.remove(j);
                    j--;
                }
            }
            masters.set(i, master);
        }
        // Unmatched details are appended after the sign change; addArap must be non-null on every
        // remaining row.
        for (int i = 0; i < details.size(); i++) {
            ReportArapSummaryModel detail = details.get(i);
            detail.setAddArap(detail.getAddArap().negate());
            detail.setDecArap(detail.getDecArap());
            details.set(i, detail);
        }
        masters.addAll(details);
        return masters;
    }
}
