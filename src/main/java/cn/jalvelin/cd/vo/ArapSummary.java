/*
 * Holds one business unit's receivable (Ar) and payable (Ap) figures for a period and exposes them
 * as annotated spreadsheet columns. Each begin, increase and decrease getter reads its stored
 * amount back through NumberUtils.decimalOrZero, and the two end balances are derived from those
 * getters rather than from the end fields. The annotation ids put the unit at 0, the receivable
 * columns at 1 to 4 and the payable columns at 5 to 8. Both halves reuse the same header texts, so
 * only the column order tells them apart.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;

/**
 * 应收应付汇总的VO对象
 */
public class ArapSummary {

    /**
     * fieldName "Name" is paired with asso = 1 on this entity-typed column, while the amount
     * columns leave both at their empty or zero values.
     */
    @ExcelAnnotation(name = "往来单位", width = 1000, id = 0, asso = 1, fieldName = "Name", visible = true)
    private BusinessUnits businessUnit;
    @ExcelAnnotation(name = "期初金额 ", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private BigDecimal beginAr;//期初应收
    @ExcelAnnotation(name = "期初金额 ", width = 1000, id = 5, asso = 0, fieldName = "", visible = true)
    private BigDecimal beginAp;//期初应付
    @ExcelAnnotation(name = "本期增加", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private BigDecimal addAr;//本期应收增加
    @ExcelAnnotation(name = "本期增加", width = 1000, id = 6, asso = 0, fieldName = "", visible = true)
    private BigDecimal addAp;//本期应付增加
    @ExcelAnnotation(name = "本期减少", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private BigDecimal decAr;//本期应收减少
    @ExcelAnnotation(name = "本期减少", width = 1000, id = 7, asso = 0, fieldName = "", visible = true)
    private BigDecimal decAp;//本期应付减少

    @ExcelAnnotation(name = "期末余额 ", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private BigDecimal endAr;//期末应收
    @ExcelAnnotation(name = "期末余额 ", width = 1000, id = 8, asso = 0, fieldName = "", visible = true)
    private BigDecimal endAp;//期末应付

    public ArapSummary() {
    }

    public ArapSummary(BusinessUnits businessUnit, BigDecimal beginAr, BigDecimal beginAp, BigDecimal addAr,
                       BigDecimal addAp, BigDecimal decAr, BigDecimal decAp) {
        // Goes through the setters rather than assigning fields, so setAddAp's decimalOrZero call
        // applies to addAp here too. No end balance is taken because the getters compute it.
        setBusinessUnit(businessUnit);
        setBeginAr(beginAr);
        setBeginAp(beginAp);
        setAddAr(addAr);
        setAddAp(addAp);
        setDecAr(decAr);
        setDecAp(decAp);
    }

    /**
     * Leaves every amount field unset, and reads still go through the getters.
     */
    public ArapSummary(BusinessUnits businessUnit) {
        this.businessUnit = businessUnit;
    }

    public BusinessUnits getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnits businessUnit) {
        this.businessUnit = businessUnit;
    }

    public BigDecimal getBeginAr() {
        return NumberUtils.decimalOrZero(beginAr);
    }

    public void setBeginAr(BigDecimal beginAr) {
        this.beginAr = beginAr;
    }

    public BigDecimal getBeginAp() {
        return NumberUtils.decimalOrZero(beginAp);
    }

    public void setBeginAp(BigDecimal beginAp) {
        this.beginAp = beginAp;
    }

    public BigDecimal getAddAr() {
        return NumberUtils.decimalOrZero(addAr);
    }

    public void setAddAr(BigDecimal addAr) {
        this.addAr = addAr;
    }

    public BigDecimal getAddAp() {
        return NumberUtils.decimalOrZero(addAp);
    }

    /**
     * Unlike the other setters, this one passes the value through decimalOrZero before storing it.
     */
    public void setAddAp(BigDecimal addAp) {
        this.addAp = NumberUtils.decimalOrZero(addAp);
    }

    public BigDecimal getDecAr() {
        return NumberUtils.decimalOrZero(decAr);
    }

    public void setDecAr(BigDecimal decAr) {
        this.decAr = decAr;
    }

    public BigDecimal getDecAp() {
        return NumberUtils.decimalOrZero(decAp);
    }

    public void setDecAp(BigDecimal decAp) {
        this.decAp = decAp;
    }

    /**
     * The export reads each column through a property with a getter and a setter, so endAr and
     * endAp have setters too. The value set is not read back: the getters compute the balances.
     */
    public void setEndAr(BigDecimal endAr) {
        this.endAr = endAr;
    }

    public void setEndAp(BigDecimal endAp) {
        this.endAp = endAp;
    }


    /**
     * The end balance is worked out on each call, and the endAr field is never read in this
     * class. It is begin plus increase minus decrease, for example 100 + 30 − 20 = 110.
     */
    public BigDecimal getEndAr() {
        return getBeginAr().add(getAddAr()).subtract(getDecAr());
    }

    /**
     * Same formula as getEndAr on the payable side, for example 50 + 40 − 15 = 75.
     */
    public BigDecimal getEndAp() {
        return getBeginAp().add(getAddAp()).subtract(getDecAp());
    }
}
