/*
 * Holds one row of the gross profit report export: a hidden id at 0, then number, name, sales,
 * cost and gross profit at 1 to 5. The row takes flat strings for item and name, where
 * GrossProfitSummary holds the grouping as an Object. All three amounts are stored as set with no
 * defaults, so an unset amount stays null, and grossProfitAmount is not checked against amount −
 * costAmount.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;

/**
 * 利润报表的属性封装
 */
public class ReportGrossProfitModel {
    /**
     * Hidden by visible = false, and every annotation in this class has asso = 0.
     */
    @ExcelAnnotation(name = "", width = 1000, id = 0, asso = 0, fieldName = "", visible = false)
    private Long id;
    @ExcelAnnotation(name = "编号", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private String item;
    @ExcelAnnotation(name = "名称", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private String name;
    @ExcelAnnotation(name = "销售额", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private BigDecimal amount;//总销售金额
    @ExcelAnnotation(name = "成本总额", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private BigDecimal costAmount;//成本总额
    @ExcelAnnotation(name = "毛利合计", width = 1000, id = 5, asso = 0, fieldName = "", visible = true)
    private BigDecimal grossProfitAmount;//利润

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

    public void setGrossProfitAmount(BigDecimal grossProfitAmount) {
        this.grossProfitAmount = grossProfitAmount;
    }
}
