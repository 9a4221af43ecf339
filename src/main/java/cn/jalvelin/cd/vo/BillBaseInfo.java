/*
 * Carries bill-level data for one receivable or payable document, with ExcelAnnotation settings
 * that choose and order its spreadsheet columns. Visible columns run from type (0) through date,
 * number, handler and amount to paid (5). The id and the discount, arap, paidArap and needPay
 * amounts are marked hidden. Values are plain fields with no defaults, so any amount not set stays
 * null, and DATECOMPARATOR orders lists of these objects by date.
 */
package cn.jalvelin.cd.vo;

import cn.jalvelin.cd.util.poi.ExcelAnnotation;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;

/**
 * 主要是对账中，应收应付需要显示的单据基本信息
 */
public class BillBaseInfo {

    /**
     * Hidden column with order 100, which places it after every other id in this class.
     */
    @ExcelAnnotation(name = "id", width = 1000, id = 100, asso = 1, fieldName = "", visible = false)
    private Long id; // 单据id
    @ExcelAnnotation(name = "业务类型", width = 1000, id = 0, asso = 0, fieldName = "", visible = true)
    private Integer billType; //单据类型
    @ExcelAnnotation(name = "单据日期", width = 1000, id = 1, asso = 0, fieldName = "", visible = true)
    private Date billDate;
    @ExcelAnnotation(name = "单据编号 ", width = 1000, id = 2, asso = 0, fieldName = "", visible = true)
    private String item;
    @ExcelAnnotation(name = "经手人", width = 1000, id = 3, asso = 0, fieldName = "", visible = true)
    private String employee;
    /**
     * Exported under the period-increase header, paired with paid under the period-decrease
     * header.
     */
    @ExcelAnnotation(name = "本期增加", width = 1000, id = 4, asso = 0, fieldName = "", visible = true)
    private BigDecimal amount;//单据总额（应收/应付金额）
    @ExcelAnnotation(name = "本期减少", width = 1000, id = 5, asso = 0, fieldName = "", visible = true)
    private BigDecimal paid;//已当日收/付余额
    @ExcelAnnotation(name = "折扣额", width = 1000, id = 6, asso = 0, fieldName = "", visible = false)
    private BigDecimal discount;//折扣额（应收/应付金额）
    @ExcelAnnotation(name = "应收应付金额", width = 1000, id = 7, asso = 0, fieldName = "", visible = false)
    private BigDecimal arap;//当前应收或者应付金额
    @ExcelAnnotation(name = "已支付应收应付", width = 1000, id = 8, asso = 0, fieldName = "", visible = false)
    private BigDecimal paidArap;//单据已支付应收应付
    @ExcelAnnotation(name = "需支付的应收应付金额", width = 1000, id = 9, asso = 1, fieldName = "", visible = false)
    private BigDecimal needPay;//单据应当支付应收应付
    /**
     * Static comparator that sorts bills by ascending billDate. It compares the millisecond values
     * with explicit branches that return 1, −1 or 0, instead of casting a long difference to int,
     * which could overflow and flip the sign for dates far apart. A bill with a null date makes
     * getTime throw a NullPointerException. Equal times give 0, so a stable sort such as List.sort
     * keeps those bills in their input order.
     */
    @ExcelAnnotation(name = "", width = 1000, id = 10, asso = 1, fieldName = "", visible = false)
    public static final Comparator<BillBaseInfo> DATECOMPARATOR = new Comparator<BillBaseInfo>() {
        @Override
        public int compare(BillBaseInfo o1, BillBaseInfo o2) {
            if (o1.getBillDate().getTime() > o2.getBillDate().getTime()) {
                return 1;
            } else if (o1.getBillDate().getTime() < o2.getBillDate().getTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public BillBaseInfo() {
    }

    /**
     * Takes billType before id, the reverse of the field order, and leaves all amount fields null.
     */
    public BillBaseInfo(Integer billType, Long id, Date billDate, String item, String employee) {
        this.id = id;
        this.billType = billType;
        this.billDate = billDate;
        this.item = item;
        this.employee = employee;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPaid() {
        return paid;
    }

    public void setPaid(BigDecimal paid) {
        this.paid = paid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getArap() {
        return arap;
    }

    public void setArap(BigDecimal arap) {
        this.arap = arap;
    }

    public BigDecimal getPaidArap() {
        return paidArap;
    }

    public void setPaidArap(BigDecimal paidArap) {
        this.paidArap = paidArap;
    }

    public BigDecimal getNeedPay() {
        return needPay;
    }

    public void setNeedPay(BigDecimal needPay) {
        this.needPay = needPay;
    }

}
