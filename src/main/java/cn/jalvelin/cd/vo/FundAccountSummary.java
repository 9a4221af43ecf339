/*
 * Holds one fund account's period figures as spreadsheet columns: the account at 0, then the
 * begin, increase, decrease and end amounts at 1 to 4. Every value is stored exactly as given.
 * endValue is not computed: it is whatever the caller sets, and nothing here checks it against
 * begin + add − dec.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;

/**
 * 资金账户汇总
 */
public class FundAccountSummary {
    /**
     * fieldName "Name" with asso = 1 marks this as the entity column, while the amount columns
     * leave both empty or zero.
     */
    @ExcelAnnotation(name = "帐户名称 ", width = 1000, id = 0, asso = 1, fieldName = "Name", visible = true)
    private FundAccount fundAccount;
    @ExcelAnnotation(name = "期初金额 ", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private BigDecimal beginValue;
    @ExcelAnnotation(name = "本期增加 ", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private BigDecimal addValue;
    @ExcelAnnotation(name = "本期减少 ", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private BigDecimal decValue;
    @ExcelAnnotation(name = "期末余额 ", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private BigDecimal endValue;

    public FundAccountSummary() {
    }

    /**
     * Takes all five values in column order. Passing null leaves that column null, since no
     * default is applied.
     */
    public FundAccountSummary(FundAccount fundAccount, BigDecimal beginValue, BigDecimal addValue,
                              BigDecimal decValue, BigDecimal endValue) {
        this.fundAccount = fundAccount;
        this.beginValue = beginValue;
        this.addValue = addValue;
        this.decValue = decValue;
        this.endValue = endValue;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public BigDecimal getBeginValue() {
        return beginValue;
    }

    public void setBeginValue(BigDecimal beginValue) {
        this.beginValue = beginValue;
    }

    public BigDecimal getAddValue() {
        return addValue;
    }

    public void setAddValue(BigDecimal addValue) {
        this.addValue = addValue;
    }

    public BigDecimal getDecValue() {
        return decValue;
    }

    public void setDecValue(BigDecimal decValue) {
        this.decValue = decValue;
    }

    public BigDecimal getEndValue() {
        return endValue;
    }

    public void setEndValue(BigDecimal endValue) {
        this.endValue = endValue;
    }
}
