/*
 * Holds one business unit's row of a receivable/payable summary export: a hidden id at 0, then
 * number, unit name and the begin, increase, decrease and end amounts at 1 to 6. All four amounts
 * start at BigDecimal.ZERO and are plain stored values. endArap is not computed from the others
 * here, so the caller sets it, for example to 200 + 50 − 30 = 220.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;

/**
 * 往来汇总的键值对应类
 */
public class ReportArapSummaryModel {
    @ExcelAnnotation(name = "", width = 1000, id = 0, asso = 1, fieldName = "", visible = false)
    private Long id;

    @ExcelAnnotation(name = "编号", width = 1000, id = 1, asso = 1, fieldName = "", visible = true)
    private String item;

    /**
     * The unit is already a String here, though the column still carries fieldName "Name" and asso
     * = 1, like the entity-typed unit column in ArapSummary.
     */
    @ExcelAnnotation(name = "往来单位", width = 1000, id = 2, asso = 1, fieldName = "Name", visible = true)
    private String businessUnit;
    @ExcelAnnotation(name = "期初金额 ", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private BigDecimal beginArap = BigDecimal.ZERO;//期初应收/应付
    @ExcelAnnotation(name = "本期增加", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private BigDecimal addArap = BigDecimal.ZERO;//本期应收/应付增加
    @ExcelAnnotation(name = "本期减少", width = 1000, id = 5, asso = 0, fieldName = "", visible = true)
    private BigDecimal decArap = BigDecimal.ZERO;//本期应收/应付减少
    @ExcelAnnotation(name = "期末余额 ", width = 1000, id = 6, asso = 0, fieldName = "", visible = true)
    private BigDecimal endArap = BigDecimal.ZERO;//期末应收/应付

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public BigDecimal getBeginArap() {
        return beginArap;
    }

    public void setBeginArap(BigDecimal beginArap) {
        this.beginArap = beginArap;
    }

    public BigDecimal getAddArap() {
        return addArap;
    }

    public void setAddArap(BigDecimal addArap) {
        this.addArap = addArap;
    }

    public BigDecimal getDecArap() {
        return decArap;
    }

    public void setDecArap(BigDecimal decArap) {
        this.decArap = decArap;
    }

    public BigDecimal getEndArap() {
        return endArap;
    }

    public void setEndArap(BigDecimal endArap) {
        this.endArap = endArap;
    }
}
