/*
 * Holds sales, cost and gross profit totals for one group, exported as columns ordered 1 to 4. The
 * three amounts are independent fields with no defaults, so grossProfitAmount is not derived from
 * amount and costAmount here.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;

/**
 * 毛利润汇总的VO对象
 */
public class GrossProfitSummary {
    /**
     * Typed as Object so any grouping value fits. Its column carries fieldName "Name" but asso =
     * 0, unlike the entity columns in the summary classes.
     */
    @ExcelAnnotation(name = "分组类型", width = 1000, id = 1, asso = 0, fieldName = "Name", visible = true)
    private Object groupByObject;// 分组的对象
    @ExcelAnnotation(name = "销售额", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private BigDecimal amount;//总销售金额
    @ExcelAnnotation(name = "成本总额", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private BigDecimal costAmount;//成本总额
    @ExcelAnnotation(name = "毛利合计", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private BigDecimal grossProfitAmount;//利润

    public Object getGroupByObject() {
        return groupByObject;
    }

    public void setGroupByObject(Object groupByObject) {
        this.groupByObject = groupByObject;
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
