/*
 * Holds one row of the summary report grouped by product: the product's identity as text, a
 * BigDecimal quantity with its unit as text, and a BigDecimal amount. An ExcelAnnotation on each
 * field supplies a header, a width, a column id and a visible flag, and only id has visible set to
 * false. The accessors just store and return values. The caller must therefore set quantity and
 * unit together for the row to read correctly.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;

/**
 * 按商品分组的汇总报表的属性封装
 */
public class ReportProductModel {
    /**
     * id is kept off the sheet. Columns 1 to 7 are code, name, model, properties, quantity, unit
     * and amount.
     */
    @ExcelAnnotation(name = "", width = 1000, id = 0, asso = 0, fieldName = "", visible = false)
    private Long id;
    @ExcelAnnotation(name = "编号", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private String item;
    @ExcelAnnotation(name = "名称", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private String name;
    @ExcelAnnotation(name = "型号规格", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private String model;
    @ExcelAnnotation(name = "属性", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private String property;
    /**
     * Kept as BigDecimal so fractional quantities such as 12.5 stay exact.
     */
    @ExcelAnnotation(name = "数量", width = 1000, id = 5, asso = 0, fieldName = "", visible = true)
    private BigDecimal quantity;
    /**
     * The unit sits in column 6, between quantity and amount, so a row reads for example 12.5,
     * then kg, then 300.00. It is plain text and is not checked against the product.
     */
    @ExcelAnnotation(name = "单位", width = 1000, id = 6, asso = 0, fieldName = "", visible = true)
    private String productUnit;
    @ExcelAnnotation(name = "金额", width = 1000, id = 7, asso = 0, fieldName = "", visible = true)
    private BigDecimal amount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
