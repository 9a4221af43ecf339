/*
 * Pairs an id with a summed amount, both fixed by the constructor, which takes them in that order,
 * and never changed since there are no setters.
 */
package cn.jalvelin.cd.vo;

import java.math.BigDecimal;

/**
 * 一个id（资金账户、往来单位等）和一个合计金额，由HQL的 select new 构造
 */
public class LongBigDecimalVO {

    private Long id;
    private BigDecimal amount;

    public LongBigDecimalVO(Long id, BigDecimal amount) {
        this.id = id;
        this.amount = amount;
    }

    public Long getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
