/*
 * Builds the data behind the product and account reports by putting HQL strings together, running
 * them through queryList, and turning each returned Object[] row into Summary, Detail,
 * GrossProfitSummary, GrossProfitDetail, PeriodARAP or BillBaseInfo objects. In findSummary and
 * findDetail, masterName is a comma-separated list. The tokens ProductTransferOut and
 * ProductTransferIn in it start separate transfer queries over ProductTransferMaster's out or in
 * side. The tokens are then stripped, and each remaining piece is used as an entity name. The
 * private append helpers add a WHERE fragment and put its named parameter into a map, so each
 * query's text and map must be built together from the same arguments. businessTypeId turns the
 * class name returned by type(m) into the integer code the reports store.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.bill.GrossProfitDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.domain.bill.AccountInMaster;
import cn.jalvelin.cd.domain.bill.AccountOutMaster;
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
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.Detail;
import cn.jalvelin.cd.vo.GrossProfitDetail;
import cn.jalvelin.cd.vo.GrossProfitSummary;
import cn.jalvelin.cd.vo.Summary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 产品统计和报表
 */
@Repository("statisticsDao")
public class StatisticsDao extends BaseDao implements GrossProfitDao {
	private ProductStockDetailDao productStockDetailDao;

	@Resource
	public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao) {
		this.productStockDetailDao = productStockDetailDao;
	}

	/**
	 * Returns sums per product and business type, optionally split by warehouse, employee or
	 * another master property named by groupby. Transfer rows come first, then rows from each
	 * other named master. All queries share one StringBuffer, which is cleared before each new
	 * query.
	 */
	@Override
	public List<Summary> findSummary(String masterName, Long[] warehouses, Long[] employees, Long[] businessUnits,
			Long[] products, String businessType, Date startBillTime, Date endBillTime, String groupby) {
		List<Summary> summarys = new ArrayList<Summary>();
		StringBuffer hql = new StringBuffer();
		// Transfer masters are read only when no business-unit filter is given. Their conditions
		// are built from out or in warehouse and employee, and have no business-unit clause.
		if (ArrayUtils.isEmpty(businessUnits)) {// 第一次查询产品调拨单(出)和(入)
			// 查询：ProductTransferOut
			if (masterName.contains(productTransferOutName)) {
				// A blank groupby is replaced by warehouseKey in the parameter itself. The
				// in-transfer query and the general loop below therefore also group by warehouse
				// whenever this branch ran.
				if (StringUtils.isBlank(groupby))
					groupby = warehouseKey;
				// "warehouse" selects the out warehouse as the first column. Any other key selects
				// the out employee instead.
				if (warehouseKey.equals(groupby))
					hql.append(
							"select m.outWarehouse,d.product,sum(d.quantity),sum(d.amount),type(m) from ProductTransferMaster m inner join m.details d where d.id>0");
				else
					hql.append(
							"select m.outEmployee,d.product,sum(d.quantity),sum(d.amount),type(m) from ProductTransferMaster m inner join m.details d where d.id>0");
				Map<String, Object> paraValueMap = new HashMap<String, Object>();
				// Filters go in before the date range and the type list. Every fragment starts
				// with "and", which works because the base query already ends in "where d.id>0".
				appendOutConditions(hql, paraValueMap, warehouses, employees, products);
				appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
				// businessType is a comma-separated list of entity names placed into the type(m)
				// list as given.
				if (null != businessType && !"".equals(businessType))
					hql.append("  and  type(m) in (" + businessType + ")");
				if (null != groupby && !"".equals(groupby)) {
					if (groupby.equals("warehouse"))
						hql.append("  group by m.outWarehouse.id,type(m),d.product");
					else
						hql.append("  group by m.outEmployee.id,type(m),d.product");
				} else {
					hql.append("  group by type(m),d.product");
				}
				// Each row holds the holder (warehouse or employee), the product, the summed
				// quantity, the summed amount and the class from type(m), in that order.
				List list = queryList(hql.toString(), paraValueMap);
				for (int i = 0; i < list.size(); i++) {
					Object obj = list.get(i);
					Object[] objs = (Object[]) obj;
					Summary summary = new Summary();
					// Only the warehouse or employee key fills a holder. Any other key leaves both
					// unset on the summary.
					if (groupby.equals(warehouseKey))
						summary.setWarehouse((Warehouse) objs[0]);
					else if (groupby.equals(employeeKey))
						summary.setEmployee((Employee) objs[0]);
					Product product = (Product) objs[1];
					summary.setProduct(product);
					summary.setQuantity((BigDecimal) objs[2]);
					summary.setAmount((BigDecimal) objs[3]);
					// The class value prints as "class " followed by the full name. Stripping both
					// leaves the simple name, and "Out" is added. For example,
					// ProductTransferDiffMaster becomes "ProductTransferDiffMasterOut", which
					// businessTypeId maps to 142.
					summary.setBusinessType(businessTypeId(
							objs[4].toString().replace("class", "").trim().replace("cn.jalvelin.cd.domain.bill.", "")+"Out"));
					summarys.add(summary);
				}
			}
			// 查询：ProductTransferIn
			if (masterName.contains(productTransferInName)) {
				// The out query's text is still in the buffer and must be cleared, or the in query
				// would be appended to it.
				hql.delete(0, hql.length());
				if (StringUtils.isBlank(groupby))
					groupby = warehouseKey;
				if (groupby.equals(warehouseKey))
					hql.append(
							"select m.inWarehouse,d.product,sum(d.quantity),sum(d.amount),type(m) from ProductTransferMaster m inner join m.details d where d.id>0");
				else
					hql.append(
							"select m.inEmployee,d.product,sum(d.quantity),sum(d.amount),type(m) from ProductTransferMaster m inner join m.details d where d.id>0");
				Map<String, Object> paraValueMap = new HashMap<String, Object>();
				appendInConditions(hql, paraValueMap, warehouses, employees, products);
				appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
				if (null != businessType && !"".equals(businessType))
					hql.append("  and  type(m) in (" + businessType + ")");
				// Warehouse grouping uses the entity and employee grouping uses the id. Any other
				// key appends no group by clause.
				if (groupby.equals(warehouseKey))
					hql.append("  group by m.inWarehouse,d.product,type(m)");
				else if (groupby.equals(employeeKey))
					hql.append("  group by m.inEmployee.id,d.product,type(m)");
				List list = queryList(hql.toString(), paraValueMap);
				for (int i = 0; i < list.size(); i++) {
					Object obj = list.get(i);
					Object[] objs = (Object[]) obj;
					Summary summary = new Summary();
					if (groupby.equals(warehouseKey))
						summary.setWarehouse((Warehouse) objs[0]);
					else if (groupby.equals(employeeKey))
						summary.setEmployee((Employee) objs[0]);
					Product product = (Product) objs[1];
					summary.setProduct(product);
					summary.setQuantity((BigDecimal) objs[2]);
					// On the in side the amount is negated and the quantity is kept as summed. The
					// out side keeps both as summed.
					summary.setAmount(((BigDecimal) objs[3]).negate());
					logger.info("----------"+objs[4].getClass().getSimpleName());
					summary.setBusinessType(businessTypeId(
							objs[4].toString().replace("class", "").trim().replace("cn.jalvelin.cd.domain.bill.", "")+"In"));
					summarys.add(summary);
				}
			}
		}
		// 查询：non-TransferMaster
		masterName = masterName.replace(productTransferOutName, "").replace(productTransferInName, "");
		// The transfer queries above have already used the original list. From here on, the two
		// transfer master names in the type filter become the literal 0.
		if (null != businessType)
			businessType = businessType.replace(productTransferDiffMasterName, "0")
					.replace(productTransferSameMasterName, "0");
		String[] arrMasterName = masterName.split(",");
		for (int i = 0; i < arrMasterName.length; i++) {
			if (null == arrMasterName[i] || "".equals(arrMasterName[i]))
				continue;
			// 查询限制：仅在业务单位条件为空时，或者实际的业务单据中含有商品字段，方可进行
			if (!(arrMasterName[i].toLowerCase().contains(productKey.toLowerCase()) || !ArrayUtils.isNotEmpty(businessUnits)))
				continue;
			hql.delete(0, hql.length());
			// Base columns are indexes 0 to 4. Masters whose name contains "product" add the
			// business unit at index 5 and the summed amount at index 6. The reading loop relies
			// on these positions.
			hql.append("select m.warehouse,m.employee,d.product,sum(d.quantity),type(m)");
			if (null != arrMasterName[i] && arrMasterName[i].toLowerCase().contains(productKey.toLowerCase()))
				hql.append(",m.businessUnit,sum(d.amount)");
			// The name from masterName becomes the HQL entity name directly, so each piece must be
			// a mapped entity name.
			hql.append("  from " + arrMasterName[i] + " m inner join m.details d where d.id>0");
			Map<String, Object> paraValueMap = new HashMap<String, Object>();
			appendCommonConditions(hql, paraValueMap, warehouses, employees, businessUnits, products);
			if (null != businessType && !"".equals(businessType))
				hql.append("  and  type(m) in (" + businessType + ")");
			appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
			// With groupby set to businessType, rows are grouped only by type and product. Any
			// other key is inserted as a property path m.<key>.id, so it must name a to-one
			// property of the master.
			if (null != arrMasterName[i] && arrMasterName[i].toLowerCase().contains(productKey.toLowerCase()))
			{
				if (null != groupby && !"".equals(groupby)) {
					if (businessTypeKey.equals(groupby))
						hql.append("  group by type(m),d.product");
					else
						hql.append("  group by m." + groupby + ".id,type(m),d.product");
				} else {
					hql.append("  group by type(m),d.product");
				}
			} else {
				if (null != groupby && !"".equals(groupby)) {
					// 按照业务单位统计时不追加分组
					if (!businessUnitKey.equals(groupby)) {
						if (businessTypeKey.equals(groupby))
							hql.append("  group by type(m),d.product");
						else
							hql.append("  group by m." + groupby + ".id,type(m),d.product");
					}
				} else {
					hql.append("  group by type(m),d.product");
				}
			}
			List list = queryList(hql.toString(), paraValueMap);
			for (int k = 0; k < list.size(); k++) {
				Object obj = list.get(k);
				Object[] objs = (Object[]) obj;
				Summary summary = new Summary();
				// With a groupby, only the warehouse (index 0) or the employee (index 1) is
				// copied. With no groupby, both are copied.
				if (null != groupby && !"".equals(groupby)) {
					if (warehouseKey.equals(groupby))
						summary.setWarehouse((Warehouse) objs[0]);
					else if (employeeKey.equals(groupby))
						summary.setEmployee((Employee) objs[1]);
				} else {
					summary.setWarehouse((Warehouse) objs[0]);
					summary.setEmployee((Employee) objs[1]);
				}
				Product product = (Product) objs[2];
				summary.setProduct(product);
				String businessTypeStr = objs[4].toString().replace("class", "").trim().replace("cn.jalvelin.cd.domain.bill.",
						"");
				summary.setBusinessType(businessTypeId(businessTypeStr));
				if (isPositiveBusinessType(businessTypeStr))
					summary.setQuantity((BigDecimal) objs[3]);
				else
					summary.setQuantity((BigDecimal) objs[3]);
				if (null != arrMasterName[i] && arrMasterName[i].toLowerCase().contains(productKey.toLowerCase())) {
					// The business unit is read only when grouping by business unit. Otherwise
					// index 5 holds a unit that varies within the group and is ignored.
					if (null != groupby && businessUnitKey.equals(groupby))
						summary.setBusinessUnit((BusinessUnits) objs[5]);
					if (isPositiveBusinessType(businessTypeStr))
						summary.setAmount((BigDecimal) objs[6]);
					else
						summary.setAmount((BigDecimal) objs[6]);
				}
				summarys.add(summary);
			}
		}
		logger.debug("summarys.size()========" + summarys.size());
		return summarys;
	}

	/**
	 * Returns one Detail per bill line, with no grouping. It follows the same masterName and
	 * businessType handling as findSummary.
	 */
	@Override
	public List<Detail> findDetail(String masterName, Long[] warehouses, Long[] employees, Long[] businessUnits,
			Long[] products, String businessType, Date startBillTime, Date endBillTime) {
		List<Detail> details = new ArrayList<Detail>();
		StringBuffer hql = new StringBuffer();
		if (ArrayUtils.isEmpty(businessUnits)) {
			// 查询：TransferMaster(Out)
			if (masterName.contains(productTransferOutName)) {
				// Column order is warehouse, employee, product, quantity, bill item, bill date,
				// amount, master id, class. The out side negates the quantity and the in side
				// negates the amount.
				hql.append(
						"select m.outWarehouse,m.outEmployee,d.product,d.quantity,m.item,m.billDate,d.amount,d.master.id,type(m)");
				hql.append("  from  ProductTransferMaster  m inner join m.details d where d.id>0");
				Map<String, Object> paraValueMap = new HashMap<String, Object>();
				appendOutConditions(hql, paraValueMap, warehouses, employees, products);
				appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
				if (null != businessType && !"".equals(businessType))
					hql.append("  and  type(m) in (" + businessType + ")");
				List list = queryList(hql.toString(), paraValueMap);
				for (int k = 0; k < list.size(); k++) {
					Object obj = list.get(k);
					Object[] objs = (Object[]) obj;
					Detail detail = new Detail();
					detail.setWarehouse((Warehouse) objs[0]);
					detail.setEmployee((Employee) objs[1]);
					Product product = (Product) objs[2];
					detail.setProduct(product);
					detail.setQuantity(((BigDecimal) objs[3]).negate());
					detail.setItem((String) objs[4]);
					detail.setBillDate((Date) objs[5]);
					detail.setAmount((BigDecimal) objs[6]);
					detail.setMasterID((Long) objs[7]);
					detail.setBusinessType(businessTypeId(
							objs[8].toString().replace("class", "").trim().replace("cn.jalvelin.cd.domain.bill.", "")+"Out"));
					details.add(detail);
				}
			}
			// 查询：TransferMaster(In)
			if (masterName.contains(productTransferInName)) {
				hql.delete(0, hql.length());
				hql.append(
						"select m.inWarehouse,m.inEmployee,d.product,d.quantity,m.item,m.billDate,d.amount,d.master.id,type(m)");
				hql.append("  from  ProductTransferMaster  m inner join m.details d where d.id>0");
				Map<String, Object> paraValueMap = new HashMap<String, Object>();
				appendInConditions(hql, paraValueMap, warehouses, employees, products);
				appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
				if (null != businessType && !"".equals(businessType))
					hql.append("  and  type(m) in (" + businessType + ")");
				List list = queryList(hql.toString(), paraValueMap);
				for (int k = 0; k < list.size(); k++) {
					Object obj = list.get(k);
					Object[] objs = (Object[]) obj;
					Detail detail = new Detail();
					detail.setWarehouse((Warehouse) objs[0]);
					detail.setEmployee((Employee) objs[1]);
					Product product = (Product) objs[2];
					detail.setProduct(product);
					detail.setQuantity((BigDecimal) objs[3]);
					detail.setItem((String) objs[4]);
					detail.setBillDate((Date) objs[5]);
					detail.setAmount(((BigDecimal) objs[6]).negate());
					detail.setMasterID((Long) objs[7]);
					detail.setBusinessType(businessTypeId(
							objs[8].toString().replace("class", "").trim().replace("cn.jalvelin.cd.domain.bill.", "")+"In"));
					details.add(detail);
				}
			}
		}
		// 查询：non-TransferMaster
		masterName = masterName.replace(productTransferOutName, "").replace(productTransferInName, "");
		if (null != businessType)
			businessType = businessType.replace(productTransferDiffMasterName, "0")
					.replace(productTransferSameMasterName, "0");
		String[] arrMasterName = masterName.split(",");
		for (int i = 0; i < arrMasterName.length; i++) {
			if (null == arrMasterName[i] || "".equals(arrMasterName[i]))
				continue;
			// The two negations reduce to one rule. A piece is skipped only when it contains
			// "InventoryCommonMaster" and business units were given. For example,
			// "InventoryCommonMaster" with a unit filter is skipped, while "ProductPurchaseMaster"
			// is always queried.
			if (!(!arrMasterName[i].contains(inventoryCommonMasterName) || !ArrayUtils.isNotEmpty(businessUnits)))
				continue;
			hql.delete(0, hql.length());
			// Here the master id is at index 6 and the class at index 7. Product masters add the
			// business unit at index 8 and the amount at index 9, which differs from the transfer
			// layout above.
			hql.append("select m.warehouse,m.employee,d.product,d.quantity,m.item,m.billDate,d.master.id,type(m)");
			if (null != arrMasterName[i] && arrMasterName[i].toLowerCase().contains(productKey.toLowerCase()))
				hql.append(",m.businessUnit,d.amount");
			hql.append("  from " + arrMasterName[i] + " m inner join m.details d where d.id>0");
			Map<String, Object> paraValueMap = new HashMap<String, Object>();
			appendCommonConditions(hql, paraValueMap, warehouses, employees, businessUnits, products);
			appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
			if (null != businessType && !"".equals(businessType))
				hql.append("  and  type(m) in (" + businessType + ")");
			List list = queryList(hql.toString(), paraValueMap);
			for (int k = 0; k < list.size(); k++) {
				Object obj = list.get(k);
				Object[] objs = (Object[]) obj;
				Detail detail = new Detail();
				detail.setWarehouse((Warehouse) objs[0]);
				detail.setEmployee((Employee) objs[1]);
				Product product = (Product) objs[2];
				detail.setProduct(product);
				detail.setQuantity((BigDecimal) objs[3]);
				detail.setItem((String) objs[4]);
				detail.setBillDate((Date) objs[5]);
				detail.setMasterID((Long) objs[6]);
				String BusinessTypeStr = objs[7].toString().replace("class", "").trim().replace("cn.jalvelin.cd.domain.bill.",
						"");
				detail.setBusinessType(businessTypeId(BusinessTypeStr));
				if (null != arrMasterName[i] && arrMasterName[i].toLowerCase().contains(productKey.toLowerCase())) {
					detail.setBusinessUnit((BusinessUnits) objs[8]);
					detail.setAmount((BigDecimal) objs[9]);
				}
				details.add(detail);
			}
		}
		logger.debug("details.size()========" + details.size());
		return details;
	}

	/**
	 * Nets sales against sales returns for each group. Two queries of the same shape run over
	 * ProductCommonMaster: one limited to ProductDeliveryMaster and one to
	 * ProductDeliveryReturnMaster. Each returns summed amount, summed cost and their difference.
	 */
	@Override
	public List<GrossProfitSummary> findGrossProfitSummary(Long[] warehouses, Long[] employees, Long[] businessUnits,
			Long[] products, Date startBillTime, Date endBillTime, String groupby) {
		List<GrossProfitSummary> summarys = new ArrayList<GrossProfitSummary>();
		StringBuffer hql = new StringBuffer();
		StringBuffer returnHQL = new StringBuffer();
		hql.delete(0, hql.length());
		returnHQL.delete(0, hql.length());
		// The group column must be appended after the three sums and before the from clause, so it
		// lands at index 3, where the matching loop compares it.
		hql.append("select sum(d.amount),sum(d.costAmount),sum(d.amount)-sum(d.costAmount)");
		returnHQL.append("select sum(d.amount),sum(d.costAmount),sum(d.amount)-sum(d.costAmount)");
		Map<String, Object> paraValueMap = new HashMap<String, Object>();
		appendGroupByColumn(groupby, hql);
		appendGroupByColumn(groupby, returnHQL);
		hql.append(commonMasterFrom());
		returnHQL.append(commonMasterFrom());
		hql.append("  and type(m) in (ProductDeliveryMaster)  ");
		returnHQL.append("  and type(m) in (ProductDeliveryReturnMaster)  ");
		// Both queries add the same parameter keys with the same values, so one map can serve
		// both.
		appendCommonConditions(hql, paraValueMap, warehouses, employees, businessUnits, products);
		appendCommonConditions(returnHQL, paraValueMap, warehouses, employees, businessUnits, products);
		appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
		appendDateRange(returnHQL, paraValueMap, startBillTime, endBillTime);
		// The group by clause must match the column added by appendGroupByColumn. An empty groupby
		// uses the product for both.
		if (null != groupby && !"".equals(groupby)) {
			if (warehouseKey.equals(groupby)) {
				hql.append(" group by m.warehouse");
				returnHQL.append(" group by m.warehouse");
			}
			if (employeeKey.equals(groupby)) {
				hql.append(" group by m.employee");
				returnHQL.append(" group by m.employee");
			}
			if (businessUnitKey.equals(groupby)) {
				hql.append(" group by m.businessUnit");
				returnHQL.append(" group by m.businessUnit");
			}
			if (productKey.equals(groupby)) {
				hql.append(" group by d.product");
				returnHQL.append(" group by d.product");
			}
		} else {
			hql.append(" group by d.product");
			returnHQL.append(" group by d.product");
		}
		List list = queryList(hql.toString(), paraValueMap);
		List returnList = queryList(returnHQL.toString(), paraValueMap);
		// Only sales rows are iterated, so a group that has returns but no sales produces no
		// summary.
		for (int k = 0; k < list.size(); k++) {
			Object obj = list.get(k);
			Object[] objs = (Object[]) obj;
			for (int i = 0; i < returnList.size(); i++) {
				Object returnObj = returnList.get(i);
				Object[] returnObjs = (Object[]) returnObj;
				// Rows are matched on the grouped object. Example: sales of 100 amount, 60 cost
				// and 40 profit, with returns of 10, 6 and 4, give 90, 54 and 36.
				if (returnObjs[3].equals(objs[3])) {
					objs[0] = ((BigDecimal) objs[0]).subtract(((BigDecimal) returnObjs[0]));
					objs[1] = ((BigDecimal) objs[1]).subtract(((BigDecimal) returnObjs[1]));
					objs[2] = ((BigDecimal) objs[2]).subtract(((BigDecimal) returnObjs[2]));
				}
			}

			GrossProfitSummary summary = new GrossProfitSummary();
			summary.setAmount(((BigDecimal) objs[0]));
			summary.setCostAmount((BigDecimal) objs[1]);
			summary.setGrossProfitAmount((BigDecimal) objs[2]);
			summary.setGroupByObject(objs[3]);
			summarys.add(summary);
		}
		logger.debug("summarys.size()========" + summarys.size());
		return summarys;
	}

	/**
	 * Lists sales and sales-return lines together, ordered by product and then bill date. Return
	 * lines are turned negative so that summing the list gives net figures.
	 */
	@Override
	public List<GrossProfitDetail> findGrossProfitDetail(Long[] warehouses, Long[] employees, Long[] businessUnits,
			Long[] products, Date startBillTime, Date endBillTime) {
		List<GrossProfitDetail> details = new ArrayList<GrossProfitDetail>();
		StringBuffer hql = new StringBuffer();
		hql.delete(0, hql.length());
		hql.append(
				"select m.warehouse,m.employee,m.businessUnit,d.product,d.quantity,m.item,m.billDate,d.master.id,m,d.costAmount,d.amount,type(m)");
		hql.append(commonMasterFrom());
		hql.append("  and type(m) in (ProductDeliveryMaster , ProductDeliveryReturnMaster)  ");
		Map<String, Object> paraValueMap = new HashMap<String, Object>();
		appendCommonConditions(hql, paraValueMap, warehouses, employees, businessUnits, products);
		appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
		hql.append("  order by d.product,m.billDate");
		List list = queryList(hql.toString(), paraValueMap);
		// Holds -1, which is used to flip the sign of return lines.
		BigDecimal one = new BigDecimal(-1);
		for (int k = 0; k < list.size(); k++) {
			Object obj = list.get(k);
			Object[] objs = (Object[]) obj;
			GrossProfitDetail detail = new GrossProfitDetail();
			// Index 8 is the master entity itself, so its subclass decides the sign. Example: a
			// return line with quantity 2, amount 50 and cost 30 becomes -2, -50 and -30, with
			// profit -20.
			if (objs[8] instanceof ProductDeliveryReturnMaster) {
				detail.setQuantity(((BigDecimal) objs[4]).multiply(one));
				BigDecimal costAmount = (BigDecimal) objs[9];
				// A null cost leaves both the cost and the gross profit unset, while the amount is
				// still filled in.
				if (null != costAmount)
					detail.setCostAmount(costAmount.multiply(one));
				BigDecimal amount = ((BigDecimal) objs[10]);
				detail.setAmount(amount.multiply(one));
				if (null != costAmount)
					detail.setGrossProfitAmount(amount.subtract(costAmount).multiply(one));
			} else {
				detail.setQuantity((BigDecimal) objs[4]);
				BigDecimal costAmount = (BigDecimal) objs[9];
				if (null != costAmount)
					detail.setCostAmount(costAmount);
				BigDecimal amount = ((BigDecimal) objs[10]);
				detail.setAmount(amount);
				if (null != costAmount)
					detail.setGrossProfitAmount(amount.subtract(costAmount));
			}
			detail.setWarehouse((Warehouse) objs[0]);
			detail.setEmployee((Employee) objs[1]);
			detail.setBusinessUnit((BusinessUnits) objs[2]);
			detail.setProduct((Product) objs[3]);
			detail.setItem((String) objs[5]);
			detail.setBillDate((Date) objs[6]);
			detail.setMasterID((Long) objs[7]);
			detail.setBusinessType(businessTypeId(objs[11].toString().replace("class", "").trim().replace("cn.jalvelin.cd.domain.bill.", "")));
			details.add(detail);
		}
		logger.debug("details.size()========" + details.size());
		return details;
	}

	@Override
	public List<Map<String, Object>> findSummaryMaps(Long[] businessUnits, Date startBillTime, Date endBillTime) {
		return null;
	}

	@Override
	public List<PeriodARAP> findReceivables(List<BusinessUnits> businessUnits, Date nestBegin, Date startBillTime) {
		return null;
	}

	/**
	 * 查询往来单位期间qcArap累计量
	 */
	@Override
	public List<PeriodARAP> findPayables(List<BusinessUnits> businessUnits, Date startBillTime, Date endBillTime) {
		// Produces one PeriodARAP for each given business unit, in the given order. Payable is the
		// summed arap of purchase bills, and receivable is the summed arap of delivery bills. The
		// bill date range includes the start and excludes the end, unlike appendDateRange, which
		// includes both.
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("startBillTime", startBillTime);
		paramValueMap.put("endBillTime", endBillTime);
		List<PeriodARAP> ret = new ArrayList<PeriodARAP>();
		// findPayables productPurchaseMaster arap
		String joinAndWhereStr = " p left join p.businessUnit pbu  where p.billDate>=:startBillTime and p.billDate < :endBillTime  group by pbu";
		String aphql = "select pbu,sum(p.arap) from ProductPurchaseMaster " + joinAndWhereStr;
		List<Object[]> aps = queryList(aphql, paramValueMap);
		// findReceivables productDeliveryMaster arap
		String arhql = "select pbu,sum(p.arap) from ProductDeliveryMaster " + joinAndWhereStr;
		List<Object[]> ars = queryList(arhql, paramValueMap);
		// A unit with no matching row keeps whatever init() set for payable and receivable.
		for (BusinessUnits unit : businessUnits) {
			PeriodARAP arap = new PeriodARAP().init();
			arap.setBusinessUnits(unit);
			for (Object[] objects : aps) {
				BusinessUnits unittmp = (BusinessUnits) objects[0];
				if (null != unittmp && unit.getId() == unittmp.getId()) {
					arap.setPayable((BigDecimal) objects[1]);
				}
			}
			for (Object[] objects : ars) {
				BusinessUnits unittmp = (BusinessUnits) objects[0];
				if (null != unittmp && unit.getId() == unittmp.getId()) {
					arap.setReceivable((BigDecimal) objects[1]);
				}
			}
			ret.add(arap);
		}
		return ret;
	}

	/**
	 * 查询往来单位期间qcArap累计量
	 */
	@Override
	public List<PeriodARAP> findBalances(List<BusinessUnits> businessUnits, Date startBillTime, Date endBillTime) {
		// Payable adds purchase-order paid, purchase-return arap and account-out paid plus
		// discount. Receivable adds delivery-order paid, delivery-return arap and account-in paid
		// plus discount. Example: paid 100, a return of 20 and an account-out of 50 with a 5
		// discount add 175 to payable.
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("startBillTime", startBillTime);
		paramValueMap.put("endBillTime", endBillTime);
		List<PeriodARAP> ret = new ArrayList<PeriodARAP>();
		String joinAndWhereStr = " p left join p.businessUnit pbu  where p.billDate>=:startBillTime and p.billDate < :endBillTime  group by pbu";

		// findPayables
		// orderpurchase
		String aporderhql = "select pbu,sum(p.paid) from ProductOrderBillPurchaseMaster " + joinAndWhereStr;
		List<Object[]> aporders = queryList(aporderhql, paramValueMap);

		// purchase return
		String apreturnhql = "select pbu,sum(p.arap) from ProductPurchaseReturnMaster " + joinAndWhereStr;
		List<Object[]> apreturns = queryList(apreturnhql, paramValueMap);
		// accountout
		String apaohql = "select pbu,sum(p.paid+p.discount) from AccountOutMaster " + joinAndWhereStr;
		List<Object[]> apaos = queryList(apaohql, paramValueMap);
		// findReceivables
		// deliveryorder
		String arorderhql = "select pbu,sum(p.paid) from ProductOrderBillDeliveryMaster " + joinAndWhereStr;
		List<Object[]> arorders = queryList(arorderhql, paramValueMap);
		// delivery return
		String arreturnhql = "select pbu,sum(p.arap) from ProductDeliveryReturnMaster " + joinAndWhereStr;
		List<Object[]> arreturns = queryList(arreturnhql, paramValueMap);
		// accountin
		String araihql = "select pbu,sum(p.paid+p.discount) from AccountInMaster " + joinAndWhereStr;
		List<Object[]> arais = queryList(araihql, paramValueMap);
		// process
		for (BusinessUnits unit : businessUnits) {
			// The additions below start from the values set by init(), so init() must leave
			// payable and receivable non-null.
			PeriodARAP arap = new PeriodARAP().init();
			arap.setBusinessUnits(unit);
			for (Object[] objects : aporders) {
				BusinessUnits unittmp = (BusinessUnits) objects[0];
				if (unit.getId() == unittmp.getId()) {
					arap.setPayable(arap.getPayable().add((BigDecimal) objects[1]));
				}
			}
			for (Object[] objects : apreturns) {
				BusinessUnits unittmp = (BusinessUnits) objects[0];
				if (unit.getId() == unittmp.getId()) {
					arap.setPayable(arap.getPayable().add((BigDecimal) objects[1]));
				}
			}
			for (Object[] objects : apaos) {
				BusinessUnits unittmp = (BusinessUnits) objects[0];
				if (unit.getId() == unittmp.getId()) {
					arap.setPayable(arap.getPayable().add((BigDecimal) objects[1]));
				}
			}
			for (Object[] objects : arorders) {
				BusinessUnits unittmp = (BusinessUnits) objects[0];
				if (unit.getId() == unittmp.getId()) {
					arap.setReceivable(arap.getReceivable().add((BigDecimal) objects[1]));
				}
			}
			for (Object[] objects : arreturns) {
				BusinessUnits unittmp = (BusinessUnits) objects[0];
				if (unit.getId() == unittmp.getId()) {
					arap.setReceivable(arap.getReceivable().add((BigDecimal) objects[1]));
				}
			}
			for (Object[] objects : arais) {
				BusinessUnits unittmp = (BusinessUnits) objects[0];
				if (unit.getId() == unittmp.getId()) {
					arap.setReceivable(arap.getReceivable().add((BigDecimal) objects[1]));
				}
			}
			ret.add(arap);
		}
		return ret;
	}

	@Override
	public List<BillBaseInfo> findBillBaseInfos(BusinessUnits unit, Date startBillTime, Date endBillTime) {
		// Here both ends of the date range are included.
		String whereStr = " o where o.businessUnit =:unit and o.billDate>=:startBillTime and o.billDate<=:endBillTime ";
		String productCommonhql = "from ProductCommonMaster ";
		String accoutCommonhql = "from AccountCommonMaster ";
		String orderCommonhql = "from ProductOrderBillMaster ";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("unit", unit);
		paramValueMap.put("startBillTime", startBillTime);
		paramValueMap.put("endBillTime", endBillTime);

		// productCommon masters
		List<ProductCommonMaster> pcmasters = queryList(productCommonhql + whereStr + " and o.arap>0", paramValueMap);
		List<BillBaseInfo> arapBills = new ArrayList<BillBaseInfo>();
		for (ProductCommonMaster pcmaster : pcmasters) {
			BillBaseInfo tmpInfo = toProductBillInfo(pcmaster);
			arapBills.add(tmpInfo);
		}

		// AccountCommon masters
		List<AccountCommonMaster> acmasters = queryList(accoutCommonhql + whereStr + " and (o.paid+o.discount)>0",
				paramValueMap);
		for (AccountCommonMaster acmaster : acmasters) {
			BillBaseInfo tmpInfo = toAccountBillInfo(acmaster);
			arapBills.add(tmpInfo);
		}

		// OrderBillCommon masters
		List<ProductOrderBillMaster> ormasters = queryList(orderCommonhql + whereStr, paramValueMap);
		for (ProductOrderBillMaster ormaster : ormasters) {
			BillBaseInfo tmpInfo = toOrderBillInfo(ormaster);
			arapBills.add(tmpInfo);
		}
		Collections.sort(arapBills, BillBaseInfo.DATECOMPARATOR);
		return arapBills;
	}

	/**
	 * Only the two order subclasses set a bill type. Amount and discount are zero. getName is
	 * called on the employee directly, so an order bill must have one.
	 */
	private BillBaseInfo toOrderBillInfo(ProductOrderBillMaster ormaster) {
		BillBaseInfo billInfo = new BillBaseInfo();
		if (ormaster instanceof ProductOrderBillDeliveryMaster)
			billInfo.setBillType(8);
		else if (ormaster instanceof ProductOrderBillPurchaseMaster)
			billInfo.setBillType(7);
		billInfo.setId(ormaster.getId());
		billInfo.setBillDate(ormaster.getBillDate());
		billInfo.setItem(ormaster.getItem());
		billInfo.setAmount(BigDecimal.ZERO);
		billInfo.setDiscount(BigDecimal.ZERO);
		billInfo.setPaidArap(ormaster.getPaidArap());
		billInfo.setArap(ormaster.getArap());
		billInfo.setEmployee(ormaster.getEmployee().getName());
		return billInfo;
	}

	/**
	 * Account bills carry no arap: paid becomes paidArap, and the discount is copied.
	 */
	private BillBaseInfo toAccountBillInfo(AccountCommonMaster acmaster) {
		BillBaseInfo billInfo = new BillBaseInfo();
		if (acmaster instanceof AccountOutMaster)
			billInfo.setBillType(4);
		else if (acmaster instanceof AccountInMaster)
			billInfo.setBillType(3);
		billInfo.setId(acmaster.getId());
		billInfo.setBillDate(acmaster.getBillDate());
		billInfo.setItem(acmaster.getItem());
		billInfo.setAmount(acmaster.getAmount());
		billInfo.setArap(BigDecimal.ZERO);
		billInfo.setPaidArap(acmaster.getPaid());
		billInfo.setDiscount(acmaster.getDiscount());
		billInfo.setEmployee(acmaster.getEmployee().getName());
		return billInfo;
	}

	/**
	 * Four product subclasses set a bill type. Others leave it at the BillBaseInfo default. A bill
	 * without an employee gets an empty name.
	 */
	private BillBaseInfo toProductBillInfo(ProductCommonMaster pcmaster) {
		BillBaseInfo billInfo = new BillBaseInfo();
		if (pcmaster instanceof ProductPurchaseMaster)
			billInfo.setBillType(1);
		else if (pcmaster instanceof ProductPurchaseReturnMaster)
			billInfo.setBillType(11);
		else if (pcmaster instanceof ProductDeliveryMaster)
			billInfo.setBillType(2);
		else if (pcmaster instanceof ProductDeliveryReturnMaster)
			billInfo.setBillType(12);
		billInfo.setId(pcmaster.getId());
		billInfo.setBillDate(pcmaster.getBillDate());
		billInfo.setItem(pcmaster.getItem());
		billInfo.setAmount(pcmaster.getAmount());
		billInfo.setArap(pcmaster.getArap());
		billInfo.setPaidArap(pcmaster.getPaidArap());
		billInfo.setDiscount(pcmaster.getDiscount());
		billInfo.setEmployee(pcmaster.getEmployee()==null?"":pcmaster.getEmployee().getName());
		return billInfo;
	}
	
	/**
	 * Maps exchange bills the same way as product bills, with their own two type codes and an
	 * empty name when there is no employee.
	 */
	private BillBaseInfo toExchangeBillInfo(ProductExchangeMaster pemaster)
	{
		BillBaseInfo billInfo=new BillBaseInfo();
		if(pemaster instanceof ProductExchangeDeliveryMaster)
			billInfo.setBillType(18);
		else if(pemaster instanceof ProductExchangePurchaseMaster)
			billInfo.setBillType(17);
		billInfo.setId(pemaster.getId());
		billInfo.setBillDate(pemaster.getBillDate());
		billInfo.setItem(pemaster.getItem());
		billInfo.setAmount(pemaster.getAmount());
		billInfo.setArap(pemaster.getArap());
		billInfo.setPaidArap(pemaster.getPaidArap());
		billInfo.setDiscount(pemaster.getDiscount());
		billInfo.setEmployee(pemaster.getEmployee()==null?"":pemaster.getEmployee().getName());
		return billInfo;
	}
	
	/**
	 * 应用追加之时间条件(含开始和结束)
	 * 
	 * @param hql
	 *            hql语句
	 * @param paraValueMap
	 *            请传入一个map
	 * @param startBillTime
	 *            开始时间
	 * @param endBillTime
	 *            结束时间
	 */
	private void appendDateRange(StringBuffer hql, Map<String, Object> paraValueMap, Date startBillTime,
			Date endBillTime) {
		// The clause and both parameters are always added, so the caller must pass both dates. The
		// keys are fixed, so building two queries with one map keeps one pair of values.
		hql.append(" and m.billDate>=:startBillTime and m.billDate<=:endBillTime  ");
		paraValueMap.put("startBillTime", startBillTime);
		paraValueMap.put("endBillTime", endBillTime);
	}

	/**
	 * 应用追加之销售单过滤
	 */
	private String deliveryFilter() {
		return "  and  type(m) in (ProductDeliveryMaster)";
	}

	/** 常规总表头明细from语句 */
	private String commonMasterFrom() {
		// The from clause ends in a condition that always holds, so every fragment appended after
		// it can begin with "and".
		return "  from  ProductCommonMaster  m inner join m.details d where d.id>0";
	}

	/**
	 * 应用追加之公共总表头条件
	 */
	private void appendCommonConditions(StringBuffer hql, Map<String, Object> paraValueMap, Long[] warehouses,
			Long[] employees, Long[] businessUnits, Long[] products) {
		// Each non-empty array adds an id in-list filter and binds the array under a fixed key. A
		// null or empty array adds neither the clause nor the parameter.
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

	/**
	 * Adds the group column after the selected sums. An empty groupby adds the product. A key that
	 * is not one of the four adds nothing.
	 */
	private void appendGroupByColumn(String groupby, StringBuffer hql) {
		if (null != groupby && !"".equals(groupby)) {
			if (warehouseKey.equals(groupby))
				hql.append(",m.warehouse");
			if (employeeKey.equals(groupby))
				hql.append(",m.employee");
			if (businessUnitKey.equals(groupby))
				hql.append(",m.businessUnit");
			if (productKey.equals(groupby))
				hql.append(",d.product");
		} else {
			hql.append(",d.product");
		}
	}

	/**
	 * Transfer version of the common filters using the out warehouse and out employee. It has no
	 * business-unit filter.
	 */
	private void appendOutConditions(StringBuffer hql, Map<String, Object> paraValueMap, Long[] warehouses,
			Long[] employees, Long[] products) {
		if (ArrayUtils.isNotEmpty(warehouses)) {
			hql.append("  and  m.outWarehouse.id  in (:warehouses)");
			paraValueMap.put("warehouses", warehouses);
		}
		if (ArrayUtils.isNotEmpty(employees)) {
			hql.append("  and  m.outEmployee.id in (:employees)");
			paraValueMap.put("employees", employees);
		}
		if (ArrayUtils.isNotEmpty(products)) {
			hql.append("  and  d.product.id  in (:products)");
			paraValueMap.put("products", products);
		}
	}

	/**
	 * Same as the out version, but on the in warehouse and in employee.
	 */
	private void appendInConditions(StringBuffer hql, Map<String, Object> paraValueMap, Long[] warehouses,
			Long[] employees, Long[] products) {
		if (ArrayUtils.isNotEmpty(warehouses)) {
			hql.append("  and  m.inWarehouse.id  in (:warehouses)");
			paraValueMap.put("warehouses", warehouses);
		}
		if (ArrayUtils.isNotEmpty(employees)) {
			hql.append("  and  m.inEmployee.id in (:employees)");
			paraValueMap.put("employees", employees);
		}
		if (ArrayUtils.isNotEmpty(products)) {
			hql.append("  and  d.product.id  in (:products)");
			paraValueMap.put("products", products);
		}
	}

	/**
	 * These names are compared against masterName pieces, businessType text and simple class
	 * names, so their spelling must match the entity names.
	 */
	private String productCommonMasterName = "productCommonMaster";
	private String inventoryCommonMasterName = "InventoryCommonMaster";
	private String productPurchaseMasterName = "ProductPurchaseMaster";
	private String productDeliveryMasterName = "ProductDeliveryMaster";
	private String productPurchaseReturnMasterName = "ProductPurchaseReturnMaster";
	private String productDeliveryReturnMasterName = "ProductDeliveryReturnMaster";
	private String inventoryProfitMasterName = "InventoryProfitMaster";
	private String inventoryLossMasterName = "InventoryLossMaster";
	/**
	 * These two are tokens in masterName, not entity names. They start the transfer queries and
	 * are removed before the general loop.
	 */
	private String productTransferOutName = "ProductTransferOut";
	private String productTransferInName = "ProductTransferIn";
	/**
	 * The groupby keys. Apart from businessType, each is also used as a property path, as in
	 * m.warehouse.id.
	 */
	private String productKey = "product";
	private String warehouseKey = "warehouse";
	private String businessTypeKey = "businessType";
	private String employeeKey = "employee";
	private String businessUnitKey = "businessUnit";
	private String productTransferDiffMasterName = "ProductTransferDiffMaster";// 仓库间产品调拨单
	private String productTransferSameMasterName = "ProductTransferSameMaster";// 同包装单位系列转换单

	/**
	 * 判断业务单据的单据性质，也即在统计时应为正数还是负数，也即增加还是减少
	 * 
	 * @param businessTypeStr
	 * @return
	 */
	private boolean isPositiveBusinessType(String businessTypeStr) {
		// Matching ignores case. A name matching none of the listed masters counts as positive.
		Boolean isPositive = true;
		String businessType = businessTypeStr.toLowerCase();
		if (businessType.equals(productPurchaseMasterName.toLowerCase()))
			isPositive = true;
		if (businessType.equals(productDeliveryMasterName.toLowerCase()))
			isPositive = false;
		if (businessType.equals(productPurchaseReturnMasterName.toLowerCase()))
			isPositive = false;
		if (businessType.equals(productDeliveryReturnMasterName.toLowerCase()))
			isPositive = true;
		if (businessType.equals(productTransferOutName.toLowerCase()))
			isPositive = false;
		if (businessType.equals(productTransferInName.toLowerCase()))
			isPositive = true;
		if (businessType.equals(inventoryProfitMasterName.toLowerCase()))
			isPositive = true;
		if (businessType.equals(inventoryLossMasterName.toLowerCase()))
			isPositive = false;
		return isPositive;
	}

	/**
	 * 报表模块中用整数型标志表示业务类型
	 * 
	 * @param businessType
	 * @return
	 */
	private int businessTypeId(String businessType) {
		// Matching ignores case and an unknown name gives 0. Transfer codes exist only for the
		// simple class name plus an "Out" or "In" suffix. For example,
		// "ProductTransferSameMasterIn" gives 131, while the bare token "ProductTransferOut" gives
		// 0.
		int bID = 0;
		businessType = businessType.toLowerCase();
		if (businessType.equals("ProductPurchaseMaster".toLowerCase())) {
			bID = 1;
		}
		if (businessType.equals("ProductDeliveryMaster".toLowerCase())) {
			bID = 2;
		}
		if (businessType.equals("ProductPurchaseReturnMaster".toLowerCase())) {
			bID = 11;
		}
		if (businessType.equals("ProductDeliveryReturnMaster".toLowerCase())) {
			bID = 12;
		}
		if (businessType.equals("InventoryProfitMaster".toLowerCase())) {
			bID = 5;
		}
		if (businessType.equals("InventoryLossMaster".toLowerCase())) {
			bID = 6;
		}
		if (businessType.equals("ProductTransferSameMasterOut".toLowerCase()))
		{
			bID = 132;
		}
		if (businessType.equals("ProductTransferSameMasterIn".toLowerCase()))
		{
			bID = 131;
		}
		if (businessType.equals("ProductTransferDiffMasterOut".toLowerCase())) {
			bID = 142;
		}
		if (businessType.equals("ProductTransferDiffMasterIn".toLowerCase())) {
			bID = 141;
		}
		return bID;
	}
}
