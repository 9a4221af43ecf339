/*
 * Builds HQL report queries over the bill entity given by getEntityClass() and maps each result
 * row into report models: grouped sales and gross-profit summaries, line-level details, and
 * receivable and payable summaries and details. Most report methods build the query in a
 * StringBuffer, add optional ID filters through appendFilters and a bill-date range through
 * appendDateRange, and collect named parameters in one map. queryGrouped then adds the bill-state
 * filter and an optional group-by clause before running the query. The gross-profit detail and the
 * two receivable/payable summary methods add the state filter themselves. Rows come back as Object
 * arrays whose positions follow each select list, and helpers turn null sums into zero, join
 * product attributes with slashes and map the bill's class name to a business-type code.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.ReportArapDetailModel;
import cn.jalvelin.cd.vo.ReportArapSummaryModel;
import cn.jalvelin.cd.vo.ReportDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitModel;
import cn.jalvelin.cd.vo.ReportGrossProfitProductModel;
import cn.jalvelin.cd.vo.ReportModel;
import cn.jalvelin.cd.vo.ReportProductModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;

import cn.jalvelin.cd.a.dao.ProductUnitRelationDao;
import cn.jalvelin.cd.dao.bill.ReportBaseService;

/**
 * Generic over the bill entity type; every query names the entity by
 * getEntityClass().getSimpleName() with alias m and, where joined, its details collection with
 * alias d.
 */
public class ReportServiceImpl<T> extends AbstractReportService<T> implements ReportBaseService<T> {
	/**
	 * The four accepted groupby values; checkGroupBy rejects any other value. For the three
	 * non-product keys the value is pasted into the HQL as a property of m, so each must match an
	 * association name on the bill entity.
	 */
	private String productKey = "product";
	private String warehouseKey = "warehouse";
	private String employeeKey = "employee";
	private String businessUnitKey = "businessUnit";

	/**
	 * Read only by detailReport, to look up the unit name shown for each line.
	 */
	private ProductUnitRelationDao productUnitRelationDao;

	@Resource
	public void setProductUnitRelationDao(ProductUnitRelationDao productUnitRelationDao) {
		this.productUnitRelationDao = productUnitRelationDao;
	}

