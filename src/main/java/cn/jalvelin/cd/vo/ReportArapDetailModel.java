/*
 * Holds one row of a receivable/payable detail export: bill type as text, date, bill number,
 * handler and the increase and decrease amounts, with masterId kept as a hidden column. Both
 * amounts start at BigDecimal.ZERO, so a row whose amount setters are never called exports zeros
 * rather than nulls. Passing null to a setter still stores null.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 往来明细表导出的界面对象
 */
public class ReportArapDetailModel {
    @ExcelAnnotation(name = "", width = 1000, id = 1, asso = 0, fieldName = "", visible = false)
    private Long masterId;
    /**
     * Kept as text here, whereas BillBaseInfo keeps the bill type as an Integer.
     */
    @ExcelAnnotation(name = "业务类型", width = 1000, id = 0, asso = 0, fieldName = "", visible = true)
    private String billType;
    @ExcelAnnotation(name = "单据日期", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private Date billDate;
    @ExcelAnnotation(name = "单据编号 ", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private String item;
    @ExcelAnnotation(name = "经手人", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private String employee;
    /**
     * Orders 4 and 5 match BillBaseInfo's amount and paid columns, so both exports share the same
     * increase and decrease headers.
     */
    @ExcelAnnotation(name = "本期增加", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private BigDecimal addArap = BigDecimal.ZERO;
    @ExcelAnnotation(name = "本期减少", width = 1000, id = 5, asso = 0, fieldName = "", visible = true)
    private BigDecimal decArap = BigDecimal.ZERO;

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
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

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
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
}
