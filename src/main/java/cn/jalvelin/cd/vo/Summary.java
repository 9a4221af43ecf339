/*
 * Holds one summary-table row with a quantity and an amount for a group object, a business type
 * and a product. It also produces a display copy of itself through DispAware. Six fields carry
 * ExcelAnnotation; warehouse, employee and business unit carry none. toDisp builds a fresh Summary
 * and copies the plain fields with BeanCopyUtil, leaving out the four entity references. It then
 * fills those four from each entity's own toDisp(false), so the copy holds display forms rather
 * than the raw entities.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;

/**
 * 汇总表的VO对象：按分组对象、业务类型和商品汇总的数量与金额
 */
public class Summary implements DispAware<Summary> {
    /**
     * Columns run 0 to 5: group object, business type, product, quantity, unit and amount.
     * warehouse, employee and businessUnit are not exported; the group object already shows the
     * one the report is grouped by.
     */
    @ExcelAnnotation(name = "分组类型", width = 1000, id = 0, asso = 0, fieldName = "Name", visible = true)
    private Object groupByObject;// 分组的对象
    /**
     * A primitive int, so a row whose type was never set reads 0, not null.
     */
    @ExcelAnnotation(name = "业务类型", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private int businessType;//业务类型
    /**
     * This is the only column with asso set to 1, and besides the group object the only one whose
     * fieldName names Name.
     */
    @ExcelAnnotation(name = "商品", width = 1000, id = 2, asso = 1, fieldName = "Name", visible = true)
    private Product product;
    @ExcelAnnotation(name = "数量", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private BigDecimal quantity;
    @ExcelAnnotation(name = "单位", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private String productUnit;
    @ExcelAnnotation(name = "金额", width = 1000, id = 5, asso = 0, fieldName = "", visible = true)
    private BigDecimal amount;
    /**
     * In this class only toDisp reads these three, turning each non-null one into its display form
     * for the copy.
     */
    private Warehouse warehouse;
    private Employee employee;
    private BusinessUnits businessUnit;

    public Object getGroupByObject() {
        return groupByObject;
    }

    public void setGroupByObject(Object groupByObject) {
        this.groupByObject = groupByObject;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(Warehouse warehouse) {
        this.warehouse = warehouse;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public BusinessUnits getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnits businessUnit) {
        this.businessUnit = businessUnit;
    }

    /**
     * Returns a new copy with product, warehouse, employee and business unit in their display
     * forms. The group object is copied as it is.
     */
    @Override
    public Summary toDisp(boolean withDetail) {
        Summary summary = new Summary();
        // Leaving out these four names keeps the raw entities from being copied across; the lines
        // below give each one its display form instead.
        BeanCopyUtil.copyProperties(this, summary, "product", "warehouse", "employee", "businessUnit");
        // Each null check keeps a missing reference as null rather than calling toDisp on it. For
        // example, a row grouped by warehouse with no employee yields a copy whose employee is
        // null.
        summary.setProduct(product == null ? null : product.toDisp(false));
        summary.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
        summary.setEmployee(employee == null ? null : employee.toDisp(false));
        summary.setBusinessUnit(businessUnit == null ? null : businessUnit.toDisp(false));
        return summary;
    }
}