	// 根据Bill实体参数,生成Detail实体的统计结果查询条件
	// 毛利润分组统计
	@Override
	public List grossProfitReport(Long[] warehouses, Long[] employees, Long[] businessUnits, Long[] products,
			Date startBillTime, Date endBillTime, String groupby) {

		// Rejects null and unknown values with IllegalArgumentException before groupby is compared
		// or concatenated below; without this, a null groupby would fail at groupby.equals with
		// NullPointerException.
		checkGroupBy(groupby);
		StringBuffer hql = new StringBuffer();
		Map<String, Object> paraValueMap = new HashMap<String, Object>();

		hql.append("select ");
		// 按产品分组
		if (!groupby.equals(productKey)) {
			// Non-product groups select the bill's own association, so groupby "employee" gives
			// "select m.employee"; product grouping has to come from the detail line.
			hql.append("m." + groupby);
		} else {
			hql.append("d." + productKey);
		}

		// The column order fixes the row indexes read below: 0 the group entity, 1 the line count,
		// 2 the bill type, 3 the amount, 4 the cost amount, and 5 the gross profit, computed in
		// the query as amount minus cost.
		hql.append(",count(*),type(m),sum(d.amount),sum(d.costAmount),sum(d.amount)-sum(d.costAmount)");
		// The inner join keeps only bills that have at least one detail line, and the where clause
		// lets every later filter begin with "and".
		hql.append(" from " + getEntityClass().getSimpleName() + " m inner join m.details d where d.id>0");

		appendFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
		appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
		// Adds the bill-state filter and group by d.product or m.<groupby> before executing.
		List list = queryGrouped(hql.toString(), paraValueMap, groupby);

		// 按产品分组
		if (groupby.equals(productKey)) {
			// Product rows carry code, name, model and property text besides the sums; the other
			// three groupings share ReportGrossProfitModel.
			List<ReportGrossProfitProductModel> summarys = new ArrayList<ReportGrossProfitProductModel>();
			for (int i = 0; i < list.size(); i++) {
				ReportGrossProfitProductModel summary = new ReportGrossProfitProductModel();
				Object obj = list.get(i);
				Object[] objs = (Object[]) obj;
				Product product = (Product) objs[0];

				summary.setId(product.getId());
				summary.setItem(product.getItem());
				summary.setName(product.getName());
				String model = "";
				// The model text is marque and specification joined by "/": marque "A1" with
				// specification "200mm" gives "A1/200mm", and a null specification leaves just
				// "A1".
				model = joinWithSlash(model, product.getMarque());
				model = joinWithSlash(model, product.getSpecification());
				summary.setModel(model);
				String property = "";
				property = joinWithSlash(property, product.getProperty1());
				property = joinWithSlash(property, product.getProperty2());
				property = joinWithSlash(property, product.getProperty3());
				summary.setProperty(property);
				// A sum over only null values comes back as null, so toBigDecimal turns it into
				// zero.
				summary.setAmount(toBigDecimal(objs[3]));
				summary.setCostAmount(toBigDecimal(objs[4]));
				summary.setGrossProfitAmount(toBigDecimal(objs[5]));
				summarys.add(summary);
			}
			return summarys;
		}

		// 按经手人,业务伙伴,仓库分组
		List<ReportGrossProfitModel> summarys = new ArrayList<ReportGrossProfitModel>();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			Object[] objs = (Object[]) obj;
			ReportGrossProfitModel summary = new ReportGrossProfitModel();

			// 按业务伙伴类型groupby
			if (groupby.equals(businessUnitKey)) {
				BusinessUnits businessUnit = (BusinessUnits) objs[0];

				summary.setId(businessUnit.getId());
				summary.setItem(businessUnit.getItem());
				summary.setName(businessUnit.getName());
			}

			else if (groupby.equals(employeeKey)) {
				Employee employee = (Employee) objs[0];

				summary.setId(employee.getId());
				summary.setItem(employee.getItem());
				summary.setName(employee.getName());
			}

			else if (groupby.equals(warehouseKey)) {
				Warehouse warehouse = (Warehouse) objs[0];

				summary.setId(warehouse.getId());
				summary.setItem(warehouse.getItem());
				summary.setName(warehouse.getName());
			}

			summary.setAmount(toBigDecimal(objs[3]));
			summary.setCostAmount(toBigDecimal(objs[4]));
			summary.setGrossProfitAmount(toBigDecimal(objs[5]));
			summarys.add(summary);
		}
		return summarys;
	}

	// 毛利润明细查询
	@Override
	public List<ReportGrossProfitDetailModel> grossProfitDetailReport(Long[] warehouses, Long[] employees,
			Long[] businessUnits, Long[] products, Date startBillTime, Date endBillTime) {

		List<ReportGrossProfitDetailModel> details = new ArrayList<ReportGrossProfitDetailModel>();

		StringBuffer hql = new StringBuffer();

		// Positions read below: 0 warehouse, 1 employee, 2 business unit, 3 product, 4 quantity in
		// base units, 5 bill item, 6 bill date, 7 master id, 9 cost amount, 10 amount, 11 bill
		// class, 12 product unit.
		hql.append(
				"select m.warehouse,m.employee,m.businessUnit,d.product,d.quantity*d.baseUnitRatio,m.item,m.billDate,d.master.id,m,d.costAmount,d.amount,type(m),d.productUnit");
		hql.append(" from " + getEntityClass().getSimpleName() + " m inner join m.details d where d.id>0");

		Map<String, Object> paraValueMap = new HashMap<String, Object>();
		appendFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
		appendDateRange(hql, paraValueMap, startBillTime, endBillTime);

		// The state filter is added here rather than through queryGrouped because the order by
		// clause must come last, and queryGrouped would append its "and" after that clause.
		hql.append(" and m.state in (:state)");
		paraValueMap.put("state", new State[] { State.AUDITING, State.AUDITFAIL, State.AUDITED, State.PROCESS,
				State.SUSPEND, State.STOP, State.COMPLETE });
		// Ordering by product and then bill date lists each product's lines in date order.
		hql.append("  order by d.product,m.billDate");
		List list = findListByMap(hql.toString(), paraValueMap);

		for (int k = 0; k < list.size(); k++) {
			Object obj = list.get(k);
			Object[] objs = (Object[]) obj;
			ReportGrossProfitDetailModel detail = new ReportGrossProfitDetailModel();
			Warehouse warehouse = (Warehouse) objs[0];
			detail.setWarehouseName(warehouse.getName());

			Employee employee = (Employee) objs[1];
			detail.setEmployeeName(employee.getName());

			BusinessUnits businessUnit = (BusinessUnits) objs[2];
			detail.setBusinessUnitName(businessUnit.getName());

			Product product = (Product) objs[3];
			detail.setProductName(product.getName());
			String model = "";
			model = joinWithSlash(model, product.getMarque());
			model = joinWithSlash(model, product.getSpecification());
			detail.setModel(model);
			String property = "";
			property = joinWithSlash(property, product.getProperty1());
			property = joinWithSlash(property, product.getProperty2());
			property = joinWithSlash(property, product.getProperty3());
			detail.setProperty(property);

			// The quantity is quantity times baseUnitRatio, so it is in base units; for example, 3
			// boxes with a ratio of 12 give 36.
			detail.setQuantity((BigDecimal) objs[4]);
			detail.setCostAmount(toBigDecimal(objs[9]));// 数据库查询成本金额
			detail.setAmount(toBigDecimal(objs[10]));// 数据库查询金额
			// Both amounts have already passed through toBigDecimal, so neither is null here; for
			// example, amount 150 and cost 100 give 50.
			detail.setGrossProfitAmount(detail.getAmount().subtract(detail.getCostAmount()));// 毛利金额=金额-成本金额

			detail.setBillItem((String) objs[5]);
			detail.setBillDate((Date) objs[6]);
			detail.setMasterId((Long) objs[7]);

			// type(m) comes back as a class, whose text is "class " plus the full name. For
			// example, "class cn.jalvelin.cd.domain.bill.ProductDeliveryMaster" becomes
			// "ProductDeliveryMaster", and getBusinessTypeId maps that to "2".
			String BusinessTypeStr = objs[11].toString().replace("class", "").trim()
					.replace("cn.jalvelin.cd.domain.bill.", "");
			detail.setBusinessType(getBusinessTypeId(BusinessTypeStr));
			// A missing unit gives an empty string rather than null.
			detail.setProductUnit(null != objs[12] ? objs[12].toString() : "");
			details.add(detail);

		}

		logger.debug("details.size()========" + details.size());

		return details;
	}

	// 分组汇总统计
	@Override
	public List summaryReport(Long[] warehouses, Long[] employees, Long[] businessUnits, Long[] products,
			Date startBillTime, Date endBillTime, String groupby) {

		// A null or unknown groupby throws here, before it reaches the query text.
		checkGroupBy(groupby);
		StringBuffer hql = new StringBuffer();

		hql.append("select ");
		// 查询产品与其他不一样
		if (groupby.equals(productKey)) {
			// Product grouping sums base-unit quantities over detail lines, and each row is 0
			// product, 1 quantity, 2 product unit, 3 line amount.
			hql.append("d." + productKey);
			hql.append(",sum(d.quantity*d.baseUnitRatio),d.productUnit,sum(d.amount)");
			hql.append(" from " + getEntityClass().getSimpleName() + " m inner join m.details d where d.id>0");

		} else {
			// The other groupings read only the bill header, so no detail join is made, and each
			// row is 0 group entity, 1 bill count, 2 summed bill amount; a bill with several lines
			// is counted once.
			hql.append("m." + groupby + ",count(m),sum(m.amount)");
			hql.append(" from " + getEntityClass().getSimpleName() + " m where m.id>0 ");
		}
		Map<String, Object> paraValueMap = new HashMap<String, Object>();

		appendFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
		appendDateRange(hql, paraValueMap, startBillTime, endBillTime);

		List list = queryGrouped(hql.toString(), paraValueMap, groupby);

		if (groupby.equals(productKey)) {
			List<ReportProductModel> summaryList = new ArrayList<ReportProductModel>();
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				Object[] objs = (Object[]) obj;
				ReportProductModel summary = new ReportProductModel();
				Product product = (Product) objs[0];

				summary.setId(product.getId());
				summary.setItem(product.getItem());
				summary.setName(product.getName());
				summary.setQuantity(toBigDecimal(objs[1]));
				// A null unit becomes an empty string.
				summary.setProductUnit(null != objs[2] ? objs[2].toString() : "");
				summary.setAmount(toBigDecimal(objs[3]));

				String model = "";
				model = joinWithSlash(model, product.getMarque());
				model = joinWithSlash(model, product.getSpecification());
				summary.setModel(model);
				String property = "";
				property = joinWithSlash(property, product.getProperty1());
				property = joinWithSlash(property, product.getProperty2());
				property = joinWithSlash(property, product.getProperty3());
				summary.setProperty(property);
				summaryList.add(summary);
			}
			return summaryList;
		}
		// 没按照产品分组，只查询业务单据而不带产品名称

		List<ReportModel> summaryList = new ArrayList<ReportModel>();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			Object[] objs = (Object[]) obj;
			ReportModel summary = new ReportModel();
			Object first = objs[0];

			// 按业务伙伴类型groupby
			if (groupby.equals(businessUnitKey)) {
				BusinessUnits businessUnit = (BusinessUnits) objs[0];

				summary.setId(businessUnit.getId());
				summary.setItem(businessUnit.getItem());
				summary.setName(businessUnit.getName());

			}

			else if (groupby.equals(warehouseKey)) {
				Warehouse warehouse = (Warehouse) objs[0];

				summary.setId(warehouse.getId());
				summary.setItem(warehouse.getItem());
				summary.setName(warehouse.getName());

			} else if (groupby.equals(employeeKey)) {
				Employee employee = (Employee) objs[0];

				summary.setId(employee.getId());
				summary.setItem(employee.getItem());
				summary.setName(employee.getName());
			}

			// 查询有count(m)所以objs[1]得long，查询没有的objs[1]得BigDecimal
			summary.setQuantity(BigDecimal.valueOf(((Long) objs[1]).longValue()));
			summary.setAmount(toBigDecimal(objs[2]));

			summaryList.add(summary);

		}

		return summaryList;

	}

	@Override
	public List<ReportDetailModel> detailReport(Long[] warehouses, Long[] employees, Long[] businessUnits,
			Long[] products, Date startBillTime, Date endBillTime) {

		StringBuffer hql = new StringBuffer();
		List<ReportDetailModel> details = new ArrayList<ReportDetailModel>();
		// Row positions: 0 warehouse, 1 employee, 2 product, 3 base-unit quantity, 4 bill item, 5
		// bill date, 6 master id, 7 bill class, 8 detail product unit, 9 business unit, 10 line
		// amount.
		hql.append("select m.warehouse,m.employee,d.product,d.quantity*d.baseUnitRatio,m.item,m.billDate,d.master.id,"
				+ "type(m),d.productUnit,m.businessUnit,d.amount");
		hql.append(" from " + getEntityClass().getSimpleName() + " m inner join m.details d where d.id>0");

		Map<String, Object> paraValueMap = new HashMap<String, Object>();
		appendFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
		appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
		// A null groupBy makes queryGrouped add only the state filter, so each detail line stays
		// its own row.
		List list = queryGrouped(hql.toString(), paraValueMap, null);

		for (int k = 0; k < list.size(); k++) {
			Object obj = list.get(k);
			Object[] objs = (Object[]) obj;
			ReportDetailModel detail = new ReportDetailModel();
			Warehouse warehouse = (Warehouse) objs[0];
			detail.setWarehouseName(warehouse.getName());

			Employee employee = (Employee) objs[1];
			detail.setEmployeeName(employee.getName());

			Product product = (Product) objs[2];
			detail.setProductName(product.getName());

			detail.setQuantity((BigDecimal) objs[3]);

			detail.setBillItem(objs[4].toString());

			detail.setBillDate((Date) objs[5]);
			String model = "";
			model = joinWithSlash(model, product.getMarque());
			model = joinWithSlash(model, product.getSpecification());
			detail.setModel(model);
			String property = "";
			property = joinWithSlash(property, product.getProperty1());
			property = joinWithSlash(property, product.getProperty2());
			property = joinWithSlash(property, product.getProperty3());
			detail.setProperty(property);
			detail.setProductItem(product.getItem());

			// The class name is stripped in the same way as in grossProfitDetailReport, then
			// mapped to a numeric code string.
			String BusinessTypeStr = objs[7].toString().replace("class", "").trim()
					.replace("cn.jalvelin.cd.domain.bill.", "");
			detail.setBusinessType(getBusinessTypeId(BusinessTypeStr));

			// The detail's own unit only decides whether a unit is shown; the name displayed comes
			// from the relation that findDefaultByProductId returns for the product, and if none
			// is found the product unit stays unset.
			if (null != objs[8]) {
				ProductUnitRelation dbpur = productUnitRelationDao.findDefaultByProductId(product.getId());
				if (dbpur != null) {
					detail.setProductUnit(dbpur.getProductUnit().getName());
				}

			}
			BusinessUnits businessUnit = (BusinessUnits) objs[9];
			detail.setBusinessUnitName(businessUnit.getName());
			detail.setAmount((BigDecimal) objs[10]);

			detail.setMasterId((Long) objs[6]);

			details.add(detail);

		}
		return details;

	}

	@Override
	public List<ReportArapSummaryModel> receivableSummaryReport(Date startBillTime, Date endBillTime) {
		// Unlike appendDateRange, this range leaves out the end: bills dated exactly endBillTime
		// are not counted.
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("startBillTime", startBillTime);
		paramValueMap.put("endBillTime", endBillTime);
		paramValueMap.put("state", new State[] { State.AUDITING, State.AUDITFAIL, State.AUDITED, State.PROCESS,
				State.SUSPEND, State.STOP, State.COMPLETE });

		List<ReportArapSummaryModel> summaryList = new ArrayList<ReportArapSummaryModel>();

		// The left join keeps bills that have no business unit; they group under a null unit and
		// yield a row with no id, item or name.
		String joinAndWhereStr = " p left join p.businessUnit pbu" + "  where " + "p.billDate>=:startBillTime"
				+ " and " + "p.billDate < :endBillTime" + " and p.state in (:state) " + "group by pbu";
		String sql = "";
		// Entities whose simple class name contains "OrderBill" are totalled by paid, and all
		// others by arap.
		if (getEntityClass().getSimpleName().contains("OrderBill")) {
			sql = ",sum(p.paid) ";
		} else {
			sql = ",sum(p.arap)";
		}
		String aphql = "select pbu" + sql + " from " + getEntityClass().getSimpleName() + joinAndWhereStr;

		// Each row is 0 business unit, 1 summed amount.
		List<Object[]> araps = findListByMap(aphql, paramValueMap);

		for (Object[] objects : araps) {
			ReportArapSummaryModel summary = new ReportArapSummaryModel();

			BusinessUnits businessUnit = (BusinessUnits) objects[0];
			if (businessUnit != null) {
				summary.setItem(businessUnit.getItem());
				summary.setId(businessUnit.getId());
				summary.setBusinessUnit(businessUnit.getName());
			}

			// Receivable totals fill the add column and set the decrease column to zero;
			// payableSummaryReport does the reverse.
			summary.setAddArap((BigDecimal) objects[1]);
			summary.setDecArap(BigDecimal.ZERO);

			summaryList.add(summary);

		}
		return summaryList;
	}

	@Override
	public List<ReportArapSummaryModel> payableSummaryReport(Date startBillTime, Date endBillTime) {
		List<ReportArapSummaryModel> summaryList = new ArrayList<ReportArapSummaryModel>();
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("startBillTime", startBillTime);
		paramValueMap.put("endBillTime", endBillTime);
		paramValueMap.put("state", new State[] { State.AUDITING, State.AUDITFAIL, State.AUDITED, State.PROCESS,
				State.SUSPEND, State.STOP, State.COMPLETE });
		// Uses the same join, date bounds (end excluded) and state filter as
		// receivableSummaryReport, but always sums paid.
		String joinAndWhereStr = " p left join p.businessUnit pbu" + "  where " + "p.billDate>=:startBillTime"
				+ " and " + "p.billDate < :endBillTime" + " and p.state in (:state) " + "group by pbu";
		String hql = "select pbu,sum(p.paid) " + "from " + getEntityClass().getSimpleName() + joinAndWhereStr;
		List<Object[]> araps = findListByMap(hql, paramValueMap);
		for (Object[] objects : araps) {
			ReportArapSummaryModel summary = new ReportArapSummaryModel();
			BusinessUnits businessUnit = (BusinessUnits) objects[0];
			if (businessUnit != null) {
				summary.setItem(businessUnit.getItem());
				summary.setId(businessUnit.getId());
				summary.setBusinessUnit(businessUnit.getName());
			}

			// A null sum becomes zero.
			summary.setDecArap(toBigDecimal(objects[1]));
			summary.setAddArap(BigDecimal.ZERO);
			summaryList.add(summary);
		}
		return summaryList;

	}

	@Override
	public List<ReportArapDetailModel> receivableDetailReport(Long[] businessUnits, Date startDate, Date endDate) {
		List<ReportArapDetailModel> detailList = new ArrayList<ReportArapDetailModel>();
		StringBuffer hql = new StringBuffer();
		String sql = "";
		// Selects paid for order-bill entities and arap for the rest, so objs[5] holds whichever
		// amount was chosen.
		if (getEntityClass().getSimpleName().contains("OrderBill")) {
			sql = ",m.paid ";
		} else {
			sql = ",m.arap";
		}
		// Row positions: 0 bill id, 1 bill class, 2 item, 3 bill date, 4 employee, 5 amount.
		hql.append("select m.id,type(m),m.item,m.billDate,m.employee" + sql);
		hql.append(" from " + getEntityClass().getSimpleName() + " m where m.id>0");

		Map<String, Object> paraValueMap = new HashMap<String, Object>();

		// Only the business-unit filter applies here; the null arrays add no clause. The products
		// filter would refer to the detail alias d, which this query does not join.
		appendFilters(hql, paraValueMap, null, null, businessUnits, null);
		appendDateRange(hql, paraValueMap, startDate, endDate);

		List list = queryGrouped(hql.toString(), paraValueMap, null);
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			Object[] objs = (Object[]) obj;
			ReportArapDetailModel detail = new ReportArapDetailModel();

			detail.setMasterId((Long) objs[0]);

			String BusinessTypeStr = objs[1].toString().replace("class", "").trim()
					.replace("cn.jalvelin.cd.domain.bill.", "");
			detail.setBillType(getBusinessTypeId(BusinessTypeStr));

			detail.setItem(objs[2].toString());
			detail.setBillDate((Date) objs[3]);

			Employee employee = (Employee) objs[4];
			detail.setEmployee(employee.getName());

			// Order-bill and return entities reverse the sign, so an arap of 100 on a return bill
			// is listed as -100.
			if (getEntityClass().getSimpleName().contains("OrderBill")
					|| getEntityClass().getSimpleName().contains("Return")) {
				detail.setAddArap(toBigDecimal(objs[5]).negate());
			} else {
				detail.setAddArap(toBigDecimal(objs[5]));
			}

			// Rows whose amount is zero, including a null amount turned into zero by toBigDecimal,
			// are left out of the list.
			if (detail.getAddArap().compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}
			detailList.add(detail);
		}

		return detailList;

	}

	@Override
	public List<ReportArapDetailModel> payableDetailReport(Long[] businessUnits, Date startDate, Date endDate) {
		List<ReportArapDetailModel> detailList = new ArrayList<ReportArapDetailModel>();
		StringBuffer hql = new StringBuffer();

		// Payables always read paid at position 5; the other positions match
		// receivableDetailReport.
		hql.append("select m.id,type(m),m.item,m.billDate,m.employee,m.paid");
		hql.append(" from " + getEntityClass().getSimpleName() + " m where m.id>0");

		Map<String, Object> paraValueMap = new HashMap<String, Object>();

		appendFilters(hql, paraValueMap, null, null, businessUnits, null);
		appendDateRange(hql, paraValueMap, startDate, endDate);

		// 当groupby为空时List过滤条件同查询
		List list = queryGrouped(hql.toString(), paraValueMap, null);

		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			Object[] objs = (Object[]) obj;
			ReportArapDetailModel detail = new ReportArapDetailModel();

			detail.setMasterId((Long) objs[0]);
			String BusinessTypeStr = objs[1].toString().replace("class", "").trim()
					.replace("cn.jalvelin.cd.domain.bill.", "");
			detail.setBillType(getBusinessTypeId(BusinessTypeStr));
			detail.setItem(objs[2].toString());
			detail.setBillDate((Date) objs[3]);

			Employee employee = (Employee) objs[4];
			detail.setEmployee(employee.getName());
			detail.setDecArap(toBigDecimal(objs[5]));

			// Rows whose paid amount is zero or null are skipped.
			if (detail.getDecArap().compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}
			detailList.add(detail);
		}

		return detailList;

	}

	/**
	 * Each non-empty array adds one IN clause and its named parameter; null and empty arrays add
	 * nothing, so that dimension is not filtered. The caller's query must already end in a where
	 * condition, and a products filter needs the detail alias d to be joined.
	 */
	private void appendFilters(StringBuffer hql, Map<String, Object> paraValueMap, Long[] warehouses, Long[] employees,
			Long[] businessUnits, Long[] products) {
		if (ArrayUtils.isNotEmpty(warehouses)) {
			hql.append("  and  m.warehouse.id  in (:warehouses)");
			paraValueMap.put("warehouses", warehouses);

		}
		if (ArrayUtils.isNotEmpty(employees)) {
			hql.append("  and  m.employee.id in (:employees)");
			paraValueMap.put("employees", employees);
		}

		if (ArrayUtils.isNotEmpty(businessUnits)) {
			hql.append("  and  m.businessUnit.id  in (:businessUnits)");
			paraValueMap.put("businessUnits", businessUnits);
		}

		if (ArrayUtils.isNotEmpty(products)) {
			hql.append("  and  d.product.id  in (:products)");
			paraValueMap.put("products", products);
		}

	}

	private void appendDateRange(StringBuffer hql, Map<String, Object> paraValueMap, Date startBillTime,
			Date endBillTime) {
		// Both bounds are always appended and bound, and both ends are inclusive.
		hql.append(" and m.billDate>=:startBillTime and m.billDate<=:endBillTime ");
		paraValueMap.put("startBillTime", startBillTime);
		paraValueMap.put("endBillTime", endBillTime);

	}

	// 根据m业务类型，取业务类型编号
	public String getBusinessTypeId(String businessType) {
		// The name is lower-cased and compared with lower-cased class names, so case does not
		// matter; for example, "ProductTransferSameMasterIn" gives "131", and a name that matches
		// none of the checks gives "0".
		int businessId = 0;
		businessType = businessType.toLowerCase();
		if (businessType.equals("ProductPurchaseMaster".toLowerCase())) {
			businessId = 1;
		}
		if (businessType.equals("ProductDeliveryMaster".toLowerCase())) {
			businessId = 2;
		}
		if (businessType.equals("ProductPurchaseReturnMaster".toLowerCase())) {
			businessId = 11;
		}
		if (businessType.equals("ProductDeliveryReturnMaster".toLowerCase())) {
			businessId = 12;
		}

		if (businessType.equals("ProductOrderBillPurchaseMaster".toLowerCase())) {
			businessId = 7;
		}
		if (businessType.equals("ProductOrderBillDeliveryMaster".toLowerCase())) {
			businessId = 8;
		}

		if (businessType.equals("AccountInMaster".toLowerCase())) {
			businessId = 3;
		}
		if (businessType.equals("AccountOutMaster".toLowerCase())) {
			businessId = 4;
		}
		if (businessType.equals("InventoryProfitMaster".toLowerCase())) {
			businessId = 5;
		}
		if (businessType.equals("InventoryLossMaster".toLowerCase())) {
			businessId = 6;
		}

		if (businessType.equals("ProductTransferSameMasterOut".toLowerCase())) {
			businessId = 132;
		}
		if (businessType.equals("ProductTransferSameMasterIn".toLowerCase())) {
			businessId = 131;
		}
		if (businessType.equals("ProductTransferDiffMasterOut".toLowerCase())) {
			businessId = 142;
		}
		if (businessType.equals("ProductTransferDiffMasterIn".toLowerCase())) {
			businessId = 141;
		}
		// The dismantle checks use endsWith rather than equals, so any name that ends in one of
		// these three forms maps to 20.
		if (businessType.endsWith("ProductDismantleMasterin".toLowerCase())) {
			businessId = 20;
		}
		if (businessType.endsWith("ProductDismantleMasterout".toLowerCase())) {
			businessId = 20;
		}
		if (businessType.endsWith("ProductDismantleMaster".toLowerCase())) {
			businessId = 20;
		}
		return String.valueOf(businessId);
	}

	public List queryGrouped(String hql, Map<String, Object> valueMap, String groupBy) {
		// This is appended at the end of the caller's query, so that query must not already
		// contain group by or order by; it keeps only bills in the seven listed states.
		hql += " and m.state in (:state)";
		valueMap.put("state", new State[] { State.AUDITING, State.AUDITFAIL, State.AUDITED, State.PROCESS,
				State.SUSPEND, State.STOP, State.COMPLETE });
		// A null groupBy skips grouping; the detail queries rely on this to get one row per line
		// or per bill.
		if (groupBy != null) {
			// Checked again because the method is public and the value is concatenated into the
			// query.
			checkGroupBy(groupBy);
			if (groupBy.equals(productKey)) {
				// Product grouping uses the detail alias, so the query must join m.details as d.
				hql += " group by d." + productKey;
			} else {
				hql += " group by m." + groupBy;
			}
		}
		return findListByMap(hql, valueMap);
	}

	public String joinWithSlash(String base, String part) {
		// An empty base takes part as it is; for example, base "" with part "M" gives "M", and
		// then part "X" gives "M/X". A null or empty part leaves base unchanged, and base itself
		// must not be null.
		if (base.equals("") && part != null) {
			return part;
		}

		if (part != null && !part.equals("")) {
			base += "/" + part;
		}
		return base;
	}

	private BigDecimal toBigDecimal(Object value) {
		// Null, as a sum over no values returns, becomes zero; any other value that is not a
		// BigDecimal throws ClassCastException.
		return value == null ? BigDecimal.ZERO : (BigDecimal) value;
	}

	private void checkGroupBy(String groupBy) {
		// Comparing from the constant side means a null groupBy fails every check and raises
		// IllegalArgumentException rather than NullPointerException.
		if (!productKey.equals(groupBy) && !warehouseKey.equals(groupBy) && !employeeKey.equals(groupBy)
				&& !businessUnitKey.equals(groupBy)) {
			throw new IllegalArgumentException("Unsupported groupby: " + groupBy);
		}
	}

}
