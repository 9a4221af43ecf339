/*
 * Builds HQL report queries over bill masters and their detail lines, covering quantity and amount
 * summaries, line-by-line details, sales gross profit, and receivable and payable balances per
 * business unit. summaryReport and detailReport first handle transfer and dismantle bills when no
 * business unit filter is given, reading ProductTransferMaster from its out side or its in side.
 * They then strip those pseudo-names from masterName and run one query per remaining
 * comma-separated entity name. Each query is built in a StringBuffer by helpers that append filter
 * clauses and put their values into a named-parameter map, then run through findListByMap, and
 * result rows are read by column position. receivables combines payables and arapPeriods, which
 * both return one entry per unit in the order the units are passed in.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.a.dao.ProductUnitRelationDao;
import cn.jalvelin.cd.dao.bill.StatisticsDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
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
import cn.jalvelin.cd.util.state.State;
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
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("statisticsDao")
public class ProductStatisticsDao extends BaseDao implements StatisticsDao {

    private ProductUnitRelationDao productUnitRelationDao;

    /**
     * masterName is a comma-separated list of entity names, and may also hold the pseudo-names
     * ProductTransferOut, ProductTransferIn, ProductDismantleIn and ProductDismantleOut.
     * businessType is a comma-separated list of entity names placed into type(m) in (...), and
     * groupby is a master property name. The method returns one Summary per grouped row, with
     * quantities summed in base units.
     */
    @Override
	public List<Summary> summaryReport(String masterName, Long[] warehouses,
			Long[] employees, Long[] businessUnits, Long[] products,
			String businessType, Date startBillTime, Date endBillTime,String groupby) {
		// These checks run before anything is spliced into a query. groupby later ends up as
		// "group by m.<groupby>.id" and masterName goes into the from clause. masterName must be
		// non-null: it is dereferenced later, even though checkQueryNames accepts null.
		checkQueryNames(masterName);
		checkQueryNames(businessType);
		checkQueryNames(groupby);
		// Only bills in these states are counted. Every query binds this array to :state, so a
		// bill in any other state never reaches a summary.
		State[] states = { State.AUDITING, State.AUDITFAIL,
				State.AUDITED,  State.PROCESS, State.SUSPEND, State.STOP,  
				State.COMPLETE };
		// The map key has to match the ":state" placeholder that each section appends, or the
		// parameter is left unbound.
		final String STATE = "state";
		List<Summary> summarys = new ArrayList<Summary>();
		// One buffer is shared by every section below. Each section clears or replaces it before
		// it appends, so clauses from an earlier query never leak into the next one.
		StringBuffer hql = new StringBuffer();
		//首先处理调拨单的情况
		if (ArrayUtils.isEmpty(businessUnits)) {
			//查询调出单据的汇总
			if (masterName.contains(productTransferOutName)) {
				//如果没有传入分组条件，
				if (StringUtils.isBlank(groupby)) {
					// The default is written back into groupby, so every later section and the
					// generic loop also see "warehouse" when the caller passed a blank value.
					groupby = groupByWarehouse;
				}
                // Any groupby other than "warehouse" selects the out employee as column 0.
                // Quantities are multiplied by baseUnitRatio, so 3 boxes with a ratio of 12 add 36
                // to the sum.
                if (groupByWarehouse.equals(groupby)) {
                    hql.append("select m.outWarehouse,d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),type(m),d.productUnit"
                            + " from ProductTransferMaster m inner join m.details d where d.id>0");
                } else {
                    hql.append("select m.outEmployee,d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),type(m),d.productUnit "
                            + " from ProductTransferMaster m inner join m.details d where d.id>0");
                }

                // Each section builds its own map, so a key bound for an earlier query is never
                // bound against a query that lacks its placeholder.
                Map<String, Object> paraValueMap = new HashMap<String, Object>();
                paraValueMap.put(STATE, states);
                appendTransferOutFilters(hql, paraValueMap, warehouses, employees, products);
                appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
				//将传入的单据类型拼到where条件里面，可以是多选，逗号分隔。如果为空，则不过滤单据类型。
				if (null != businessType && !"".equals(businessType)) {
					// The names are inserted literally. This is only possible because
					// checkQueryNames has already limited businessType to identifier characters,
					// dots and commas.
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
                hql.append(" and m.state in (:state)");
                //最后将分组的条件补充完
				if (null != groupby && !"".equals(groupby)) {
					// The literal "warehouse" is the same value as groupByWarehouse. Any other
					// value groups by the out employee, which matches the column chosen for the
					// select above.
					if (groupby.equals("warehouse")) {
						hql.append("  group by m.outWarehouse.id,type(m),d.product");

					}
					else {
						hql.append("  group by m.outEmployee.id,type(m),d.product");

					}

				} else {
					hql.append("  group by type(m),d.product");
				}
				// Each row holds, in select order: 0 the group object, 1 the product, 2 the base
				// quantity, 3 the amount, 4 the entity type and 5 the unit.
				List list = this.findListByMap(hql.toString(), paraValueMap);
				for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
					Object[] objs = (Object[]) obj;
					Summary summary = new Summary();
					// Only warehouse and employee set a group object. For any other groupby, the
					// Summary carries no group object even though column 0 holds the out employee.
					if (groupby.equals(groupByWarehouse)) {
						summary.setWarehouse((Warehouse) objs[0]);
						summary.setGroupByObject((Warehouse) objs[0]);
					} else if (groupby.equals(groupByEmployee)) {
						summary.setEmployee((Employee) objs[0]);
						summary.setGroupByObject((Employee) objs[0]);
					}
					Product product = (Product) objs[1];
					summary.setProduct(product);
					summary.setQuantity((BigDecimal) objs[2]);
					summary.setAmount((BigDecimal) objs[3]);
					// When the unit column is null, productUnit stays unset instead of holding the
					// string "null".
					if (null != objs[5]) {
						summary.setProductUnit(objs[5].toString());
					}
					// type(m) comes back as a Class, whose toString is "class " plus the full
					// name. Stripping both leaves the simple name, and "Out" marks the outgoing
					// side. Example: "class cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster"
					// becomes "ProductTransferDiffMasterOut", which gives 142.
					summary.setBusinessType(this.toBusinessTypeId(objs[4]
							.toString().replace("class", "").trim()
							.replace("cn.jalvelin.cd.domain.bill.", "") + "Out"));
					// toBusinessTypeId returns 20 for names that end in ProductDismantleMaster,
					// with or without In or Out. Those rows are kept out here and are reported
					// only by the dismantle sections below.
					if (summary.getBusinessType() != 20) {
						summarys.add(summary);
					}
				}
			}
			//查询调入单据的汇总
			if (masterName.contains(productTransferInName)) {
				// The buffer still holds the out query, so it must be emptied before the in query
				// is built.
				hql.delete(0, hql.length());
				if (StringUtils.isBlank(groupby)) {
					groupby = groupByWarehouse;
				}
                if (groupby.equals(groupByWarehouse)) {
                    // The in side reads inWarehouse and inEmployee, while the entity, the joins
                    // and the summed columns stay the same as on the out side.
                    hql.append("select m.inWarehouse,d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),type(m),d.productUnit " +
                            " from ProductTransferMaster m inner join m.details d " +
                            "where d.id>0");
                } else {
                    hql.append("select m.inEmployee,d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),type(m),d.productUnit" +
                            " from ProductTransferMaster m inner join m.details d" +
                            " where d.id>0");

                }


                Map<String, Object> paraValueMap = new HashMap<String, Object>();
                // Here the state clause comes before the other filters. The order of and-clauses
                // does not change the rows returned, because group by is appended last.
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);
                appendTransferInFilters(hql, paraValueMap, warehouses, employees, products);
                appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
				if (null != businessType && !"".equals(businessType)) {
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
				if (groupby.equals(groupByWarehouse)) {
					// This groups by the in warehouse entity itself, not by its id, while the
					// employee branch groups by id.
					hql.append("  group by m.inWarehouse,d.product,type(m)");
				} else {
					hql.append("  group by m.inEmployee.id,d.product,type(m)");

				}
                List list = this.findListByMap(hql.toString(), paraValueMap);
				for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
					Object[] objs = (Object[]) obj;
					Summary summary = new Summary();
					if (groupby.equals(groupByWarehouse)) {
						summary.setWarehouse((Warehouse) objs[0]);
						summary.setGroupByObject((Warehouse) objs[0]);
					} else if (groupby.equals(groupByEmployee)) {
						summary.setEmployee((Employee) objs[0]);
						summary.setGroupByObject((Employee) objs[0]);
					}
					Product product = (Product) objs[1];
					summary.setProduct(product);
					summary.setQuantity((BigDecimal) objs[2]);
					summary.setAmount((BigDecimal) objs[3]);
					if (null != objs[5]) {
						summary.setProductUnit(objs[5].toString());
					}
					// Logs the runtime class name of the type column at info level once for every
					// row.
					logger.info("----------"+objs[4].getClass().getSimpleName());
					summary.setBusinessType(this.toBusinessTypeId(objs[4]
							.toString().replace("class", "").trim()
							.replace("cn.jalvelin.cd.domain.bill.", "") + "In"));
					// As on the out side, rows whose type maps to 20 are left to the assembly
					// section.
					if (summary.getBusinessType() != 20) {
						summarys.add(summary);
					}
				}

			}
			// 查询组装单据的汇总
			if (masterName.contains(productDismantleInName)) {
				// Empties the buffer before the assembly query is built.
				hql.delete(0, hql.length());
				if (StringUtils.isBlank(groupby)) {
					groupby = groupByWarehouse;
				}
                if (groupby.equals(groupByWarehouse)) {
                    // The unqualified dismantle property with a value of 1 limits this query to
                    // assembly bills, read from their in side.
                    hql.append("select m.inWarehouse,d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),type(m),d.productUnit " +
                            " from ProductTransferMaster m inner join m.details d " +
                            "where d.id>0 and dismantle=1");
                } else {
                    hql.append("select m.inEmployee,d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),type(m),d.productUnit" +
                            " from ProductTransferMaster m inner join m.details d" +
                            " where d.id>0 and dismantle=1");

                }


                Map<String, Object> paraValueMap = new HashMap<String, Object>();
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);
                // This section applies no businessType filter; it selects only by the dismantle
                // flag and the state.
                appendTransferInFilters(hql, paraValueMap, warehouses, employees, products);
                appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
				if (groupby.equals(groupByWarehouse)) {
					// There is no leading space before "group by" here. The clause appended by
					// appendBillTimeFilter ends in spaces, which keeps the query well formed.
					hql.append("group by m.inWarehouse,d.product,type(m)");

				} else {

					hql.append("group by m.inEmployee.id,d.product,type(m)");
				}
                List list = this.findListByMap(hql.toString(), paraValueMap);
				for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
					Object[] objs = (Object[]) obj;
					Summary summary = new Summary();
					if (groupby.equals(groupByWarehouse)) {
						summary.setWarehouse((Warehouse) objs[0]);
						summary.setGroupByObject((Warehouse) objs[0]);
					} else if (groupby.equals(groupByEmployee)) {
						summary.setEmployee((Employee) objs[0]);
						summary.setGroupByObject((Employee) objs[0]);
					}
					Product product = (Product) objs[1];
					summary.setProduct(product);
					summary.setQuantity((BigDecimal) objs[2]);
					summary.setAmount((BigDecimal) objs[3]);
					if (null != objs[5]) {
						summary.setProductUnit(objs[5].toString());
					}
					logger.info("----------"+objs[4].getClass().getSimpleName());
					summary.setBusinessType(this.toBusinessTypeId(objs[4]
							.toString().replace("class", "").trim()
							.replace("cn.jalvelin.cd.domain.bill.", "") + "In"));
					// This is the reverse of the transfer sections: only rows whose type maps to
					// 20 are kept.
					if (summary.getBusinessType() == 20) {
						summarys.add(summary);
					}
				}
			}
			// 查询拆卸单据的汇总
			if (masterName.contains(productDismantleOutName)) {
				if (StringUtils.isBlank(groupby)) {
					groupby = groupByWarehouse;
				}

                // hql is never null at this point, so this always swaps in a fresh buffer, which
                // has the same effect as the delete calls in the other sections.
                if (hql != null) {
                    hql = new StringBuffer();
                }
                if (groupByWarehouse.equals(groupby)) {
                    // A dismantle value of 0 selects dismantle bills, read from their out side
                    // with out warehouse and out employee.
                    hql.append("select m.outWarehouse,d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),type(m),d.productUnit"
                            + " from ProductTransferMaster m inner join m.details d where d.id>0 and dismantle=0");
                } else {
                    hql.append("select m.outEmployee,d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),type(m),d.productUnit "
                            + " from ProductTransferMaster m inner join m.details d where d.id>0 and dismantle=0");
                }

                Map<String, Object> paraValueMap = new HashMap<String, Object>();
                // In this section the filters are appended before the state clause. The parameter
                // map receives the same keys as in the other sections.
                appendTransferOutFilters(hql, paraValueMap, warehouses, employees, products);
                appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
				if (null != businessType && !"".equals(businessType)) {
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);
                if (null != groupby && !"".equals(groupby)) {

					if (groupby.equals("warehouse")) {
						hql.append("  group by m.outWarehouse.id,type(m),d.product");

					}
					else {
						hql.append("  group by m.outEmployee.id,type(m),d.product");

					}

				} else {
					hql.append("group by type(m),d.product");
				}
				List list = this.findListByMap(hql.toString(), paraValueMap);
				for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
					Object[] objs = (Object[]) obj;
					Summary summary = new Summary();
					if (groupby.equals(groupByWarehouse)) {
						summary.setWarehouse((Warehouse) objs[0]);
						summary.setGroupByObject((Warehouse) objs[0]);
					} else if (groupby.equals(groupByEmployee)) {
						summary.setEmployee((Employee) objs[0]);
						summary.setGroupByObject((Employee) objs[0]);
					}
					Product product = (Product) objs[1];
					summary.setProduct(product);
					summary.setQuantity((BigDecimal) objs[2]);
					summary.setAmount((BigDecimal) objs[3]);
					if (null != objs[5]) {
						summary.setProductUnit(objs[5].toString());
					}
					summary.setBusinessType(this.toBusinessTypeId(objs[4]
							.toString().replace("class", "").trim()
							.replace("cn.jalvelin.cd.domain.bill.", "") + "Out"));
					// Only dismantle-typed rows, those mapped to 20, go into the result.
					if (summary.getBusinessType() == 20) {
						summarys.add(summary);
					}
				}
			}

		}
		//分离调拨出、调拨入、调拨出，处理完成后，使用通用方法处理多个表数据。
		masterName = masterName.replace(productTransferOutName, "")
                .replace(productTransferInName, "").replace(productDismantleInName, "")
                .replace(productDismantleOutName, "");
		// The transfer and dismantle names are replaced with "0" so the comma list stays well
		// formed. For example, "ProductPurchaseMaster,ProductTransferDiffMaster" becomes
		// "ProductPurchaseMaster,0".
		if (null != businessType) {
			businessType = businessType.replace(productTransferDiffMasterName, "0")
                .replace(productTransferSameMasterName, "0")
                .replace(productDismantleOutName,"0").replace(productDismantleInName,"0");
		}
		// After the pseudo-names are stripped, "ProductTransferOut,ProductPurchaseMaster" becomes
		// ",ProductPurchaseMaster". Splitting that string gives an empty first entry, which the
		// check below skips.
		String[] arrMasterName = masterName.split(",");
		for (int i = 0; i < arrMasterName.length; i++) {


			// An entry is queried when it is non-empty and either contains "Product"
			// (case-sensitive) or no business units were given. With businessUnits {5},
			// "InventoryLossMaster" is therefore skipped and "ProductPurchaseMaster" is queried.
			if (null != arrMasterName[i] && !"".equals(arrMasterName[i])
					&& (arrMasterName[i].contains(productClassName) || !ArrayUtils.isNotEmpty(businessUnits))) {
				hql.delete(0, hql.length());
				// The base columns are 0 warehouse, 1 employee, 2 product, 3 base quantity, 4 type
				// and 5 unit. The branches below may add more columns after index 5.
				hql.append("select m.warehouse,m.employee,d.product,sum(d.quantity*d.baseUnitRatio),type(m),d.productUnit ");
				//类不同，取的字段也不同。目前只有存货商品和存货库存类有金额字段需要汇总。
				if (null != arrMasterName[i]
						&& arrMasterName[i].toLowerCase().contains(
								groupByProduct.toLowerCase())) {
					// Names containing "product" in any case get the business unit at index 6 and
					// the summed amount at index 7. Because of the else-if, a name that matches
					// both tests gets this layout.
					hql.append(",m.businessUnit,sum(d.amount)");

				} else if (null != arrMasterName[i]
						&& arrMasterName[i].toLowerCase().contains(
								inventoryCommonMasterName.toLowerCase())) {
					// Names containing InventoryCommonMaster get the summed amount at index 6. All
					// other names have no amount column at all.
					hql.append(",sum(d.amount)");

				}

				// The entity name goes straight into the from clause. checkQueryNames has limited
				// masterName to identifier characters, dots and commas.
				hql.append("  from " + arrMasterName[i]
                        + " m inner join m.details d where d.id>0");

                Map<String, Object> paraValueMap = new HashMap<String, Object>();

				// These filters read m.warehouse, m.employee and m.businessUnit, so every queried
				// entity must map those properties.
				appendBusinessUnitFilters(hql, paraValueMap, warehouses, employees,
                        businessUnits, products);
				// 将传入的单据类型拼到where条件里面，可以是多选，逗号分隔。如果为空，则不过滤单据类型。
				if (null != businessType && !"".equals(businessType)) {
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);

				appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);

				// Unlike the column choice above, this test is case-sensitive.
				// "ProductPurchaseMaster" contains no lowercase "product", so it takes the else
				// branch.
				if (null != arrMasterName[i]
						&& arrMasterName[i].contains(groupByProduct)) {
					if (null != groupby && !"".equals(groupby)) {
						if (groupByBusinessType.equals(groupby)) {
							// 商品类及存货类只需要按照单据类型和Product分组
							hql.append("  group by type(m),d.product");

						} else {
							// groupby becomes part of a property path. For example, "employee"
							// gives "group by m.employee.id,type(m),d.product".
							hql.append("  group by m." + groupby + ".id,type(m),d.product");

						}

					} else {
						hql.append("  group by type(m),d.product");

					}
				} else {
					if (null != groupby && !"".equals(groupby)) {
						if (groupByBusinessUnit.equals(groupby)) {
							// Grouping by businessUnit produces the same clause as the generic
							// branch below; only businessType drops the master column.
							hql.append("  group by m." + groupby + ".id,type(m),d.product");

						} else if (groupByBusinessType.equals(groupby)) {
							hql.append("  group by type(m),d.product");

						} else {
							hql.append("  group by m." + groupby + ".id,type(m),d.product");

						}
					} else {
						hql.append("  group by type(m),d.product");

					}

				}
                // Rows follow the select layout built above, so the indexes read below have to
                // stay in step with the appended columns.
                List list = this.findListByMap(hql.toString(), paraValueMap);
				for (int k = 0; k < list.size(); k++) {
                    Object obj = list.get(k);
					Object[] objs = (Object[]) obj;
					Summary summary = new Summary();
					Product product = (Product) objs[2];
					summary.setProduct(product);
					// This is the bare simple class name with no In or Out suffix. For example,
					// "ProductDeliveryMaster" maps to 2 and "InventoryProfitMaster" maps to 5.
					String businessTypeStr = objs[4].toString()
							.replace("class", "").trim()
                            .replace("cn.jalvelin.cd.domain.bill.", "");
					summary.setBusinessType(this.toBusinessTypeId(businessTypeStr));
					// With warehouse or employee grouping, the matching group object is set. Any
					// other non-empty groupby sets neither, and with no groupby at all both are
					// copied as plain fields.
					if (null != groupby && !"".equals(groupby)) {
						if (groupByWarehouse.equals(groupby)) {
							summary.setWarehouse((Warehouse) objs[0]);
							summary.setGroupByObject((Warehouse) objs[0]);
						} else if (groupByEmployee.equals(groupby)) {
							summary.setEmployee((Employee) objs[1]);
							summary.setGroupByObject((Employee) objs[1]);
						}
					} else {
						summary.setWarehouse((Warehouse) objs[0]);
						summary.setEmployee(((Employee) objs[1]));

					}
					// 不管什么类型的单据，都将数量汇总出来
					summary.setBusinessType(this.toBusinessTypeId(businessTypeStr));
					// Quantity is always read from index 3, whatever the entity layout.
					summary.setQuantity((BigDecimal) objs[3]);
					//按不同的information情况来处理字段情况，暂时只有商品类有供应商字段。
					if (null != arrMasterName[i]
							&& arrMasterName[i].toLowerCase().contains(
									groupByProduct.toLowerCase())) {

						// The business unit at index 6 is copied only when rows were grouped by
						// business unit.
						if (null != groupby
								&& groupByBusinessUnit.equals(groupby)) {
							summary.setBusinessUnit((BusinessUnits) objs[6]);
						}
						if (isPositiveBusinessType(businessTypeStr)) {
							summary.setAmount((BigDecimal) objs[7]);

						} else {
							summary.setAmount((BigDecimal) objs[7]);

						}
					} else if (null != arrMasterName[i]
							&& arrMasterName[i].toLowerCase().contains(
									inventoryCommonMasterName.toLowerCase())) {

						// This reads the amount at index 6, which matches the
						// InventoryCommonMaster layout chosen for the select.
						summary.setAmount((BigDecimal) objs[6]);
					}
					//单位
					if (null != objs[5]) {

						summary.setProductUnit(objs[5].toString());
					}

					summarys.add(summary);
				}
			}
		}
		// Logs the number of summaries at debug level before returning.
		logger.debug("summarys.size()========" + summarys.size());
		return summarys;
	}

	/**
	 * Returns one Detail per bill line instead of grouped sums, each with its item, bill date and
	 * master id. It uses the same split as summaryReport into transfer and dismantle sections
	 * followed by one generic query per entity. The unit name comes from the product's default
	 * unit relation, not from the row's own unit column.
	 */
	@Override
	public List<Detail> detailReport(String masterName, Long[] warehouses,
			Long[] employees, Long[] businessUnits, Long[] products,
			String businessType, Date startBillTime, Date endBillTime) {
		// masterName and businessType are checked before they are spliced in, and masterName must
		// be non-null for the replace calls further down.
		checkQueryNames(masterName);
		checkQueryNames(businessType);
		List<Detail> details = new ArrayList<Detail>();
		StringBuffer hql = new StringBuffer();
		State[] states = { State.AUDITING, State.AUDITFAIL,
				State.AUDITED,  State.PROCESS, State.SUSPEND, State.STOP,
				State.COMPLETE };
		final String STATE = "state";
		// The transfer sections run only without a business unit filter, because their filters
		// cover only warehouse, employee and product.
		if (ArrayUtils.isEmpty(businessUnits)) {
			//查询调出单据
			if (masterName.contains(productTransferOutName)) {
				// The columns are 0 out warehouse, 1 out employee, 2 product, 3 base quantity, 4
				// item, 5 bill date, 6 amount, 7 master id, 8 type and 9 unit.
				hql.append("select m.outWarehouse,m.outEmployee,d.product,d.quantity*d.baseUnitRatio,m.item,m.billDate,d.amount,d.master.id,type(m),d.productUnit");

				hql.append("  from  ProductTransferMaster  m inner join m.details d where d.id>0");
				Map<String, Object> paraValueMap = new HashMap<String, Object>();
				appendTransferOutFilters(hql, paraValueMap, warehouses, employees, products);
				appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);

				// 将传入的单据类型拼到where条件里面，可以是多选，逗号分隔。如果为空，则不过滤单据类型。
				if (null != businessType && !"".equals(businessType)) {
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);
				// There is no group by here, so each matching detail line comes back as its own
				// row.
				List list = this.findListByMap(hql.toString(), paraValueMap);

				for (int k = 0; k < list.size(); k++) {
                    Object obj = list.get(k);
					Object[] objs = (Object[]) obj;
					Detail detail = new Detail();
					detail.setWarehouse((Warehouse) objs[0]);
					detail.setEmployee(((Employee) objs[1]));
					Product product = (Product) objs[2];
					detail.setProduct(product);
					detail.setQuantity((BigDecimal) objs[3]);
					detail.setItem((String) objs[4]);
					detail.setBillDate((Date) objs[5]);
					detail.setAmount((BigDecimal) objs[6]);
					detail.setMasterID((Long) objs[7]);

					// A non-null unit column triggers a lookup of the product's default relation,
					// which costs one extra DAO call per row. The unit name shown is the default
					// one, not the line's own unit.
					if (null != objs[9]) {
						// 读取商品的计量单位
						ProductUnitRelation dbpur = productUnitRelationDao
								.findDefaultByProductId(product.getId());
						if (dbpur != null) {

							detail.setProductUnit(dbpur.getProductUnit()
									.getName());
						}
					}
					// The "Out" suffix picks the outgoing id. For example,
					// "ProductTransferSameMaster" plus "Out" gives 132.
					detail.setBusinessType(this.toBusinessTypeId(objs[8]
							.toString().replace("class", "").trim()
							.replace("cn.jalvelin.cd.domain.bill.", "") + "Out"));
					// 业务类型为拆卸的单据，需另行处理
					if (detail.getBusinessType() != 20) {

						details.add(detail);
					}

				}
			}
			//查询调入单据
			if (masterName.contains(productTransferInName)) {
				// Clears the out query before the in query is built on the same buffer.
				hql.delete(0, hql.length());
				hql.append("select m.inWarehouse,m.inEmployee,d.product,d.quantity*d.baseUnitRatio,m.item,m.billDate,d.amount,d.master.id,type(m),d.productUnit");
				hql.append("  from  ProductTransferMaster  m inner join m.details d where d.id>0");
				Map<String, Object> paraValueMap = new HashMap<String, Object>();
				appendTransferInFilters(hql, paraValueMap, warehouses, employees, products);
				appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
				// 将传入的单据类型拼到where条件里面，可以是多选，逗号分隔。如果为空，则不过滤单据类型。
				if (null != businessType && !"".equals(businessType)) {
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);
				List list = this.findListByMap(hql.toString(), paraValueMap);
				for (int k = 0; k < list.size(); k++) {
                    Object obj = list.get(k);
					Object[] objs = (Object[]) obj;
					Detail detail = new Detail();
					detail.setWarehouse((Warehouse) objs[0]);
					detail.setEmployee(((Employee) objs[1]));
					Product product = (Product) objs[2];
					detail.setProduct(product);
					detail.setQuantity((BigDecimal) objs[3]);
					detail.setItem((String) objs[4]);
					detail.setBillDate((Date) objs[5]);
					detail.setAmount((BigDecimal) objs[6]);
					detail.setMasterID((Long) objs[7]);
					// With "In" appended, "ProductTransferSameMaster" gives 131 and
					// "ProductTransferDiffMaster" gives 141.
					detail.setBusinessType(this.toBusinessTypeId(objs[8]
							.toString().replace("class", "").trim()
							.replace("cn.jalvelin.cd.domain.bill.", "") + "In"));

					if (null != objs[9]) {
						// 读取商品的计量单位
						ProductUnitRelation dbpur = productUnitRelationDao
								.findDefaultByProductId(product.getId());
						if (dbpur != null) {

							detail.setProductUnit(dbpur.getProductUnit()
									.getName());
						}
					}

					// 业务类型为拆卸的单据，需另行处理
					if (detail.getBusinessType() != 20) {

						details.add(detail);
					}

				}
			}

			//查询拆卸单据
			if (masterName.contains(productDismantleOutName)) {
				// This query reads the out side of bills with a dismantle value of 0, matching the
				// dismantle query in summaryReport.
				hql.delete(0, hql.length());
				hql.append("select m.outWarehouse,m.outEmployee,d.product,d.quantity*d.baseUnitRatio,m.item,m.billDate,d.amount,d.master.id,type(m),d.productUnit");
				hql.append("  from  ProductTransferMaster  m inner join m.details d where d.id>0 and dismantle=0");
				Map<String, Object> paraValueMap = new HashMap<String, Object>();
				appendTransferOutFilters(hql, paraValueMap, warehouses, employees, products);
				appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);

				// 将传入的单据类型拼到where条件里面，可以是多选，逗号分隔。如果为空，则不过滤单据类型。
				if (null != businessType && !"".equals(businessType)) {
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);
				List list = this.findListByMap(hql.toString(), paraValueMap);

				for (int k = 0; k < list.size(); k++) {
                    Object obj = list.get(k);
					Object[] objs = (Object[]) obj;
					Detail detail = new Detail();
					detail.setWarehouse((Warehouse) objs[0]);
					detail.setEmployee(((Employee) objs[1]));
					Product product = (Product) objs[2];
					detail.setProduct(product);
					detail.setQuantity((BigDecimal) objs[3]);
					detail.setItem((String) objs[4]);
					detail.setBillDate((Date) objs[5]);
					detail.setAmount((BigDecimal) objs[6]);
					detail.setMasterID((Long) objs[7]);

					if (null != objs[9]) {
						// 读取商品的计量单位
						ProductUnitRelation dbpur = productUnitRelationDao
								.findDefaultByProductId(product.getId());
						if (dbpur != null) {

							detail.setProductUnit(dbpur.getProductUnit()
									.getName());
						}
					}

					detail.setBusinessType(this.toBusinessTypeId(objs[8]
							.toString().replace("class", "").trim()
							.replace("cn.jalvelin.cd.domain.bill.", "") + "Out"));
					// 业务类型为拆卸的单据，需另行处理
					if (detail.getBusinessType() == 20) {

						details.add(detail);
					}

				}
			}
			//查询组装单据
			if (masterName.contains(productDismantleInName)) {
				hql.delete(0, hql.length());
				hql.append("select m.inWarehouse,m.inEmployee,d.product,d.quantity*d.baseUnitRatio,m.item,m.billDate,d.amount,d.master.id,type(m),d.productUnit");
				// A dismantle value of 1 selects assembly bills, read from their in side.
				hql.append("  from  ProductTransferMaster  m inner join m.details d where d.id>0 and dismantle=1");
				Map<String, Object> paraValueMap = new HashMap<String, Object>();
				appendTransferInFilters(hql, paraValueMap, warehouses, employees, products);
				appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
				// 将传入的单据类型拼到where条件里面，可以是多选，逗号分隔。如果为空，则不过滤单据类型。
				if (null != businessType && !"".equals(businessType)) {
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);
				List list = this.findListByMap(hql.toString(), paraValueMap);
				for (int k = 0; k < list.size(); k++) {
                    Object obj = list.get(k);
					Object[] objs = (Object[]) obj;
					Detail detail = new Detail();
					detail.setWarehouse((Warehouse) objs[0]);
					detail.setEmployee(((Employee) objs[1]));
					Product product = (Product) objs[2];
					detail.setProduct(product);
					detail.setQuantity((BigDecimal) objs[3]);
					detail.setItem((String) objs[4]);
					detail.setBillDate((Date) objs[5]);
					detail.setAmount((BigDecimal) objs[6]);
					detail.setMasterID((Long) objs[7]);
					detail.setBusinessType(this.toBusinessTypeId(objs[8]
							.toString().replace("class", "").trim()
							.replace("cn.jalvelin.cd.domain.bill.", "") + "In"));

					if (null != objs[9]) {
						// 读取商品的计量单位
						ProductUnitRelation dbpur = productUnitRelationDao
								.findDefaultByProductId(product.getId());
						if (dbpur != null) {

							detail.setProductUnit(dbpur.getProductUnit()
									.getName());
						}
					}

					// 业务类型为拆卸的单据，需另行处理
					if (detail.getBusinessType() == 20) {

						details.add(detail);
					}

				}
			}
		}
		//分离调拨出、调拨入，以及拆卸，处理完成后，以下使用通用方法处理多个表数据。
		masterName = masterName.replace(productTransferOutName, "")
                .replace(productTransferInName, "")
                .replace(productDismantleInName, "").replace(productDismantleOutName, "");
		// Unlike summaryReport, this replaces productDismantleMasterName itself with "0", so a
		// businessType holding "ProductDismantleMaster" is neutralised before the generic loop.
		if (null != businessType) {
			businessType = businessType.replace(productTransferDiffMasterName, "0")
                .replace(productTransferSameMasterName, "0")
                .replace(productDismantleMasterName, "0");
		}
		String[] arrMasterName = masterName.split(",");
		for (int i = 0; i < arrMasterName.length; i++) {

			// An entry is skipped only when business units are given and its name contains
			// InventoryCommonMaster. With businessUnits {5}, "InventoryCommonMaster" is skipped
			// and "InventoryLossMaster" is still queried.
			if (null != arrMasterName[i]
					&& !"".equals(arrMasterName[i])
					&&(!((arrMasterName[i]).contains(inventoryCommonMasterName))||!ArrayUtils.isNotEmpty(businessUnits))) 
			{
				hql.delete(0, hql.length());
				// The base columns are 0 warehouse, 1 employee, 2 product, 3 base quantity, 4
				// item, 5 bill date, 6 master id, 7 type and 8 unit. Product layouts add 9
				// business unit and 10 amount, and InventoryCommonMaster adds 9 amount.
				hql.append("select m.warehouse,m.employee,d.product,d.quantity*d.baseUnitRatio,m.item,m.billDate,d.master.id,type(m),d.productUnit");
				//类不同，取的字段也不同。目前只有存货商品和存货库存类有金额字段需要汇总。
				if (null != arrMasterName[i]
						&& arrMasterName[i].toLowerCase().contains(
								groupByProduct.toLowerCase())) {
					hql.append(",m.businessUnit,d.amount");

				}
				if (null != arrMasterName[i]
						&& arrMasterName[i].toLowerCase().contains(
								inventoryCommonMasterName.toLowerCase())) {
					hql.append(",d.amount");

				}
				hql.append("  from " + arrMasterName[i]
                        + " m inner join m.details d where d.id>0");

                Map<String, Object> paraValueMap = new HashMap<String, Object>();

				appendBusinessUnitFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);

				// The date filter comes before the businessType filter here. Both are plain
				// and-clauses, so their order does not change the rows returned.
				appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
				// 将传入的单据类型拼到where条件里面，可以是多选，逗号分隔。如果为空，则不过滤单据类型。
				if (null != businessType && !"".equals(businessType)) {
					hql.append("  and  type(m)" + " in (" + businessType + ")");
				}
                hql.append(" and m.state in (:state)");
                paraValueMap.put(STATE, states);
				List list = this.findListByMap(hql.toString(), paraValueMap);
				for (int k = 0; k < list.size(); k++) {
                    Object obj = list.get(k);
					Object[] objs = (Object[]) obj;
					Detail detail = new Detail();
					detail.setWarehouse((Warehouse) objs[0]);
					detail.setEmployee(((Employee) objs[1]));

					Product product = (Product) objs[2];
					detail.setProduct(product);
					detail.setQuantity((BigDecimal) objs[3]);
					detail.setItem((String) objs[4]);
					detail.setBillDate((Date) objs[5]);
					detail.setMasterID((Long) objs[6]);
					// This is the simple class name with no suffix. For example,
					// "ProductPurchaseReturnMaster" maps to 11.
					String BusinessTypeStr = objs[7].toString()
                            .replace("class", "").trim()
                            .replace("cn.jalvelin.cd.domain.bill.", "");
                    detail.setBusinessType(this.toBusinessTypeId(BusinessTypeStr));
					if (null != objs[8]) {
						// 读取商品的计量单位
						ProductUnitRelation dbpur = productUnitRelationDao
								.findDefaultByProductId(product.getId());
						if (dbpur != null) {

							detail.setProductUnit(dbpur.getProductUnit()
									.getName());
						}
					}

					// The business unit and amount are read at 9 and 10, which matches the extra
					// columns appended for names containing "product".
					if (null != arrMasterName[i]
							&& arrMasterName[i].toLowerCase().contains(
									groupByProduct.toLowerCase())) {
						detail.setBusinessUnit((BusinessUnits) objs[9]);
						detail.setAmount((BigDecimal) objs[10]);
					}
					if (null != arrMasterName[i]
							&& arrMasterName[i].toLowerCase().contains(
									inventoryCommonMasterName.toLowerCase())) {

						// InventoryCommonMaster layouts carry their amount at index 9.
						detail.setAmount((BigDecimal) objs[9]);
					}
					details.add(detail);

				}
			}
		}
		// Logs the number of detail rows at debug level before returning.
		logger.debug("details.size()========" + details.size());
		return details;
	}

	/**
	 * Runs the same query twice, once for sales and once for sales returns, summing amount, cost
	 * and their difference per group. Return sums are subtracted from the sales row with the same
	 * group object, and returns with no matching sales row are added as negated rows.
	 */
	@Override
	public List<GrossProfitSummary> grossProfitSummary(Long[] warehouses,Long[] employees, Long[] businessUnits, Long[] products,
			Date startBillTime, Date endBillTime, String groupby) {

		List<GrossProfitSummary> summarys = new ArrayList<GrossProfitSummary>();
		StringBuffer hql = new StringBuffer();
		StringBuffer returnHQL = new StringBuffer();
		hql.delete(0, hql.length());
		returnHQL.delete(0, hql.length());
		// The columns are 0 summed amount, 1 summed cost and 2 amount minus cost.
		// appendGroupByColumn then places the group object at index 3, which the matching below
		// relies on.
		hql.append("select sum(d.amount),sum(d.costAmount),sum(d.amount)-sum(d.costAmount)");
		returnHQL.append("select sum(d.amount),sum(d.costAmount),sum(d.amount)-sum(d.costAmount)");
        Map<String, Object> paraValueMap = new HashMap<String, Object>();
        // The column appended here and the group by clause appended later must name the same
        // property, or the select would contain an ungrouped column.
        appendGroupByColumn(groupby, hql);
		appendGroupByColumn(groupby, returnHQL);
		// The from clause ends in "where d.id>0", so every later condition can start with "and".
		hql.append(this.getCommonMasterFromClause());
		returnHQL.append(this.getCommonMasterFromClause());
		hql.append("  and type(m) in (ProductDeliveryMaster)  ");
		returnHQL.append("  and type(m) in (ProductDeliveryReturnMaster)  ");

		// 检查单位等参数是否为空
		appendBusinessUnitFilters(hql, paraValueMap, warehouses, employees,
                businessUnits, products);
		// Both queries write the same keys into one shared map. The second call only overwrites
		// them with equal values, so a single map serves both queries.
		appendBusinessUnitFilters(returnHQL, paraValueMap, warehouses, employees,
				businessUnits, products);
		// 添加单据日期范围过滤
		appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
		appendBillTimeFilter(returnHQL, paraValueMap, startBillTime, endBillTime);

		// 汇总查询中，对商品进行分组
		if (null != groupby && !"".equals(groupby)) {

			// The four tests compare against distinct names, so at most one of them appends a
			// group by.
			if (groupByWarehouse.equals(groupby)) {
				hql.append(" group by m.warehouse");
				returnHQL.append(" group by m.warehouse");

			}
			if (groupByEmployee.equals(groupby)) {
				hql.append(" group by m.employee");
				returnHQL.append(" group by m.employee");


			}
			if (groupByBusinessUnit.equals(groupby)) {
				hql.append(" group by m.businessUnit");
				returnHQL.append(" group by m.businessUnit");

			}

			if (groupByProduct.equals(groupby)) {
				hql.append(" group by d.product");
				returnHQL.append(" group by d.product");
			}

		} else {
			// With no groupby, rows are grouped by product, which matches the default column that
			// appendGroupByColumn selects.
			hql.append(" group by d.product");
			returnHQL.append(" group by d.product");
		}
		// 计算销售金额
        List list = this.findListByMap(hql.toString(), paraValueMap);
		// 计算销售退货金额
        List returnList = this.findListByMap(returnHQL.toString(),
                paraValueMap);
        // 备份一份，用来标记未销售退货的商品
        List returnListNotFind = new ArrayList(returnList);

		// 计算毛利=销售金额—销售退货金额－销售成本。销售单与销售退货单都算在销售中,由于退货与销售单的商品是同一种
		// 毛利=销售金额总－销售成本总
		for (int k = 0; k < list.size(); k++) {
            // Each sales row is compared with every return row, so the work grows with the product
            // of the two row counts.
            Object obj = list.get(k);
			Object[] objs = (Object[]) obj;
			for (int i = 0; i < returnList.size(); i++) {
                Object returnObj = returnList.get(i);
				Object[] returnObjs = (Object[]) returnObj;
				// Rows are matched by equals on the group object. A sales row (100, 60, 40, P) and
				// a return row (20, 12, 8, P) give (80, 48, 32).
				if (returnObjs[3].equals(objs[3])) {
					objs[0] = ((BigDecimal) objs[0])
							.subtract((BigDecimal) returnObjs[0]);
					objs[1] = ((BigDecimal) objs[1])
							.subtract((BigDecimal) returnObjs[1]);
					objs[2] = ((BigDecimal) objs[2])
							.subtract((BigDecimal) returnObjs[2]);
					// 去除已经相减的项目
					returnListNotFind.remove(returnObj);
				}

			}

			GrossProfitSummary summary = new GrossProfitSummary();
			summary.setAmount((BigDecimal) objs[0]);
			summary.setCostAmount((BigDecimal) objs[1]);
			summary.setGrossProfitAmount((BigDecimal) objs[2]);
			summary.setGroupByObject(objs[3]);
			summarys.add(summary);
		}
		// 没有对应销售记录的退货，以负数加入汇总
		for (int i = 0; i < returnListNotFind.size(); i++) {
            // Unmatched returns are negated. A return row (20, 12, 8, Q) with no sales row for Q
            // becomes (-20, -12, -8, Q).
            Object returnObjNotFind = returnListNotFind.get(i);
			Object[] returnObjsNotFind = (Object[]) returnObjNotFind;
			GrossProfitSummary summary = new GrossProfitSummary();
			summary.setAmount(BigDecimal.ZERO
					.subtract((BigDecimal) returnObjsNotFind[0]));
			summary.setCostAmount(BigDecimal.ZERO
					.subtract((BigDecimal) returnObjsNotFind[1]));
			summary.setGrossProfitAmount(BigDecimal.ZERO
					.subtract((BigDecimal) returnObjsNotFind[2]));
			summary.setGroupByObject(returnObjsNotFind[3]);
			summarys.add(summary);
		}

		logger.debug("summarys.size()========" + summarys.size());
		return summarys;
	}

	/**
	 * Lists every line of sales and sales-return bills, ordered by product and then by bill date.
	 * Return lines have their quantity, amount, cost and profit negated, so summing a product's
	 * rows nets returns against sales.
	 */
	@Override
	public List<GrossProfitDetail> grossProfitDetail(Long[] warehouses, Long[] employees,
			Long[] businessUnits, Long[] products, Date startBillTime, Date endBillTime) {
		List<GrossProfitDetail> details = new ArrayList<GrossProfitDetail>();
		StringBuffer hql = new StringBuffer();
		hql.delete(0, hql.length());
		// The columns are 0 warehouse, 1 employee, 2 business unit, 3 product, 4 base quantity, 5
		// item, 6 bill date, 7 master id, 8 master entity, 9 cost, 10 amount, 11 type and 12 unit.
		hql.append("select m.warehouse,m.employee,m.businessUnit,d.product,d.quantity*d.baseUnitRatio,m.item,m.billDate,d.master.id,m,d.costAmount,d.amount,type(m),d.productUnit");
		hql.append(this.getCommonMasterFromClause());
		hql.append("  and type(m) in (ProductDeliveryMaster , ProductDeliveryReturnMaster)  ");
        Map<String, Object> paraValueMap = new HashMap<String, Object>();

		appendBusinessUnitFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
		appendBillTimeFilter(hql, paraValueMap, startBillTime, endBillTime);
		hql.append("  order by d.product,m.billDate");
        List list = this.findListByMap(hql.toString(), paraValueMap);
		// Multiplying by this value flips a sign.
		BigDecimal one = new BigDecimal(-1);
		for (int k = 0; k < list.size(); k++) {
            Object obj = list.get(k);
			Object[] objs = (Object[]) obj;
			GrossProfitDetail detail = new GrossProfitDetail();
			// Returns are recognised by testing the master entity at index 8 with instanceof, not
			// by the type column.
			if (objs[8] instanceof ProductDeliveryReturnMaster) {
				// 如果是退货单，那么就取反
				detail.setQuantity(((BigDecimal) objs[4]).multiply(one));
				// 退货时成本可能存在为空的情况。
				BigDecimal costAmount = (BigDecimal) objs[9];
				// When cost is null, both cost and gross profit stay unset, and only quantity and
				// amount are filled in.
				if (null != costAmount) {
					detail.setCostAmount(costAmount.multiply(one));
				}
				// 退货时销售金额为负数
				BigDecimal amount = (BigDecimal) objs[10];
                // For a return line with amount 50 and cost 30, the result is amount -50, cost -30
                // and profit (50 - 30) × -1 = -20.
                detail.setAmount(amount.multiply(one));
				if (null != costAmount) {
					//退货时毛利为负数，毛利的意义没有变化，仍然是收入-成本
					detail.setGrossProfitAmount(amount.subtract(costAmount).multiply(one));
				}
			} else {
				detail.setQuantity((BigDecimal) objs[4]);
				BigDecimal costAmount = (BigDecimal) objs[9];
				if (null != costAmount) {
					detail.setCostAmount(costAmount);
				}
				BigDecimal amount = (BigDecimal) objs[10];
                detail.setAmount((amount));
				if (null != costAmount) {
					// For a sales line with amount 50 and cost 30, the profit is 20.
					detail.setGrossProfitAmount(amount.subtract(costAmount));
				}
			}
			detail.setWarehouse((Warehouse) objs[0]);
			detail.setEmployee(((Employee) objs[1]));
			detail.setBusinessUnit((BusinessUnits) objs[2]);
			detail.setProduct((Product) objs[3]);
			detail.setItem((String) objs[5]);
			detail.setBillDate((Date) objs[6]);
			detail.setMasterID((Long) objs[7]);
			// For example, "ProductDeliveryReturnMaster" maps to 12 and "ProductDeliveryMaster"
			// maps to 2.
			detail.setBusinessType(this.toBusinessTypeId(objs[11]
					.toString().replace("class", "").trim()
					.replace("cn.jalvelin.cd.domain.bill.", "")));
			// A missing unit becomes an empty string instead of null.
			detail.setProductUnit(null != objs[12] ? objs[12].toString() : "");
			details.add(detail);
		}
		logger.debug("details.size()========" + details.size());
		return details;

	}

	/**
	 * 查询条件中追加单据是起始时间和终止时间的条件
	 * 
	 */
	private void appendBillTimeFilter(StringBuffer hql, Map<String, Object> paraValueMap,
			Date startBillTime, Date endBillTime) {
		// Both bounds are inclusive and both are always appended and bound, so callers have to
		// pass both dates.
		hql.append(" and m.billDate>=:startBillTime and m.billDate<=:endBillTime  ");
		paraValueMap.put("startBillTime", startBillTime);
		paraValueMap.put("endBillTime", endBillTime);
	}


	private String getDeliveryTypeCondition() {
		return "  and  type(m) in (ProductDeliveryMaster)";
	}

	/**
	 * Ends with "where d.id>0" so that callers can append "and" conditions directly. Callers then
	 * narrow the result with a type(m) filter.
	 */
	private String getCommonMasterFromClause() {
		return "  from  ProductCommonMaster  m inner join m.details d where d.id>0";
	}

	/**
	 * 检查逗号分隔的实体名、属性名只由标识符字符和点组成
	 */
	private static void checkQueryNames(String names) {
		// A null argument passes without any check, because the callers test businessType and
		// groupby for null before they splice them.
		if (names == null) {
			return;
		}
		// Each comma-separated token is trimmed and may hold only Java identifier characters and
		// dots; identifier-ignorable characters are rejected. "ProductPurchaseMaster,
		// ProductDeliveryMaster" passes, "a) or (1=1" fails at ')', and empty tokens such as those
		// in ",," pass.
		for (String name : names.split(",")) {
			String token = name.trim();
			for (int i = 0; i < token.length(); i++) {
				char c = token.charAt(i);
				if (c != '.' && (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c))) {
					// The message quotes the whole input string, not only the token that failed.
					throw new IllegalArgumentException("Invalid name in query: " + names);
				}
			}
		}
	}

	/**
	 * 设置业务伙伴相关条件设置（业务伙伴，仓库，职员，商品）
	 * 
	 * @param hql
	 * @param paraValueMap
	 *            用于存储hql中的参数和其对应的值
	 * @param warehouses
	 * @param employees
	 * @param businessUnits
	 * @param products
	 */
	private void appendBusinessUnitFilters(StringBuffer hql,
                                           Map<String, Object> paraValueMap,
                                           Long[] warehouses,
                                           Long[] employees,
			Long[] businessUnits, Long[] products) {

        // Each non-empty array adds an in clause together with its parameter, while a null or
        // empty array adds nothing. Because the keys are fixed, calling this twice with one map
        // overwrites the same entries.
        if (ArrayUtils.isNotEmpty(warehouses)) {
            hql.append("  and  m.warehouse.id " + " in (:warehouses)");
            paraValueMap.put("warehouses", warehouses);
        }
        if (ArrayUtils.isNotEmpty(employees)) {
            hql.append("  and  m.employee.id" + " in (:employees)");
            paraValueMap.put("employees", employees);
        }
        if (ArrayUtils.isNotEmpty(businessUnits)) {
			hql.append("  and  m.businessUnit.id " + " in (:businessUnits)");
			paraValueMap.put("businessUnits", businessUnits);
		}
		if (ArrayUtils.isNotEmpty(products)) {
			hql.append("  and  d.product.id " + " in (:products)");
			paraValueMap.put("products", products);

		}
	}

    /**
     * Appends the group object as select column 3, after the three sums. An unrecognised non-empty
     * groupby appends nothing, and a blank one defaults to the product.
     */
    private void appendGroupByColumn(String groupby, StringBuffer hql) {
        if (null != groupby && !"".equals(groupby)) {

            if (groupByWarehouse.equals(groupby)) {
                hql.append(",m.warehouse");
            }
            if (groupByEmployee.equals(groupby)) {
                hql.append(",m.employee");
            }

            if (groupByBusinessUnit.equals(groupby)) {
                hql.append(",m.businessUnit");

            }

            if (groupByProduct.equals(groupby)) {
                hql.append(",d.product");
            }

        } else {
            hql.append(",d.product");
        }
    }

    /**
     * Transfer bills are filtered by their out warehouse and out employee. There is no business
     * unit filter, and the parameter keys match those used by appendBusinessUnitFilters.
     */
    private void appendTransferOutFilters(StringBuffer hql,
                                          Map<String, Object> paraValueMap,
                                          Long[] warehouses,
                                          Long[] employees, Long[] products) {

        if (ArrayUtils.isNotEmpty(warehouses)) {
            hql.append("  and  m.outWarehouse.id " + " in (:warehouses)");
            paraValueMap.put("warehouses", warehouses);
        }
        if (ArrayUtils.isNotEmpty(employees)) {
            hql.append("  and  m.outEmployee.id" + " in (:employees)");
            paraValueMap.put("employees", employees);
        }
        if (ArrayUtils.isNotEmpty(products)) {
            hql.append("  and  d.product.id " + " in (:products)");
            paraValueMap.put("products", products);

        }

    }

    /**
     * This is the in-side counterpart, using inWarehouse and inEmployee with the same parameter
     * keys.
     */
    private void appendTransferInFilters(StringBuffer hql, Map<String, Object> paraValueMap,
                                         Long[] warehouses,  Long[] employees,
                                         Long[] products) {
        if (ArrayUtils.isNotEmpty(warehouses)) {
            hql.append("  and  m.inWarehouse.id " + " in (:warehouses)");
            paraValueMap.put("warehouses", warehouses);
        }
        if (ArrayUtils.isNotEmpty(employees)) {
            hql.append("  and  m.inEmployee.id" + " in (:employees)");
            paraValueMap.put("employees", employees);
        }
        if (ArrayUtils.isNotEmpty(products)) {
            hql.append("  and  d.product.id " + " in (:products)");
            paraValueMap.put("products", products);

        }

    }

    private String productCommonMasterName = "productCommonMaster";
    /**
     * Used as a substring test on masterName entries. Matching is case-insensitive in the column
     * choices and case-sensitive in detailReport's skip test.
     */
    private String inventoryCommonMasterName = "InventoryCommonMaster";
    private String productPurchaseMasterName = "ProductPurchaseMaster";
    private String productDeliveryMasterName ="ProductDeliveryMaster";
    private String productPurchaseReturnMasterName = "ProductPurchaseReturnMaster";
    private String productDeliveryReturnMasterName = "ProductDeliveryReturnMaster";
    private String inventoryProfitMasterName = "InventoryProfitMaster";
    private String inventoryLossMasterName = "InventoryLossMaster";
    /**
     * The four pseudo-names here are not entities. They select a transfer or dismantle section and
     * are removed from masterName before the generic loop.
     */
    private String productTransferOutName = "ProductTransferOut";
    private String productTransferInName = "ProductTransferIn";
    private String productDismantleInName="ProductDismantleIn";
    private String productDismantleOutName="ProductDismantleOut";
    private String productDismantleMasterName = "ProductDismantleMaster"; //拆卸和组装
    /**
     * Serves both as a groupby value and as a lowercase substring test on entity names.
     */
    private String groupByProduct = "product";
	/**
	 * Used in a case-sensitive contains test in summaryReport's generic loop.
	 */
	private String productClassName = "Product";
	private String groupByWarehouse = "warehouse";
	private String groupByBusinessType = "businessType";
	private String groupByEmployee = "employee";
	private String groupByBusinessUnit = "businessUnit";
    private String productTransferDiffMasterName = "ProductTransferDiffMaster";
    private String productTransferSameMasterName = "ProductTransferSameMaster";

    @Override
    public List<Map<String, Object>> arapSummaryMap(Long[] businessUnits, Date startBillTime, Date endBillTime) {
        return null;
    }

    /**
     * Net receivable and payable per unit over [nestBegin, startBillTime): what payables adds less
     * what arapPeriods takes off, one entry per unit passed in.
     */
    @Override
    public List<PeriodARAP> receivables(List<BusinessUnits> businessUnits, Date nestBegin, Date startBillTime) {
        List<PeriodARAP> added = payables(businessUnits, nestBegin, startBillTime);
        List<PeriodARAP> decreased = arapPeriods(businessUnits, nestBegin, startBillTime);
        // Entries are paired by index. Both lists are built by walking businessUnits in order with
        // one entry per unit, so index i always refers to the same unit. An added payable of 500
        // and a decrease of 320 give 180, and null counts as zero.
        for (int i = 0; i < added.size(); i++) {
            PeriodARAP arap = added.get(i);
            PeriodARAP dec = decreased.get(i);
            arap.setPayable(zeroIfNull(arap.getPayable()).subtract(zeroIfNull(dec.getPayable())));
            arap.setReceivable(zeroIfNull(arap.getReceivable()).subtract(zeroIfNull(dec.getReceivable())));
        }
        return added;
    }

    private static BigDecimal zeroIfNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * Sums arap per business unit, taking purchase bills as payable and delivery bills as
     * receivable. The period is half-open, from startBillTime up to but not including endBillTime,
     * and no state filter is applied.
     */
    @Override
    public List<PeriodARAP> payables(List<BusinessUnits> businessUnits, Date startBillTime, Date endBillTime) {
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("startBillTime", startBillTime);
        paramValueMap.put("endBillTime", endBillTime);

        List<PeriodARAP> ret = new ArrayList<PeriodARAP>();
        // The left join yields a row with a null pbu for bills that have no unit. The null check
        // below drops those rows.
        String joinAndWhereStr = " p left join p.businessUnit pbu  where p.billDate>=:startBillTime and p.billDate < :endBillTime  group by pbu";
        String aphql = "select pbu,sum(p.arap) from ProductPurchaseMaster "+joinAndWhereStr;
        List<Object[]> aps = this.findListByMap(aphql, paramValueMap);

        String arhql = "select pbu,sum(p.arap) from ProductDeliveryMaster "+joinAndWhereStr;
        List<Object[]> ars = this.findListByMap(arhql, paramValueMap);

        // Builds one PeriodARAP per unit passed in, in input order, matching rows by unit id. A
        // unit with no bills keeps the values set by init().
        for (BusinessUnits unit : businessUnits) {
            PeriodARAP arap = new PeriodARAP().init();
            arap.setBusinessUnits(unit);
            for (Object[] objects : aps) {
                BusinessUnits unittmp = (BusinessUnits) objects[0];
                if (null != unittmp && Objects.equals(unit.getId(), unittmp.getId())) {
                    // A plain set is enough, because grouping by pbu gives at most one row per
                    // unit.
                    arap.setPayable((BigDecimal) objects[1]);
                }
            }
            for (Object[] objects : ars) {
                BusinessUnits unittmp = (BusinessUnits) objects[0];
                if (null != unittmp && Objects.equals(unit.getId(), unittmp.getId())) {
                    arap.setReceivable((BigDecimal) objects[1]);
                }
            }
            ret.add(arap);
        }
        return ret;
    }

    /**
     * Sums, per unit and over a half-open period, the amounts that receivables subtracts. Payables
     * use paid on purchase order bills, arap on purchase returns, and paid plus discount on
     * outgoing account bills. Receivables use the delivery-side counterparts and incoming account
     * bills.
     */
    @Override
    public List<PeriodARAP> arapPeriods(List<BusinessUnits> businessUnits, Date startBillTime, Date endBillTime) {
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("startBillTime", startBillTime);
        paramValueMap.put("endBillTime", endBillTime);

        List<PeriodARAP> ret = new ArrayList<PeriodARAP>();

        String joinAndWhereStr = " p left join p.businessUnit pbu  where p.billDate>=:startBillTime and p.billDate < :endBillTime  group by pbu";
        String aporderhql = "select pbu,sum(p.paid) from ProductOrderBillPurchaseMaster "+joinAndWhereStr;
        List<Object[]> aporders = this.findListByMap(aporderhql, paramValueMap);
        String apreturnhql = "select pbu,sum(p.arap) from ProductPurchaseReturnMaster "+joinAndWhereStr;
        List<Object[]> apreturns = this.findListByMap(apreturnhql, paramValueMap);
        // The discount counts together with the payment, so paid 90 with discount 10 contributes
        // 100.
        String apaohql = "select pbu,sum(p.paid+p.discount) from AccountOutMaster "+joinAndWhereStr;
        List<Object[]> apaos = this.findListByMap(apaohql, paramValueMap);

        String arorderhql = "select pbu,sum(p.paid) from ProductOrderBillDeliveryMaster "+joinAndWhereStr;
        List<Object[]> arorders = this.findListByMap(arorderhql, paramValueMap);
        String arreturnhql = "select pbu,sum(p.arap) from ProductDeliveryReturnMaster "+joinAndWhereStr;
        List<Object[]> arreturns = this.findListByMap(arreturnhql, paramValueMap);
        String araihql = "select pbu,sum(p.paid+p.discount) from AccountInMaster "+joinAndWhereStr;
        List<Object[]> arais = this.findListByMap(araihql, paramValueMap);

        for (BusinessUnits unit : businessUnits) {
            PeriodARAP arap = new PeriodARAP().init();
            arap.setBusinessUnits(unit);
            for (Object[] objects : aporders) {
                BusinessUnits unittmp=(BusinessUnits) objects[0];
                if (null != unittmp && Objects.equals(unit.getId(), unittmp.getId())){
                    // add is called on the current value, so getPayable and getReceivable must
                    // start non-null from init().
                    arap.setPayable(arap.getPayable().add((BigDecimal) objects[1]));
                }
            }
            for (Object[] objects : apreturns) {
                BusinessUnits unittmp=(BusinessUnits) objects[0];
                if (null != unittmp && Objects.equals(unit.getId(), unittmp.getId())){
                    arap.setPayable(arap.getPayable().add((BigDecimal) objects[1]));
                }
            }
            for (Object[] objects : apaos) {
                BusinessUnits unittmp=(BusinessUnits) objects[0];
                if (null != unittmp && Objects.equals(unit.getId(), unittmp.getId())){
                    arap.setPayable(arap.getPayable().add((BigDecimal) objects[1]));
                }
            }
            for (Object[] objects : arorders) {
                BusinessUnits unittmp=(BusinessUnits) objects[0];
                if (null != unittmp && Objects.equals(unit.getId(), unittmp.getId())){
                    arap.setReceivable(arap.getReceivable().add((BigDecimal) objects[1]));
                }
            }
            for (Object[] objects : arreturns) {
                BusinessUnits unittmp=(BusinessUnits) objects[0];
                if (null != unittmp && Objects.equals(unit.getId(), unittmp.getId())){
                    arap.setReceivable(arap.getReceivable().add((BigDecimal) objects[1]));
                }
            }
            for (Object[] objects : arais) {
                BusinessUnits unittmp=(BusinessUnits) objects[0];
                if (null != unittmp && Objects.equals(unit.getId(), unittmp.getId())){
                    arap.setReceivable(arap.getReceivable().add((BigDecimal) objects[1]));
                }
            }
            ret.add(arap);
        }
        return ret;
    }

    @Override
    public List<BillBaseInfo> billInfoByUnit(BusinessUnits unit, Date startBillTime, Date endBillTime) {
        // The range is inclusive at both ends, unlike the half-open range in payables. The
        // trailing space lets the later "and o.paid>0" attach without a separator of its own.
        String whereStr = " o where o.businessUnit =:unit and o.billDate>=:startBillTime and o.billDate<=:endBillTime ";
        String productCommonhql = "from ProductCommonMaster ";
        String accoutCommonhql = "from AccountCommonMaster ";
        String orderCommonhql ="from ProductOrderBillMaster ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("unit", unit);
        paramValueMap.put("startBillTime", startBillTime);
        paramValueMap.put("endBillTime", endBillTime);
        // HQL on a base master returns subclass instances, which the to*BillInfo methods classify
        // with instanceof. Only product bills with a positive arap are listed.
        List<ProductCommonMaster> pcmasters = this.findListByMap(productCommonhql+whereStr+" and o.arap>0", paramValueMap);

        List<BillBaseInfo> arapBills = new ArrayList<BillBaseInfo>();
        for (ProductCommonMaster pcmaster : pcmasters) {
            BillBaseInfo tmpInfo= toProductBillInfo(pcmaster);
            arapBills.add(tmpInfo);
        }

        List<AccountCommonMaster> acmasters = this.findListByMap(accoutCommonhql+whereStr+" and (o.paid+o.discount)>0", paramValueMap);

        for (AccountCommonMaster acmaster : acmasters) {
            BillBaseInfo tmpInfo= toAccountBillInfo(acmaster);
            arapBills.add(tmpInfo);
        }
        List<ProductOrderBillMaster> ormasters = this.findListByMap(orderCommonhql+whereStr+"and o.paid>0", paramValueMap);

        for (ProductOrderBillMaster ormaster : ormasters) {
            BillBaseInfo tmpInfo= toOrderBillInfo(ormaster);
            arapBills.add(tmpInfo);
        }
        // The three bill families are merged into one list and then sorted with
        // BillBaseInfo.DATECOMPARATOR.
        Collections.sort(arapBills, BillBaseInfo.DATECOMPARATOR);
        return arapBills;
    }

    /**
     * Delivery order bills get 8 and purchase order bills get 7; any other subclass leaves the
     * bill type unset. Amount and discount are fixed at zero, and the employee must be non-null
     * here.
     */
    private BillBaseInfo toOrderBillInfo(ProductOrderBillMaster ormaster) {
        BillBaseInfo billInfo = new BillBaseInfo();
        if (ormaster instanceof ProductOrderBillDeliveryMaster) {
            billInfo.setBillType(8);
        }else if (ormaster instanceof ProductOrderBillPurchaseMaster) {
            billInfo.setBillType(7);
        }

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
     * Outgoing account bills get 4 and incoming ones get 3. arap is zero, the payment goes to
     * paidArap, and the employee must be non-null.
     */
    private BillBaseInfo toAccountBillInfo(AccountCommonMaster acmaster) {
        BillBaseInfo billInfo = new BillBaseInfo();
        if (acmaster instanceof AccountOutMaster ) {
            billInfo.setBillType(4);
        }else if (acmaster instanceof AccountInMaster) {
            billInfo.setBillType(3);

        }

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
     * The types are 1 for purchase, 11 for purchase return, 2 for delivery and 12 for delivery
     * return. A missing employee becomes an empty string.
     */
    private BillBaseInfo toProductBillInfo(ProductCommonMaster pcmaster) {
        BillBaseInfo billInfo = new BillBaseInfo();
        if (pcmaster instanceof ProductPurchaseMaster) {
            billInfo.setBillType(1);
        }else if (pcmaster instanceof ProductPurchaseReturnMaster) {
            billInfo.setBillType(11);
        } else if (pcmaster instanceof ProductDeliveryMaster) {
            billInfo.setBillType(2);
        } else if (pcmaster instanceof ProductDeliveryReturnMaster) {
            billInfo.setBillType(12);
        }
        billInfo.setId(pcmaster.getId());
        billInfo.setBillDate(pcmaster.getBillDate());
        billInfo.setItem(pcmaster.getItem());
        billInfo.setAmount(pcmaster.getAmount());
        billInfo.setArap(pcmaster.getArap());
        billInfo.setPaidArap(pcmaster.getPaidArap());
        billInfo.setDiscount(pcmaster.getDiscount());
        billInfo.setEmployee(pcmaster.getEmployee() == null ? "" : pcmaster.getEmployee().getName());
        return billInfo;
    }

    /**
     * Delivery exchange bills get 18 and purchase exchange bills get 17, with a missing employee
     * becoming an empty string.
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
        billInfo.setEmployee(pemaster.getEmployee() == null ? "" : pemaster.getEmployee().getName());
        return billInfo;
    }

    /**
     * The comparison is case-insensitive and the last matching test wins. Names that match nothing
     * default to true; for example, "InventoryLossMaster" gives false and "ProductPurchaseMaster"
     * gives true.
     */
    private boolean isPositiveBusinessType(String businessTypeStr) {
		Boolean isPositive=true; 
		String businessType=businessTypeStr.toLowerCase();
		if (businessType.equals(productPurchaseMasterName.toLowerCase())) {
			isPositive=true;
		}
		if (businessType.equals(productDeliveryMasterName.toLowerCase())) {
			isPositive=false;
		}
		
		if(businessType.equals(productPurchaseReturnMasterName.toLowerCase())){
			isPositive=false;
		}
		
		if(businessType.equals(productDeliveryReturnMasterName.toLowerCase())){
			isPositive=true;
		}
		
		
		if(businessType.equals(productTransferOutName.toLowerCase())){
			isPositive=false;
		}
		if(businessType.equals(productTransferInName.toLowerCase())){
			isPositive=true;
		}
		if(businessType.equals(inventoryProfitMasterName.toLowerCase())){
			isPositive=true;
		}
		if(businessType.equals(inventoryLossMasterName.toLowerCase())){
			isPositive=false;
		}
		return isPositive;
	}

    /**
     * Lowercases the input and compares it with each known name, returning 0 when nothing matches.
     * "ProductTransferDiffMasterIn" becomes "producttransferdiffmasterin" and gives 141. The
     * dismantle tests use endsWith, so the plain name and its In and Out forms all give 20.
     */
    private int toBusinessTypeId(String businessType) {
        int bID=0;
        businessType=businessType.toLowerCase();
        if (businessType.equals(productPurchaseMasterName.toLowerCase())) {
            bID=1;
        }
        if (businessType.equals(productDeliveryMasterName.toLowerCase())) {
            bID=2;
        }

        if(businessType.equals(productPurchaseReturnMasterName.toLowerCase())){
            bID=11;
        }

        if(businessType.equals(productDeliveryReturnMasterName.toLowerCase())){
            bID=12;
        }

        if(businessType.equals(inventoryProfitMasterName.toLowerCase())){
            bID=5;
        }
        if(businessType.equals(inventoryLossMasterName.toLowerCase())){
            bID=6;
        }

        if(businessType.equals("ProductTransferSameMasterOut".toLowerCase())){
            bID=132;
        }
        if(businessType.equals("ProductTransferSameMasterIn".toLowerCase())){
            bID=131;
        }
        if(businessType.equals("ProductTransferDiffMasterOut".toLowerCase())){
            bID=142;
        }
        if(businessType.equals("ProductTransferDiffMasterIn".toLowerCase())){
            bID=141;
        }
        if(businessType.endsWith(productDismantleMasterName.toLowerCase() + "in")) {
            bID=20;
        }
        if(businessType.endsWith(productDismantleMasterName.toLowerCase() + "out")){
            bID=20;
        }
        if(businessType.endsWith(productDismantleMasterName.toLowerCase())){
            bID=20;
        }
        return bID;
    }

    @Resource
    public void setProductUnitRelationDao(ProductUnitRelationDao productUnitRelationDao) {
        this.productUnitRelationDao = productUnitRelationDao;
    }
}
