/*
 * Holds one row of a summary report that is not grouped by product: an id, a code, a name and two
 * BigDecimal totals. Each field carries an ExcelAnnotation with a header, a width, a column id and
 * a visible flag. The accessors store and return values unchanged and check nothing.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;

/**
 * 汇总报表（按往来单位、仓库或经手人分组）的属性封装
 */
public class ReportModel {
    /**
     * id is kept off the sheet. Columns 1 to 4 are code, name, quantity and amount. quantity holds
     * the number of bills when the report is not grouped by product.
     */
    @ExcelAnnotation(name = "", width = 1000, id = 0, asso = 0, fieldName = "", visible = false)
    private Long id;
    @ExcelAnnotation(name = "编号", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private String item;
    @ExcelAnnotation(name = "名称", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private String name;
    @ExcelAnnotation(name = "数量", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private BigDecimal quantity;
    @ExcelAnnotation(name = "金额", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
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

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
