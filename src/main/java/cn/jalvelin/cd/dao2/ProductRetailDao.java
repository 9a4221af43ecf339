/*
 * Retail-bill repository that lists open retail bills, marks bills completed and folds open retail
 * bills into delivery bills. findDeliveriesByIds runs one grouped HQL join of retail masters and
 * details, then walks the rows in order. It opens a new delivery master whenever the salesperson,
 * business unit or warehouse changes, and adds one detail per row. Each detail's unit name comes
 * from the injected productUnitRelationDao.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.a.dao.ProductUnitRelationDao;
import cn.jalvelin.cd.dao.bill.ProductRetailService;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.stereotype.Repository;

/**
 * 零售单据实现
 */
@Repository("productRetailDao")
public class ProductRetailDao extends AbstractReportService<ProductRetailMaster> implements ProductRetailService {

    /**
     * Resolves each product's default unit relation while delivery details are built; it is
     * injected through the setter below.
     */
    private ProductUnitRelationDao productUnitRelationDao;

    @Resource
    public void setProductUnitRelationDao(ProductUnitRelationDao productUnitRelationDao) {
        this.productUnitRelationDao = productUnitRelationDao;
    }

    protected ProductRetailMaster getMaster() {
        return new ProductRetailMaster();
    }

    /**
     * 根据零售单ID汇总生成出库单信息
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<ProductDeliveryMaster> findDeliveriesByIds(Long[] productRetailMaster) {
        // Holds one delivery master per run of consecutive rows that share salesperson, business
        // unit and warehouse.
        List<ProductDeliveryMaster> masters = new ArrayList<ProductDeliveryMaster>();

        StringBuffer hql = new StringBuffer();
        // Columns by index: 0-2 are the grouping entities; 3-6 are sums of master amount,
        // discount, cash and VIP amount; 7 is the product; 8 is the quantity in base units; 9 is
        // the detail amount; 10 is the unit; 11 is the retail id; 12 is the VIP stock id; 13 holds
        // the series numbers. A detail of quantity 2 at ratio 12 adds 24 to column 8.
        hql.append(
                "select m.employee,m.businessUnit,m.warehouse,sum(m.amount),sum(m.discount),sum(m.cashAmount),sum(m.vipAmount),d.product,sum(d.quantity*d.baseUnitRatio),sum(d.amount),d.productUnit,m.id,d.vipStockId,d.seriesNumbers");
        // The d.id>0 condition lets each later clause follow with and.
        hql.append("" + " from ProductRetailMaster m inner join m.details d where d.id>0");

        Map<String, Object> paraValueMap = new HashMap<String, Object>();
        // A null or empty id array adds no id condition, so every uncompleted retail bill is
        // summarized.
        if (ArrayUtils.isNotEmpty(productRetailMaster)) {
            hql.append("  and  m.id  in (:productRetailMaster)  ");
            paraValueMap.put("productRetailMaster", productRetailMaster);
        }

        hql.append(" and m.completed=false "); // 只查询未完成的零售单
        // Rows of different retail bills merge when these columns match. For example, two bills by
        // one salesperson at one warehouse, selling the same product with no VIP stock id or
        // series numbers, yield one row with both quantities summed.
        hql.append("  group by m.employee,m.businessUnit,m.warehouse,d.product,d.vipStockId,d.seriesNumbers ");

        List list = findListByMap(hql.toString(), paraValueMap);
        ProductDeliveryMaster master = null;
        // These hold the grouping entities of the previous row; all three start null and are
        // compared by reference, not by equals.
        Object prevEmployee = null;
        Object prevBusinessUnit = null;
        Object prevWarehouse = null;
        List<ProductCommonDetail> details = null;
        ProductCommonDetail detail = null;
        Object[] objs;

        for (int i = 0; i < list.size(); i++) {

            Object obj = list.get(i);
            objs = (Object[]) obj;
            master = null;
            detail = null;
            // 如果三项有不一样的，表示需要分单
            if (objs[0] != prevEmployee || objs[1] != prevBusinessUnit || objs[2] != prevWarehouse) {
                // Master totals come from the first row of the run; later rows of the same run add
                // details but leave these totals unchanged.
                master = new ProductDeliveryMaster();

                // 业务员
                master.setEmployee((Employee) objs[0]);
                // 往来单位
                master.setBusinessUnit((BusinessUnits) objs[1]);
                // 仓库
                master.setWarehouse((Warehouse) objs[2]);
                // 合计
                master.setAmount((BigDecimal) objs[3]);
                master.setDiscount((BigDecimal) objs[4]);
                // 实收=营业款
                master.setPaid((BigDecimal) objs[5]);
                master.setVipAmount((BigDecimal) objs[6]);

                // The list is shared with the master, so details added below appear on it.
                details = new ArrayList<ProductCommonDetail>();
                master.setDetails(details);
                masters.add(master);
            }

            detail = new ProductCommonDetail();
            Product product = (Product) objs[7];
            // 产品
            detail.setProduct(product);
            // The detail's paid value is the row's summed cash amount from column 5.
            detail.setPaid((BigDecimal) objs[5]);
            // 数量
            detail.setQuantity((BigDecimal) objs[8]);
            // 金额
            detail.setAmount((BigDecimal) objs[9]);
            // 单位
            detail.setProductUnit(productUnitRelationDao.findDefaultByProductId(product.getId())
                    .getProductUnit().getName());
            // 基本单位
            detail.setBaseUnitRatio(1);
            // 零售单据ID
            detail.setProductRetailID((Long) objs[11]);
            // vip&服务序列号
            if (null != objs[12] && objs[12] instanceof Long) {
                // A Long VIP stock id only sets the VIP prestore flag; the id itself is not copied
                // to the detail.
                detail.setVipPrestore(true);
            }

            // Series numbers are copied only when the column holds a String.
            if (null != objs[13] && objs[13] instanceof String) {
                detail.setSeriesNumbers((String) objs[13]);
            }
            detail.setMaster(master);
            details.add(detail);

            // These values feed the next row's test, which decides whether that row opens a new
            // master.
            prevEmployee = objs[0];
            prevBusinessUnit = objs[1];
            prevWarehouse = objs[2];
        }

        return masters;
    }

    /**
     * Marks the matched retail bills completed and updates each one rather than removing rows.
     * With a null or empty id array, every retail bill with a positive id is marked.
     */
    @Override
    public void deleteByIds(Long[] productRetailMaster) {
        StringBuffer hql = new StringBuffer();
        hql.append("from ProductRetailMaster m where m.id>0");

        Map<String, Object> paraValueMap = new HashMap<String, Object>();
        if (ArrayUtils.isNotEmpty(productRetailMaster)) {
            hql.append("  and  m.id  in (:productRetailMaster)  ");
            paraValueMap.put("productRetailMaster", productRetailMaster);
        }

        ProductRetailMaster dbRecord = null;
        List list = findListByMap(hql.toString(), paraValueMap);
        for (int i = 0; i < list.size(); i++) {
            dbRecord = (ProductRetailMaster) list.get(i);
            dbRecord.setCompleted(true);
            update(dbRecord);
        }
    }

