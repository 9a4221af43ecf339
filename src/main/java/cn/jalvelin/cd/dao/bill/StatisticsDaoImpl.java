/*
 * Builds stock and accounting report rows by composing HQL strings, running them through findByHql
 * from BaseDao, and reading each Object[] result row by column position into Summary, Detail,
 * GrossProfitSummary, GrossProfitDetail, PeriodARAP or BillBaseInfo values. The quantity methods
 * follow one pattern: a select list, a "from ... where d.id>0" head, filter clauses from
 * appendFilters, appendOutFilters or appendInFilters, then appendDateRange, then an optional group
 * by. Each filter helper adds its "in (:name)" clause together with the matching map entry.
 * Transfer bills are queried twice, once for their sending side and once for their receiving side,
 * before the other bill types. getBusinessTypeId turns each row's bill class, read from type(m),
 * into a numeric code, and the string fields near the end of the class hold the entity names and
 * group keys that caller input is compared against.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.dao.bill.StatisticsDao;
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
 * The bean keeps no per-call state: each query method creates its own HQL buffer and parameter map
 * and only reads the fields.
 */
@Repository("statisticsDao")
public class StatisticsDaoImpl extends BaseDao implements StatisticsDao {
    private ProductStockDetailDao productStockDetailDao;

    /**
     * Setter injection: the container calls this with the ProductStockDetailDao bean once the
     * repository is created.
     */
    @Resource
    public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao) {
        this.productStockDetailDao = productStockDetailDao;
    }


    /**
     * Returns quantity and amount summaries per product and bill subclass. masterName is a comma
     * list of entity names that may also carry the pseudo names ProductTransferOut and
     * ProductTransferIn. businessType is a comma list of bill classes pasted into "type(m) in
     * (...)", and groupby is one of the group keys or blank. Transfer rows come first, then one
     * query per remaining name in masterName, and all rows end up in one list in that order.
     * masterName and businessType must be non-null, because both are dereferenced without a check
     * further down.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Summary> getTransferSummaries(String masterName, Long[] warehouses,
                                              Long[] employees, Long[] businessUnits, Long[] products, String businessType,
                                              Date startBillTime, Date endBillTime, String groupby) {
        // These three strings are concatenated into the HQL text rather than bound as parameters,
        // so they are checked before any query is built; a bad token stops the call with
        // IllegalArgumentException.
        checkHqlNames(masterName);
        checkHqlNames(businessType);
        checkHqlNames(groupby);
        List<Summary> summarys = new ArrayList<Summary>();
        StringBuffer hql = new StringBuffer();
        // The transfer queries filter only on warehouse, employee and product, so they run only
        // when no business units were requested; a business-unit filter leaves this method with no
        // transfer rows.
        if (ArrayUtils.isEmpty(businessUnits)) {
            // This is a substring test on the whole comma list, so
            // "ProductTransferOut,ProductCommonMaster" enables the sending side.
            if (masterName.contains(productTransferOutType)) {
                // Reassigning the parameter also changes groupby for the receiving-side block and
                // for the later loop over the other masters. So whenever a transfer pseudo name is
                // present, a blank groupby becomes "warehouse" for all of them.
                if (StringUtils.isBlank(groupby)) {
                    groupby = warehouseGroupKey;
                }
                // Column 0 is the sending warehouse or employee, chosen to match the group by
                // added below.
                if (warehouseGroupKey.equals(groupby)) {
                    hql.append("select m.outWarehouse,d.product,sum(d.quantity),sum(d.amount),type(m),d.productUnit from ProductTransferMaster m inner join m.details d where d.id>0");
                } else if (employeeGroupKey.equals(groupby)) {
                    hql.append("select m.outEmployee,d.product,sum(d.quantity),sum(d.amount),type(m),d.productUnit  from ProductTransferMaster m inner join m.details d where d.id>0");
                }
                // A fresh map per query keeps parameter names from an earlier query out of this
                // one.
                Map<String, Object> paraValueMap = new HashMap<String, Object>();
                this.appendOutFilters(hql, paraValueMap, warehouses, employees, products);
                this.appendDateRange(hql, paraValueMap, startBillTime, endBillTime);

                // The caller's list is pasted as is, for example
                // "ProductTransferDiffMaster,ProductTransferSameMaster", which limits rows to
                // those subclasses of ProductTransferMaster.
                if (null != businessType && !"".equals(businessType)) {
                    hql.append("  and  type(m) in (" + businessType + ")");
                }
                if (null == groupby || "".equals(groupby)) {
                    hql.append("  group by type(m),d.product");
                } else {
                    // The grouping keeps one row per sending party, bill subclass and product, so
                    // the Same and Diff transfer kinds stay apart; type(m) must be grouped because
                    // it is selected.
                    if (groupby.equals("warehouse")) {
                        hql.append("  group by m.outWarehouse.id,type(m),d.product");
                    }
                    if (groupby.equals("employee")) {
                        hql.append("  group by m.outEmployee.id,type(m),d.product");
                    }
                }
                // The parameter names in the query text are exactly the map keys added by the
                // filter helpers and appendDateRange.
                List<Object> list = findByHql(hql.toString(), paraValueMap);
                for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
                    // Row layout: 0 is the grouped warehouse or employee, 1 product, 2 summed
                    // quantity, 3 summed amount, 4 the bill's class, 5 unit. The class prints as
                    // "class cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster", which is cut to
                    // the simple name plus "Out", for example ProductTransferDiffMasterOut, giving
                    // 142.
                    Object[] objs = (Object[]) obj;
                    Summary summary = new Summary();

                    // objs[0] holds a Warehouse or an Employee depending on the select built
                    // above, so the cast follows the same groupby test.
                    if (groupby.equals(warehouseGroupKey)) {
                        summary.setWarehouse((Warehouse) objs[0]);
                    } else if (groupby.equals(employeeGroupKey)) {
                        summary.setEmployee((Employee) objs[0]);
                    }
                    Product product = (Product) objs[1];
                    summary.setProduct(product);

                    // On the sending side, quantity and amount are kept as summed.
                    summary.setQuantity((BigDecimal) objs[2]);
                    summary.setAmount((BigDecimal) objs[3]);
                    if (null != objs[5]) {
                        summary.setProductUnit(objs[5].toString());
                    }
                    // 取出业务类型
                    summary.setBusinessType(this.getBusinessTypeId(objs[4].toString().replace("class", "").trim()
                            .replace("cn.jalvelin.cd.domain.bill.", "") + "Out"));
                    summarys.add(summary);
                }
            }
            // Runs independently of the sending side; when masterName names both, the result holds
            // sending rows followed by receiving rows.
            if (masterName.contains(productTransferInType)) {
                // The buffer still holds the sending-side query, so it is emptied before reuse.
                hql.delete(0, hql.length());
                if (StringUtils.isBlank(groupby)) {
                    groupby = warehouseGroupKey;
                }
                // Any groupby other than "warehouse" selects the receiving employee here, while
                // the group by below handles only warehouse and employee.
                if (groupby.equals(warehouseGroupKey)) {
                    hql.append("select m.inWarehouse,d.product,sum(d.quantity),sum(d.amount),type(m),d.productUnit  from ProductTransferMaster m inner join m.details d where d.id>0");
                } else {
                    hql.append("select m.inEmployee,d.product,sum(d.quantity),sum(d.amount),type(m),d.productUnit from ProductTransferMaster m inner join m.details d where d.id>0");
                }
                Map<String, Object> paraValueMap = new HashMap<String, Object>();
                this.appendInFilters(hql, paraValueMap, warehouses, employees, products);
                this.appendDateRange(hql, paraValueMap, startBillTime, endBillTime);

                // The warehouse case groups by the entity itself and the employee case by its id;
                // both also group by product and bill subclass.
                if (groupby.equals(warehouseGroupKey)) {
                    hql.append("  group by m.inWarehouse,d.product,type(m)");
                } else if (groupby.equals(employeeGroupKey)) {
                    hql.append("  group by m.inEmployee.id,d.product,type(m)");
                }
                // Rows are read with the same column layout as on the sending side.
                List<Object> list = findByHql(hql.toString(), paraValueMap);
                for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
                    Object[] objs = (Object[]) obj;
                    Summary summary = new Summary();

                    if (groupby.equals(warehouseGroupKey)) {
                        summary.setWarehouse((Warehouse) objs[0]);
                    } else if (groupby.equals(employeeGroupKey)) {
                        summary.setEmployee((Employee) objs[0]);
                    }
                    Product product = (Product) objs[1];
                    summary.setProduct(product);
                    // 取得明细的实际数量
                    summary.setQuantity((BigDecimal) objs[2]);
                    // The receiving side negates the amount but keeps the quantity. Example: one
                    // transfer line of 10 units worth 50 yields a sending row with quantity 10 and
                    // amount 50, and a receiving row with quantity 10 and amount -50.
                    summary.setAmount(((BigDecimal) objs[3]).negate());

                    if (null != objs[5]) {
                        summary.setProductUnit(objs[5].toString());
                    }
                    // Logs the class of the type(m) value for every row at info level.
                    logger.info("----------" + objs[4].getClass().getSimpleName());
                    summary.setBusinessType(this.getBusinessTypeId(objs[4].toString().replace("class", "").trim()
                            .replace("cn.jalvelin.cd.domain.bill.", "") + "In"));
                    summarys.add(summary);
                }
            }
        }

        // Strips the pseudo names so only real entity names remain. Example:
        // "ProductTransferOut,ProductCommonMaster" becomes ",ProductCommonMaster", and the empty
        // first token is skipped by the check inside the loop.
        masterName = masterName.replace(productTransferOutType, "").replace(productTransferInType, "");
        // Transfer subclasses mean nothing to the other masters, so they become 0 while the list
        // keeps its shape: "ProductTransferDiffMaster,ProductDeliveryMaster" turns into
        // "0,ProductDeliveryMaster". This line runs even when no transfer was requested.
        businessType = businessType.replace(this.productTransferDiffMasterType, "0").replace(
                this.productTransferSameMasterType, "0");
        String[] arrMasterName = masterName.split(",");
        for (int i = 0; i < arrMasterName.length; i++) {
            if (null != arrMasterName[i] && !"".equals(arrMasterName[i])) {
                // A name is queried when it contains the key "product" (a case-sensitive test) or
                // when no business units were passed.
                if (arrMasterName[i].contains(productGroupKey) ||
                        (ArrayUtils.isNotEmpty(businessUnits)) == false) {
                    hql.delete(0, hql.length());
                    // Base columns are 0 warehouse, 1 employee, 2 product, 3 summed quantity, 4
                    // bill class and 5 unit. Names containing "product" in any case add 6 business
                    // unit and 7 summed amount; other names, such as inventory masters, return no
                    // amount.
                    hql.append("select m.warehouse,m.employee,d.product,sum(d.quantity),type(m),d.productUnit ");
                    if (null != arrMasterName[i]
                            && arrMasterName[i].toLowerCase().contains(productGroupKey.toLowerCase())) {
                        hql.append(",m.businessUnit,sum(d.amount)");
                    }
                    // The entity name comes straight from masterName, which checkHqlNames has
                    // limited to letters, digits, underscores and dots.
                    hql.append("  from " + arrMasterName[i] + " m inner join m.details d where d.id>0");
                    Map<String, Object> paraValueMap = new HashMap<String, Object>();
                    // Unlike the transfer filters, this adds the m.businessUnit.id filter when
                    // business units are given.
                    this.appendFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
                    if (null != businessType && !"".equals(businessType)) {
                        hql.append("  and  type(m) in (" + businessType + ")");
                    }
                    this.appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
                    // Grouping by "businessType" keeps only bill subclass and product. Any other
                    // key becomes a property path, so "employee" yields "group by
                    // m.employee.id,type(m),d.product". A blank groupby falls back to bill
                    // subclass and product.
                    if (null != arrMasterName[i] && arrMasterName[i].contains(productGroupKey)) {
                        if (null != groupby && !"".equals(groupby)) {
                            if (businessTypeGroupKey.equals(groupby)) {
                                hql.append("  group by type(m),d.product");
                            } else {
                                hql.append("  group by m." + groupby + ".id,type(m),d.product");
                            }
                        } else {
                            hql.append("  group by type(m),d.product");
                        }
                    } else {
                        if (null != groupby && !"".equals(groupby)) {
                            if (!businessUnitGroupKey.equals(groupby)) {
                                if (businessTypeGroupKey.equals(groupby)) {
                                    hql.append("  group by type(m),d.product");
                                } else {
                                    hql.append("  group by m." + groupby + ".id,type(m),d.product");
                                }
                            }
                        } else {
                            hql.append("  group by type(m),d.product");
                        }
                    }
                    // Each row is read by position using the layout chosen above for this name.
                    List<Object> list = findByHql(hql.toString(), paraValueMap);
                    for (int k = 0; k < list.size(); k++) {
                        Object obj = list.get(k);
                        Object[] objs = (Object[]) obj;
                        Summary summary = new Summary();

                        // With a warehouse or employee grouping only that party is set; with no
                        // grouping both are copied from the row.
                        if (null != groupby && !"".equals(groupby)) {
                            if (warehouseGroupKey.equals(groupby)) {
                                summary.setWarehouse((Warehouse) objs[0]);
                            } else if (employeeGroupKey.equals(groupby)) {
                                summary.setEmployee((Employee) objs[1]);
                            }
                        } else {
                            summary.setWarehouse((Warehouse) objs[0]);
                            summary.setEmployee((Employee) objs[1]);
                        }
                        Product product = (Product) objs[2];
                        summary.setProduct(product);
                        // Turns type(m) output such as "class
                        // cn.jalvelin.cd.domain.bill.ProductDeliveryMaster" into
                        // "ProductDeliveryMaster", which getBusinessTypeId maps to 2.
                        String businessTypeStr = objs[4].toString().replace("class", "").trim()
                                .replace("cn.jalvelin.cd.domain.bill.", "");
                        summary.setBusinessType(this.getBusinessTypeId(businessTypeStr));
                        if (isPositiveBusinessType(businessTypeStr)) {
                            summary.setQuantity((BigDecimal) objs[3]);
                        } else {
                            summary.setQuantity((BigDecimal) objs[3]);
                        }

                        // Columns 6 and 7 exist only in the wider select used for names containing
                        // "product", so this test must match the one that built the select.
                        if (null != arrMasterName[i]
                                && arrMasterName[i].toLowerCase().contains(productGroupKey.toLowerCase())) {
                            // The business unit is copied only when grouping by business unit.
                            if (null != groupby && businessUnitGroupKey.equals(groupby)) {
                                summary.setBusinessUnit((BusinessUnits) objs[6]);
                            }
                            if (isPositiveBusinessType(businessTypeStr)) {
                                summary.setAmount((BigDecimal) objs[7]);
                            } else {
                                summary.setAmount((BigDecimal) objs[7]);
                            }
                        }
                        // A null unit leaves productUnit unset rather than storing the text
                        // "null".
                        if (null != objs[5]) {
                            summary.setProductUnit(objs[5].toString());
                        }
                        summarys.add(summary);
                    }
                }
            }
        }
        logger.debug("summarys.size()========" + summarys.size());

        return summarys;
    }

    /**
     * Throws IllegalArgumentException for any comma-separated token that, after trimming, holds a
     * character other than a letter, digit, underscore or dot. A null argument returns at once,
     * and an empty token passes. Example: "ProductDeliveryMaster, InventoryLossMaster" passes
     * because the space is trimmed, while "A B" fails on the inner space.
     * Character.isLetterOrDigit accepts letters of any script, not only ASCII.
     */
    private static void checkHqlNames(String names) {
        if (null == names) {
            return;
        }
        for (String name : names.split(",")) {
            String token = name.trim();
            for (int i = 0; i < token.length(); i++) {
                char c = token.charAt(i);
                if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                    throw new IllegalArgumentException("Invalid name: " + token);
                }
            }
        }
    }

    /**
     * Compares the class name with the constants, ignoring case, and starts from true, so any name
     * not listed counts as positive. ProductPurchaseMaster, ProductDeliveryReturnMaster,
     * InventoryProfitMaster and ProductTransferIn give true; ProductDeliveryMaster,
     * ProductPurchaseReturnMaster, InventoryLossMaster and ProductTransferOut give false. The
     * names are distinct, so at most one test matches and the order of the tests does not matter.
     */
    private boolean isPositiveBusinessType(String businessTypeStr) {
        Boolean isPositive = true;
        String businessType = businessTypeStr.toLowerCase();
        if (businessType.equals(this.productPurchaseMasterType.toLowerCase())) {
            isPositive = true;
        }
        if (businessType.equals(this.productDeliveryMasterType.toLowerCase())) {
            isPositive = false;
        }
        if (businessType.equals(this.productPurchaseReturnMasterType.toLowerCase())) {
            isPositive = false;
        }
        if (businessType.equals(this.productDeliveryReturnMasterType.toLowerCase())) {
            isPositive = true;
        }
        if (businessType.equals(this.productTransferOutType.toLowerCase())) {
            isPositive = false;
        }
        if (businessType.equals(this.productTransferInType.toLowerCase())) {
            isPositive = true;
        }
        if (businessType.equals(this.inventoryProfitMasterType.toLowerCase())) {
            isPositive = true;
        }
        if (businessType.equals(this.inventoryLossMasterType.toLowerCase())) {
            isPositive = false;
        }
        return isPositive;
    }

    // 获取业务类型代号
    private int getBusinessTypeId(String businessType) {
        // Exact match ignoring case against fixed names; anything else, including a bare
        // "ProductTransferMaster" with no Out or In suffix, gives 0. Example:
        // "ProductTransferSameMasterIn" gives 131 and "ProductPurchaseReturnMaster" gives 11.
        // toProductBillInfo uses the same codes 1, 2, 11 and 12 as bill types for the same
        // classes.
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
        if (businessType.equals("ProductTransferSameMasterOut".toLowerCase())) {
            bID = 132;
        }
        if (businessType.equals("ProductTransferSameMasterIn".toLowerCase())) {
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

    /**
     * Per-line counterpart of getTransferSummaries. It uses the same masterName and businessType
     * conventions and the same transfer-first order, but no grouping, so each detail line of a
     * bill becomes one Detail carrying its item, bill date and master id.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Detail> getTransferDetails(String masterName, Long[] warehouses,
                                           Long[] employees, Long[] businessUnits, Long[] products, String businessType,
                                           Date startBillTime, Date endBillTime) {
        // Both strings are pasted into the HQL; this method takes no groupby to check.
        checkHqlNames(masterName);
        checkHqlNames(businessType);
        List<Detail> details = new ArrayList<Detail>();
        StringBuffer hql = new StringBuffer();
        if (ArrayUtils.isEmpty(businessUnits)) {
            if (masterName.contains(productTransferOutType)) {
                // Columns are 0 sending warehouse, 1 sending employee, 2 product, 3 quantity, 4
                // item, 5 bill date, 6 amount, 7 master id, 8 bill class and 9 unit.
                hql.append("select m.outWarehouse,m.outEmployee,d.product,d.quantity,m.item,m.billDate,d.amount,d.master.id,type(m),d.productUnit");
                hql.append("  from  ProductTransferMaster  m inner join m.details d where d.id>0");

                Map<String, Object> paraValueMap = new HashMap<String, Object>();
                appendOutFilters(hql, paraValueMap, warehouses, employees, products);
                this.appendDateRange(hql, paraValueMap, startBillTime, endBillTime);

                if (null != businessType && !"".equals(businessType)) {
                    hql.append("  and  type(m) in (" + businessType + ")");
                }
                List<Object> list = findByHql(hql.toString(), paraValueMap);
                for (int k = 0; k < list.size(); k++) {
                    Object obj = list.get(k);
                    Object[] objs = (Object[]) obj;
                    Detail detail = new Detail();
                    detail.setWarehouse((Warehouse) objs[0]);
                    detail.setEmployee((Employee) objs[1]);
                    Product product = (Product) objs[2];
                    detail.setProduct(product);
                    // Here the sending side negates the quantity and keeps the amount, the reverse
                    // of the receiving side below. Example: a line of 10 units worth 50 gives a
                    // sending detail of -10 and 50, and a receiving detail of 10 and -50.
                    detail.setQuantity(((BigDecimal) objs[3]).negate());
                    detail.setItem((String) objs[4]);
                    detail.setBillDate((Date) objs[5]);
                    detail.setAmount((BigDecimal) objs[6]);
                    detail.setMasterID((Long) objs[7]);
                    if (null != objs[9]) {
                        detail.setProductUnit(objs[9].toString());
                    }
                    // 取出业务类型
                    detail.setBusinessType(this.getBusinessTypeId(objs[8].toString().replace("class", "").trim()
                            .replace("cn.jalvelin.cd.domain.bill.", "") + "Out"));
                    details.add(detail);
                }
            }
            // Same columns as the sending side, taken from the receiving warehouse and employee.
            if (masterName.contains(productTransferInType)) {
                // Clears the sending-side text before the buffer is reused.
                hql.delete(0, hql.length());
                hql.append("select m.inWarehouse,m.inEmployee,d.product,d.quantity,m.item,m.billDate,d.amount,d.master.id,type(m),d.productUnit");
                hql.append("  from  ProductTransferMaster  m inner join m.details d where d.id>0");

                Map<String, Object> paraValueMap = new HashMap<String, Object>();
                appendInFilters(hql, paraValueMap, warehouses, employees, products);
                this.appendDateRange(hql, paraValueMap, startBillTime, endBillTime);

                if (null != businessType && !"".equals(businessType)) {
                    hql.append("  and  type(m) in (" + businessType + ")");
                }
                List<Object> list = findByHql(hql.toString(), paraValueMap);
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
                    detail.setBusinessType(this.getBusinessTypeId(objs[8].toString().replace("class", "").trim()
                            .replace("cn.jalvelin.cd.domain.bill.", "") + "In"));
                    if (null != objs[9]) {
                        detail.setProductUnit(objs[9].toString());
                    }
                    details.add(detail);
                }
            }
        }

        // Same preparation as in getTransferSummaries: the pseudo names are removed and the
        // transfer subclasses in businessType become 0, which again requires a non-null
        // businessType.
        masterName = masterName.replace(productTransferOutType, "").replace(productTransferInType, "");
        businessType = businessType.replace(this.productTransferDiffMasterType, "0").replace(
                this.productTransferSameMasterType, "0");
        String[] arrMasterName = masterName.split(",");
        for (int i = 0; i < arrMasterName.length; i++) {
            if (null != arrMasterName[i] && !"".equals(arrMasterName[i])) {
                // The test here differs from the summaries: a name is skipped only when it
                // contains "InventoryCommonMaster" and business units were given. Example: with
                // businessUnits {3}, "InventoryCommonMaster" is skipped and "ProductCommonMaster"
                // is queried with the business-unit filter; with no business units, both are
                // queried.
                if ((arrMasterName[i].contains(inventoryCommonMasterType) && (ArrayUtils
                        .isNotEmpty(businessUnits)) == true) == false) {
                    hql.delete(0, hql.length());
                    // Columns are 0 warehouse, 1 employee, 2 product, 3 quantity, 4 item, 5 bill
                    // date, 6 master id, 7 bill class and 8 unit; names containing "product" in
                    // any case add 9 business unit and 10 amount.
                    hql.append("select m.warehouse,m.employee,d.product,d.quantity,m.item,m.billDate,d.master.id,type(m),d.productUnit");
                    if (null != arrMasterName[i]
                            && arrMasterName[i].toLowerCase().contains(productGroupKey.toLowerCase())) {
                        hql.append(",m.businessUnit,d.amount");
                    }
                    hql.append("  from " + arrMasterName[i] + " m inner join m.details d where d.id>0");

                    Map<String, Object> paraValueMap = new HashMap<String, Object>();
                    this.appendFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
                    // The date range and business-type clauses both go into the where part, and
                    // with no group by here their order is free.
                    this.appendDateRange(hql, paraValueMap, startBillTime, endBillTime);

                    if (null != businessType && !"".equals(businessType)) {
                        hql.append("  and  type(m) in (" + businessType + ")");
                    }
                    List<Object> list = findByHql(hql.toString(), paraValueMap);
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
                        String BusinessTypeStr = objs[7].toString().replace("class", "").trim()
                                .replace("cn.jalvelin.cd.domain.bill.", "");
                        detail.setBusinessType(this.getBusinessTypeId(BusinessTypeStr));
                        if (null != objs[8]) {
                            detail.setProductUnit(objs[8].toString());
                        }
                        // Only the wider select has columns 9 and 10; other masters leave business
                        // unit and amount unset.
                        if (null != arrMasterName[i]
                                && arrMasterName[i].toLowerCase().contains(productGroupKey.toLowerCase())) {
                            detail.setBusinessUnit((BusinessUnits) objs[9]);
                            detail.setAmount((BigDecimal) objs[10]);
                        }
                        details.add(detail);
                    }
                }
            }
        }
        logger.debug("details.size()========" + details.size());
        return details;
    }

    /**
     * Computes gross profit per group for deliveries net of delivery returns. Two aggregate
     * queries over ProductCommonMaster, one limited to ProductDeliveryMaster and one to
     * ProductDeliveryReturnMaster, each return the amount sum, the cost sum, their difference and
     * the group object at index 3. Each delivery row subtracts the return row whose group object
     * is equal. Return rows with no delivery match are added afterwards with all three sums
     * negated. Example: deliveries of 100, 60, 40 and returns of 20, 12, 8 for one product give
     * 80, 48, 32.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<GrossProfitSummary> getGrossProfitSummaries(Long[] warehouses, Long[] employees,
                                                            Long[] businessUnits, Long[] products, Date startBillTime, Date endBillTime, String groupby) {
        List<GrossProfitSummary> summarys = new ArrayList<GrossProfitSummary>();

        StringBuffer hql = new StringBuffer();
        StringBuffer returnHQL = new StringBuffer();
        hql.delete(0, hql.length());
        returnHQL.delete(0, hql.length());
        hql.append("select sum(d.amount),sum(d.costAmount),sum(d.amount)-sum(d.costAmount)");
        returnHQL.append("select sum(d.amount),sum(d.costAmount),sum(d.amount)-sum(d.costAmount)");
        // One map serves both queries: both receive the same filters and dates under the same
        // names, so the bound values are identical.
        Map<String, Object> paraValueMap = new HashMap<String, Object>();
        // Must add exactly the column that the group by below uses, so that the group object lands
        // at index 3; a blank groupby means product in both places.
        appendGroupColumn(groupby, hql);
        appendGroupColumn(groupby, returnHQL);
        hql.append(getCommonMasterFromClause());
        returnHQL.append(getCommonMasterFromClause());
        hql.append("  and type(m) in (ProductDeliveryMaster)  ");
        returnHQL.append("  and type(m) in (ProductDeliveryReturnMaster)  ");
        appendFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
        appendFilters(returnHQL, paraValueMap, warehouses, employees, businessUnits, products);
        this.appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
        this.appendDateRange(returnHQL, paraValueMap, startBillTime, endBillTime);
        // The grouping key must mirror appendGroupColumn, so the query groups by the same column
        // it selects.
        if (null != groupby && !"".equals(groupby)) {
            if (warehouseGroupKey.equals(groupby)) {
                hql.append(" group by m.warehouse");
                returnHQL.append(" group by m.warehouse");
            }
            if (employeeGroupKey.equals(groupby)) {
                hql.append(" group by m.employee");
                returnHQL.append(" group by m.employee");
            }
            if (businessUnitGroupKey.equals(groupby)) {
                hql.append(" group by m.businessUnit");
                returnHQL.append(" group by m.businessUnit");
            }
            if (productGroupKey.equals(groupby)) {
                hql.append(" group by d.product");
                returnHQL.append(" group by d.product");
            }
        } else {
            hql.append(" group by d.product");
            returnHQL.append(" group by d.product");
        }
        List<Object> list = findByHql(hql.toString(), paraValueMap);
        List<Object> returnList = findByHql(returnHQL.toString(), paraValueMap);
        // A copy, so matched return rows can be removed from it while returnList itself is still
        // being walked.
        List<Object> returnListNotFind = new ArrayList<Object>(returnList);

        for (int k = 0; k < list.size(); k++) {
            Object obj = list.get(k);
            Object[] objs = (Object[]) obj;
            for (int i = 0; i < returnList.size(); i++) {
                Object returnObj = returnList.get(i);
                Object[] returnObjs = (Object[]) returnObj;
                // Rows are matched by equals on the grouped value; each matching return row is
                // taken off the copy so it is not added a second time below.
                if (returnObjs[3].equals(objs[3])) {
                    // Subtracts in place in the delivery row array, whose values are then copied
                    // into the summary.
                    objs[0] = ((BigDecimal) objs[0]).subtract((BigDecimal) returnObjs[0]);
                    objs[1] = ((BigDecimal) objs[1]).subtract((BigDecimal) returnObjs[1]);
                    objs[2] = ((BigDecimal) objs[2]).subtract((BigDecimal) returnObjs[2]);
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
        // Leftover return rows have no delivery counterpart, so their sums are negated. Example: a
        // product with only a return of 5, 3, 2 gives -5, -3, -2.
        for (int i = 0; i < returnListNotFind.size(); i++) {
            Object returnObjNotFind = returnListNotFind.get(i);
            Object[] returnObjsNotFind = (Object[]) returnObjNotFind;
            GrossProfitSummary summary = new GrossProfitSummary();
            summary.setAmount(BigDecimal.ZERO.subtract((BigDecimal) returnObjsNotFind[0]));
            summary.setCostAmount(BigDecimal.ZERO.subtract((BigDecimal) returnObjsNotFind[1]));
            summary.setGrossProfitAmount(BigDecimal.ZERO.subtract((BigDecimal) returnObjsNotFind[2]));
            summary.setGroupByObject(returnObjsNotFind[3]);
            summarys.add(summary);
        }
        logger.debug("summarys.size()========" + summarys.size());
        return summarys;
    }

    /**
     * Returns one row per detail line of delivery and delivery-return bills, ordered by product
     * and then bill date. Return lines get quantity, amount, cost and gross profit multiplied by
     * -1, so summing the rows nets returns against deliveries. Example: a return of 2 units with
     * amount 30 and cost 18 gives -2, -30, -18 and a gross profit of -12. A null cost leaves cost
     * and gross profit unset, while quantity and amount are still filled.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<GrossProfitDetail> getGrossProfitDetails(Long[] warehouses, Long[] employees,
                                                         Long[] businessUnits, Long[] products, Date startBillTime, Date endBillTime) {
        List<GrossProfitDetail> details = new ArrayList<GrossProfitDetail>();
        StringBuffer hql = new StringBuffer();
        hql.delete(0, hql.length());
        // Column 8 is the master entity itself, read for the instanceof test below; columns 9 and
        // 10 are cost and amount, 11 the bill class and 12 the unit.
        hql.append("select m.warehouse,m.employee,m.businessUnit,d.product,d.quantity,m.item,m.billDate,d.master.id,m,d.costAmount,d.amount,type(m),d.productUnit");
        hql.append(getCommonMasterFromClause());
        hql.append("  and type(m) in (ProductDeliveryMaster , ProductDeliveryReturnMaster)  ");

        Map<String, Object> paraValueMap = new HashMap<String, Object>();
        appendFilters(hql, paraValueMap, warehouses, employees, businessUnits, products);
        this.appendDateRange(hql, paraValueMap, startBillTime, endBillTime);
        hql.append("  order by d.product,m.billDate");

        List<Object> list = findByHql(hql.toString(), paraValueMap);
        // Holds -1, the factor that flips the sign of return lines.
        BigDecimal one = new BigDecimal(-1);
        for (int k = 0; k < list.size(); k++) {
            Object obj = list.get(k);
            Object[] objs = (Object[]) obj;
            GrossProfitDetail detail = new GrossProfitDetail();

            // The return test uses the entity's class; the type(m) string is used only for the
            // business-type code.
            if (objs[8] instanceof ProductDeliveryReturnMaster) {
                detail.setQuantity(((BigDecimal) objs[4]).multiply(one));
                BigDecimal costAmount = (BigDecimal) objs[9];
                if (null != costAmount) {
                    detail.setCostAmount(costAmount.multiply(one));
                }
                BigDecimal amount = (BigDecimal) objs[10];
                detail.setAmount(amount.multiply(one));
                if (null != costAmount) {
                    // Gross profit is computed before the sign flip: (30 - 18) * -1 = -12.
                    detail.setGrossProfitAmount(amount.subtract(costAmount).multiply(one));
                }
            } else {
                detail.setQuantity((BigDecimal) objs[4]);
                BigDecimal costAmount = (BigDecimal) objs[9];
                if (null != costAmount) {
                    detail.setCostAmount(costAmount);
                }
                BigDecimal amount = (BigDecimal) objs[10];
                detail.setAmount(amount);
                if (null != costAmount) {
                    detail.setGrossProfitAmount(amount.subtract(costAmount));
                }
            }
            detail.setWarehouse((Warehouse) objs[0]);
            detail.setEmployee((Employee) objs[1]);
            detail.setBusinessUnit((BusinessUnits) objs[2]);
            detail.setProduct((Product) objs[3]);
            detail.setItem((String) objs[5]);
            detail.setBillDate((Date) objs[6]);
            detail.setMasterID((Long) objs[7]);
            detail.setBusinessType(this.getBusinessTypeId(objs[11].toString().replace("class", "").trim()
                    .replace("cn.jalvelin.cd.domain.bill.", "")));
            // Unlike the other methods, a null unit becomes an empty string here.
            detail.setProductUnit((null != objs[12] ? objs[12].toString() : ""));

            details.add(detail);
        }
        logger.debug("details.size()========" + details.size());

        return details;
    }

    /**
     * Appends an inclusive range on m.billDate, always with both bounds, and binds the two dates
     * under fixed names. It adds to the where part, so it must be called before any group by or
     * order by is appended.
     */
    private void appendDateRange(StringBuffer hql, Map<String, Object> paraValueMap, Date startBillTime,
                                 Date endBillTime) {
        hql.append(" and m.billDate>=:startBillTime and m.billDate<=:endBillTime  ");
        paraValueMap.put("startBillTime", startBillTime);
        paraValueMap.put("endBillTime", endBillTime);
    }

    /**
     * Returns a where fragment that limits rows to ProductDeliveryMaster.
     */
    private String getDeliveryTypeClause() {
        return "  and  type(m) in (ProductDeliveryMaster)";
    }

    /**
     * 函数功能说明： 1.在from 处联合查询
     */
    private String getCommonMasterFromClause() {

        // HQL over ProductCommonMaster also returns its subclasses, which type(m) tells apart.
        // "where d.id>0" opens the where clause so every appended filter can start with "and".
        return "  from  ProductCommonMaster  m inner join m.details d where d.id>0";
    }

    /**
     * Adds one "in (:name)" clause per non-empty array and puts the array in the map under that
     * same name. Null or empty arrays add nothing, which means no filter on that field. Clause and
     * map entry are always added together, so the query references only names that are in the map.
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

    /**
     * Adds the grouping column after the three sums so that it is column 3: warehouse, employee,
     * business unit or product, with a blank key meaning product. An unrecognised key adds
     * nothing.
     */
    private void appendGroupColumn(String groupby, StringBuffer hql) {
        if (null != groupby && !"".equals(groupby)) {
            if (warehouseGroupKey.equals(groupby)) {
                hql.append(",m.warehouse");
            }
            if (employeeGroupKey.equals(groupby)) {
                hql.append(",m.employee");
            }
            if (businessUnitGroupKey.equals(groupby)) {
                hql.append(",m.businessUnit");
            }
            if (productGroupKey.equals(groupby)) {
                hql.append(",d.product");
            }
        } else {
            hql.append(",d.product");
        }
    }

    /**
     * Uses the same parameter names as appendFilters but matches the transfer's sending warehouse
     * and employee; transfers get no business-unit filter.
     */
    private void appendOutFilters(StringBuffer hql, Map<String, Object> paraValueMap, Long[] warehouses,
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
     * Counterpart of appendOutFilters for the receiving warehouse and employee.
     */
    private void appendInFilters(StringBuffer hql, Map<String, Object> paraValueMap, Long[] warehouses, Long[] employees,
                                 Long[] products) {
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
     * Entity and bill-class names compared against caller input and type(m) output;
     * getBusinessTypeId uses its own literal copies of these names.
     */
    private String productCommonMasterType = "productCommonMaster"; // 类型常量
    private String inventoryCommonMasterType = "InventoryCommonMaster"; // 类型常量
    private String productPurchaseMasterType = "ProductPurchaseMaster"; // 采购类型常量
    private String productDeliveryMasterType = "ProductDeliveryMaster"; // 销售类型常量
    private String productPurchaseReturnMasterType = "ProductPurchaseReturnMaster"; // 采购退货类型常量
    private String productDeliveryReturnMasterType = "ProductDeliveryReturnMaster"; // 销售退货类型常量
    private String inventoryProfitMasterType = "InventoryProfitMaster"; // 报溢类型常量
    private String inventoryLossMasterType = "InventoryLossMaster"; // 报损类型常量
    /**
     * These are not entity names: callers put them in masterName to ask for the sending or
     * receiving side of ProductTransferMaster, and they are removed before the rest of masterName
     * is used as entity names.
     */
    private String productTransferOutType = "ProductTransferOut"; // 调拨出类型常量
    private String productTransferInType = "ProductTransferIn"; // 调拨入类型常量

    /**
     * Group keys compared with groupby; apart from "businessType", a key is also used as a
     * property of m in "group by m.<key>.id".
     */
    private String productGroupKey = "product"; // product分组常量
    private String warehouseGroupKey = "warehouse"; // warehouse分组常量
    private String businessTypeGroupKey = "businessType"; // businessType分组常量
    private String employeeGroupKey = "employee"; // employee分组常量
    private String businessUnitGroupKey = "businessUnit";

    /**
     * Transfer subclasses that may appear in businessType; they are replaced by 0 before
     * businessType is reused for the other masters.
     */
    private String productTransferDiffMasterType = "ProductTransferDiffMaster";
    private String productTransferSameMasterType = "ProductTransferSameMaster";

    @Override
    public List<Map<String, Object>> queryMapStatistics(Long[] businessUnits,
                                                        Date startBillTime, Date endBillTime) {

        return null;
    }


    @Override
    public List<PeriodARAP> getPeriodARAPsNested(List<BusinessUnits> businessUnits, Date nestBegin, Date startBillTime) {
        return null;
    }

    /**
     * Takes payable per business unit from the arap sum of purchase bills, and receivable from the
     * arap sum of delivery bills, over billDate in [start, end) with the end excluded. The output
     * has one PeriodARAP per unit in the order given, starting from init() and then overwritten by
     * the matching row. A unit without bills keeps its init() values. Example: purchases of 300
     * for unit A only give A a payable of 300, while unit B keeps its initial values.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<PeriodARAP> getPeriodARAPs(List<BusinessUnits> businessUnits, Date startBillTime, Date endBillTime) {
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("startBillTime", startBillTime);
        paramValueMap.put("endBillTime", endBillTime);
        List<PeriodARAP> ret = new ArrayList<PeriodARAP>();
        // The left join keeps bills without a business unit, which group under a null unit that
        // the loop below skips. Each result row is [unit, sum].
        String joinAndWhereStr = " p left join p.businessUnit pbu  where p.billDate>=:startBillTime and p.billDate < :endBillTime  group by pbu";
        //采购单
        String aphql = "select pbu,sum(p.arap) from ProductPurchaseMaster " + joinAndWhereStr;
        List<Object[]> aps = findByHql(aphql, paramValueMap);
        //销售单
        String arhql = "select pbu,sum(p.arap) from ProductDeliveryMaster " + joinAndWhereStr;
        List<Object[]> ars = findByHql(arhql, paramValueMap);
        for (BusinessUnits unit : businessUnits) {
            PeriodARAP arap = new PeriodARAP().init();
            arap.setBusinessUnits(unit);
            for (Object[] objects : aps) {
                BusinessUnits unittmp = (BusinessUnits) objects[0];
                // Each unit matches at most one row, because the queries group by unit.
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
     * Builds payable and receivable per business unit from six sources over billDate in [start,
     * end). Payable adds paid from ProductOrderBillPurchaseMaster, arap from
     * ProductPurchaseReturnMaster and paid plus discount from AccountOutMaster. Receivable adds
     * the same three from the delivery order, delivery return and AccountInMaster bills. Each sum
     * is added to the value init() set, so a unit matched by several sources accumulates. Example:
     * an order paid 100, a return arap of 20 and payments of 50 + 5 give 175 over the initial
     * payable.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public List<PeriodARAP> getPeriodARAPsDetailed(List<BusinessUnits> businessUnits, Date startBillTime, Date endBillTime) {
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("startBillTime", startBillTime);
        paramValueMap.put("endBillTime", endBillTime);
        List<PeriodARAP> ret = new ArrayList<PeriodARAP>();
        String joinAndWhereStr = " p left join p.businessUnit pbu  where p.billDate>=:startBillTime and p.billDate < :endBillTime  group by pbu";
        //采购订单
        String aporderhql = "select pbu,sum(p.paid) from ProductOrderBillPurchaseMaster " + joinAndWhereStr;
        List<Object[]> aporders = findByHql(aporderhql, paramValueMap);
        //采购退货单
        String apreturnhql = "select pbu,sum(p.arap) from ProductPurchaseReturnMaster " + joinAndWhereStr;
        List<Object[]> apreturns = findByHql(apreturnhql, paramValueMap);
        //付款单
        String apaohql = "select pbu,sum(p.paid+p.discount) from AccountOutMaster " + joinAndWhereStr;
        List<Object[]> apaos = findByHql(apaohql, paramValueMap);
        //销售订单
        String arorderhql = "select pbu,sum(p.paid) from ProductOrderBillDeliveryMaster " + joinAndWhereStr;
        List<Object[]> arorders = findByHql(arorderhql, paramValueMap);
        //销售退货单
        String arreturnhql = "select pbu,sum(p.arap) from ProductDeliveryReturnMaster " + joinAndWhereStr;
        List<Object[]> arreturns = findByHql(arreturnhql, paramValueMap);
        //收款单
        String araihql = "select pbu,sum(p.paid+p.discount) from AccountInMaster " + joinAndWhereStr;
        List<Object[]> arais = findByHql(araihql, paramValueMap);

        // Each unit walks all six result lists, and the output follows the order of the
        // businessUnits argument.
        for (BusinessUnits unit : businessUnits) {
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

    /**
     * Lists one unit's bills with billDate in [start, end], both ends included: product bills with
     * arap above 0, account bills with paid plus discount above 0, and order bills with paid above
     * 0. Each bill is converted by the matching to...BillInfo method, and the combined list is
     * sorted with BillBaseInfo.DATECOMPARATOR.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public List<BillBaseInfo> getBillBaseInfos(BusinessUnits unit, Date startBillTime, Date endBillTime) {
        // The unit is bound as an entity and compared with o.businessUnit directly. The trailing
        // space lets each query append its "and ..." condition, including the "and o.paid>0"
        // below, which has no leading space.
        String whereStr = " o where o.businessUnit =:unit and o.billDate>=:startBillTime and o.billDate<=:endBillTime ";
        String productCommonhql = "from ProductCommonMaster ";
        String accoutCommonhql = "from AccountCommonMaster ";
        String orderCommonhql = "from ProductOrderBillMaster ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("unit", unit);
        paramValueMap.put("startBillTime", startBillTime);
        paramValueMap.put("endBillTime", endBillTime);
        //找出进出货单据
        List<ProductCommonMaster> pcmasters = findByHql(productCommonhql + whereStr + " and o.arap>0", paramValueMap);
        List<BillBaseInfo> arapBills = new ArrayList<BillBaseInfo>();

        for (ProductCommonMaster pcmaster : pcmasters) {
            BillBaseInfo tmpInfo = toProductBillInfo(pcmaster);
            arapBills.add(tmpInfo);
        }
        //找出帐款单据
        List<AccountCommonMaster> acmasters = findByHql(accoutCommonhql + whereStr + " and (o.paid+o.discount)>0", paramValueMap);
        for (AccountCommonMaster acmaster : acmasters) {
            BillBaseInfo tmpInfo = toAccountBillInfo(acmaster);
            arapBills.add(tmpInfo);
        }
        //找出订单
        List<ProductOrderBillMaster> ormasters = findByHql(orderCommonhql + whereStr + "and o.paid>0", paramValueMap);
        for (ProductOrderBillMaster ormaster : ormasters) {
            BillBaseInfo tmpInfo = toOrderBillInfo(ormaster);
            arapBills.add(tmpInfo);
        }

        Collections.sort(arapBills, BillBaseInfo.DATECOMPARATOR);
        return arapBills;
    }

    /**
     * 将订单转成bills类型的arap信息
     */
    private BillBaseInfo toOrderBillInfo(ProductOrderBillMaster ormaster) {
        // Bill type 8 for ProductOrderBillDeliveryMaster and 7 for ProductOrderBillPurchaseMaster;
        // any other subclass leaves the type unset. Orders report amount and discount as zero and
        // pass on their arap and paidArap.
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
        billInfo.setDiscount(BigDecimal.ZERO);
        billInfo.setPaidArap(ormaster.getPaidArap());
        billInfo.setArap(ormaster.getArap());
        billInfo.setEmployee(ormaster.getEmployee().getName());
        return billInfo;
    }

    /**
     * 将帐单转成bills类型的arap信息
     */
    private BillBaseInfo toAccountBillInfo(AccountCommonMaster acmaster) {
        // Bill type 4 for AccountOutMaster and 3 for AccountInMaster. Account bills carry no arap,
        // so it is set to zero, and their paid amount goes into paidArap beside the discount.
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
        billInfo.setArap(BigDecimal.ZERO);
        billInfo.setPaidArap(acmaster.getPaid());
        billInfo.setDiscount(acmaster.getDiscount());
        billInfo.setEmployee(acmaster.getEmployee().getName());
        return billInfo;
    }

    /**
     * 将进出货单据转成bills需要的arap类型
     */
    private BillBaseInfo toProductBillInfo(ProductCommonMaster pcmaster) {
        // Bill types 1, 11, 2 and 12 match the codes getBusinessTypeId gives the same classes; any
        // other subclass leaves the type unset. A bill without an employee gets an empty name.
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
        billInfo.setAmount(pcmaster.getAmount());
        billInfo.setArap(pcmaster.getArap());
        billInfo.setPaidArap(pcmaster.getPaidArap());
        billInfo.setDiscount(pcmaster.getDiscount());
        billInfo.setEmployee(pcmaster.getEmployee() == null ? "" : pcmaster.getEmployee().getName());
        return billInfo;
    }

    /**
     * 将兑换单转成bills需要的arap类型
     */
    @SuppressWarnings("unused")
    private BillBaseInfo toExchangeBillInfo(ProductExchangeMaster pemaster) {
        // Same mapping for exchange bills: type 18 for ProductExchangeDeliveryMaster, 17 for
        // ProductExchangePurchaseMaster, and an empty employee name when none is set.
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
}
