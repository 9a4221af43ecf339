/*
 * Holds one row of the gross profit detail sheet, with the same first ten columns as Detail (ids 0
 * to 9, the amount headed as sales) followed by cost total and gross profit at ids 10 and 11.
 * masterID comes last by its id of 100. Every getter returns the field as set, with no zero
 * default and no arithmetic between the amounts, so whatever fills the row must supply all three
 * money values.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 毛利明细表的VO对象：一行销售或销售退货明细及其成本
 */
public class GrossProfitDetail {
    /**
     * masterID is kept off the sheet. grossProfitAmount is stored as given, not derived from
     * amount and costAmount.
     */
    @ExcelAnnotation(name = "", width = 1000, id = 100, asso = 0, fieldName = "", visible = false)
    private Long masterID;//单据id
    /**
     * A primitive int, so an unset business type reads 0, where ReportGrossProfitDetailModel keeps
     * the column as text.
     */
    @ExcelAnnotation(name = "业务类型", width = 1000, id = 0, asso = 0, fieldName = "", visible = true)
    private int businessType;//业务类型
    @ExcelAnnotation(name = "单据日期", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private Date billDate;
    @ExcelAnnotation(name = "单据编号", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private String item;
    /**
     * The four entity columns are the ones marked asso = 1 with fieldName "Name"; the rest hold
     * plain values with asso = 0.
     */
    @ExcelAnnotation(name = "仓库", width = 1000, id = 3, asso = 1, fieldName = "Name", visible = true)
    private Warehouse warehouse;
    @ExcelAnnotation(name = "经手人", width = 1000, id = 4, asso = 1, fieldName = "Name", visible = true)
    private Employee employee;
    @ExcelAnnotation(name = "往来单位", width = 1000, id = 5, asso = 1, fieldName = "Name", visible = true)
    private BusinessUnits businessUnit;
    @ExcelAnnotation(name = "商品", width = 1000, id = 6, asso = 1, fieldName = "Name", visible = true)
    private Product product;
    @ExcelAnnotation(name = "数量", width = 1000, id = 7, asso = 0, fieldName = "", visible = true)
    private BigDecimal quantity;
    @ExcelAnnotation(name = "单位", width = 1000, id = 8, asso = 0, fieldName = "", visible = true)
    private String productUnit;
    /**
     * The header differs from Detail's amount column (销售额 instead of 金额) though the id, 9, is the
     * same.
     */
    @ExcelAnnotation(name = "销售额", width = 1000, id = 9, asso = 0, fieldName = "", visible = true)
    private BigDecimal amount;//销售金额
    /**
     * costAmount and grossProfitAmount follow at ids 10 and 11; an added column needs an id no
     * other field uses, because FieldOrderComparator treats equal ids as equal and leaves their
     * order to the order the fields arrive in.
     */
    @ExcelAnnotation(name = "成本总额", width = 1000, id = 10, asso = 0, fieldName = "", visible = true)
    private BigDecimal costAmount;//成本金额
    @ExcelAnnotation(name = "毛利合计", width = 1000, id = 11, asso = 0, fieldName = "", visible = true)
    private BigDecimal grossProfitAmount;//毛利

    public Long getMasterID() {
        return masterID;
    }

    public void setMasterID(Long masterID) {
        this.masterID = masterID;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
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

    public BigDecimal getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(BigDecimal costAmount) {
        this.costAmount = costAmount;
    }

    public BigDecimal getGrossProfitAmount() {
        return grossProfitAmount;
    }

    /**
     * No check ties this value to the others: with amount 100 and costAmount 70 the row shows 30
     * only if the caller sets 30 here.
     */
    public void setGrossProfitAmount(BigDecimal grossProfitAmount) {
        this.grossProfitAmount = grossProfitAmount;
    }
}