    /**
     * 过滤条件-仓库、业务员、往来单位和商品
     */
    private void appendFilters(StringBuffer hql, Map<String, Object> paraValueMap, Long[] warehouses, Long[] employees,
                               Long[] businessUnits, Long[] products) {
        // Each filter is added only for a non-empty array. The product filter names alias d, so it
        // only fits queries that join details as d.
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
     * 过滤条件-单据日期
     */
    private void appendBillDateFilter(StringBuffer hql, Map<String, Object> paraValueMap, Date startBillTime,
                                      Date endBillTime) {
        // The date filter applies only when both bounds are given, and both bounds are inclusive.
        if (startBillTime != null && endBillTime != null) {
            hql.append(" and m.billDate>=:startBillTime and m.billDate<=:endBillTime  ");
            paraValueMap.put("startBillTime", startBillTime);
            paraValueMap.put("endBillTime", endBillTime);
        }
    }

    @Override
    public List<ProductRetailMaster> findByWarehouseAndEmployee(Warehouse warehouse,
                                                                Employee employee) {

        // Queries the entity class resolved at runtime, limited to bills whose completed flag is
        // bound to false.
        String hql = "from " + getEntityClass().getName() + " o where o.completed=:completed ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("completed", false);

        // 仓库
        if (null != warehouse) {
            hql += "  and  o.warehouse.id=:warehouseId ";
            paramValueMap.put("warehouseId", warehouse.getId());
        }
        // 营业员
        if (null != employee) {
            hql += "  and  o.employee.id=:employeeId ";
            paramValueMap.put("employeeId", employee.getId());
        }

        return findListByMap(hql, paramValueMap);
    }

    private String PRODUCT_KEY = "product";
    private String WAREHOUSE_KEY = "warehouse";
    private String EMPLOYEE_KEY = "employee";
    private String BUSINESS_UNIT_KEY = "businessUnit";
    private String BILL_DATE_KEY = "billDate";
}
