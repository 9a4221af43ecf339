/*
 * Holds one detail row as flat values: every related record appears by name or number as a String,
 * so unlike Detail no column is an entity and all use asso = 0. The ExcelAnnotation ids run 0 to
 * 12 in declaration order, with masterId last at 100. Getters return fields as set, so unfilled
 * cells read null.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 采购/销售明细报表的属性封装
 */
public class ReportDetailModel {
    /**
     * masterId is kept off the sheet; its id of 100 places it after every other column. businessType
     * holds the business type code as text.
     */
    @ExcelAnnotation(name = "", width = 1000, id = 100, asso = 0, fieldName = "", visible = false)
    private Long masterId;
    /**
     * Detail keeps this column as an int; here any text passes through as given.
     */
    @ExcelAnnotation(name = "业务类型", width = 1000, id = 0, asso = 0, fieldName = "", visible = true)
    private String businessType;
    @ExcelAnnotation(name = "单据日期", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private Date billDate;
    /**
     * billItem is the bill number shown to the user, while masterId is the bill's id.
     */
    @ExcelAnnotation(name = "单据编号", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private String billItem;
    @ExcelAnnotation(name = "仓库", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private String warehouseName;
    /**
     * Handler and business unit, like the warehouse, are held as names in plain text, so each cell
     * is that text itself.
     */
    @ExcelAnnotation(name = "经手人", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private String employeeName;
    @ExcelAnnotation(name = "往来单位", width = 1000, id = 5, asso = 0, fieldName = "", visible = true)
    private String businessUnitName;
    /**
     * productItem, model and property have no counterpart in Detail, which is why quantity, unit
     * and amount sit at ids 10 to 12 here against 7 to 9 there.
     */
    @ExcelAnnotation(name = "商品编号", width = 1000, id = 6, asso = 0, fieldName = "", visible = true)
    private String productItem;
    @ExcelAnnotation(name = "商品名称", width = 1000, id = 7, asso = 0, fieldName = "", visible = true)
    private String productName;
    @ExcelAnnotation(name = "型号规格", width = 1000, id = 8, asso = 0, fieldName = "", visible = true)
    private String model;
    @ExcelAnnotation(name = "属性", width = 1000, id = 9, asso = 0, fieldName = "", visible = true)
    private String property;
    /**
     * Quantity and amount stay BigDecimal, not text, and no getter replaces a null with zero.
     */
    @ExcelAnnotation(name = "数量", width = 1000, id = 10, asso = 0, fieldName = "", visible = true)
    private BigDecimal quantity;
    @ExcelAnnotation(name = "单位", width = 1000, id = 11, asso = 0, fieldName = "", visible = true)
    private String productUnit;
    /**
     * The last visible column; a new one needs an unused id, since FieldOrderComparator ranks
     * equal ids alike and their order then depends on how the fields are supplied.
     */
    @ExcelAnnotation(name = "金额", width = 1000, id = 12, asso = 0, fieldName = "", visible = true)
    private BigDecimal amount;

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public String getBillItem() {
        return billItem;
    }

    public void setBillItem(String billItem) {
        this.billItem = billItem;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getBusinessUnitName() {
        return businessUnitName;
    }

    public void setBusinessUnitName(String businessUnitName) {
        this.businessUnitName = businessUnitName;
    }

    public String getProductItem() {
        return productItem;
    }

    public void setProductItem(String productItem) {
        this.productItem = productItem;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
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
}
