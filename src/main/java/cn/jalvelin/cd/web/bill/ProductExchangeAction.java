/*
 * Validates and normalizes product exchange bills before saving. validateSave requires an employee
 * and both an inbound and an outbound warehouse, and zero-fills and rounds the amount. It rejects
 * a bill whose two price differences are both positive, then folds the differences into the amount
 * and recomputes arap. checkDetails drops rows with no quantity and rounds the rest. It then
 * numbers the remaining rows, links them to the master, and compares their signed total with the
 * bill amount, or fills the amount from that total when it is null.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangeDetail;
import cn.jalvelin.cd.domain.bill.ProductExchangeMaster;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 换货单
 */
public abstract class ProductExchangeAction<T extends ProductExchangeMaster> extends BusinessBillAction<T> {
    private static final long serialVersionUID = 1L;

    @Override
    public void validateSave() {
        super.validateSave();
        if (data.getEmployee() == null || data.getEmployee().getId() == null) // 有关联，并不一定有关联对象
            addEmptyFieldError("pss.employee");
        if (data.getInWarehouse() == null || data.getInWarehouse().getId() == null) // 有关联，并不一定有关联对象
            addEmptyFieldError("pss.warehouse.in");
        if (data.getOutWarehouse() == null || data.getOutWarehouse().getId() == null) // 有关联，并不一定有关联对象
            addEmptyFieldError("pss.warehouse.out");
        // A null amount becomes zero before rounding, so the later add and subtract never see
        // null.
        data.setAmount(NumberUtils.decimalOrZero(data.getAmount()).setScale(getAmountScale(), getRoundingMode()));
        data.setRetPriceDiff(NumberUtils.decimalOrZero(data.getRetPriceDiff()));
        data.setFillPriceDiff(NumberUtils.decimalOrZero(data.getFillPriceDiff()));
        // The two price differences may not both be positive: fill 5 with return 3 is rejected,
        // while fill 5 with return 0 passes.
        if (data.getFillPriceDiff().compareTo(new BigDecimal(0)) > 0
                && data.getRetPriceDiff().compareTo(new BigDecimal(0)) > 0) {
            addEmptyFieldError("pss.diffprice");
        }
        // Example: amount 100 with fill difference 5 and return difference 0 gives 105; return 8
        // with fill 0 gives 92.
        data.setAmount(data.getAmount().add(data.getFillPriceDiff()).subtract(data.getRetPriceDiff()));
        // the details were checked against the amount before the price difference: only arap follows it
        data.setArap(data.getAmount().subtract(data.getPaid().add(data.getAdvance()).add(data.getDiscount())));
    }

    @Override
    public void checkDetails(final T exBillMaster) {
        List<ProductExchangeDetail> details = exBillMaster.getDetails();
        if (details == null) {
            addEmptyDetailError();
            return;
        }
        BigDecimal total = BigDecimal.ZERO;
        Integer quantityScale = getQuantityScale();
        Integer roundingMode = getRoundingMode();
        System.out.println(details.size());
        for (int i = 0; i < details.size(); i++) {
            ProductExchangeDetail detail1 = details.get(i);
            if (detail1.getQuantity() == null) {
                // 数量为空的明细行直接移除
                details.remove(i);
                // Stepping back keeps the loop from skipping the row that slides into the removed
                // index: for rows [null, 2], index 0 is removed and i goes to -1 and then 0, which
                // now holds the former second row.
                i--;
            } else if (!NumberUtils.isPositive(detail1.getQuantity())) {
                // A zero or negative quantity is reported, but the row stays in the list.
                addNotPositiveError("pss.quantity");
            } else {
                detail1.setQuantity(detail1.getQuantity().setScale(quantityScale, roundingMode));
            }
        }

        // If every row was removed for lacking a quantity, the bill counts as having no details.
        if (details.size() > 0) {
            int order = 0;
            Integer amountScale = getAmountScale();
            for (int i = 0; i < details.size(); i++) {
                ProductExchangeDetail detail = details.get(i);
                detail.setOrders(order++);
                detail.setMaster(exBillMaster);
                // A reference object without an id is taken as no link and dropped.
                if (detail.getOrderBillMaster() != null && detail.getOrderBillMaster().getId() == null) {
                    detail.setOrderBillMaster(null);
                }
                if (detail.getPlanMaster() != null && detail.getPlanMaster().getId() == null) {
                    detail.setPlanMaster(null);
                }
                detail.setAmount(NumberUtils.decimalOrZero(detail.getAmount()).setScale(amountScale, roundingMode));
                // Direction 1 adds and direction 0 subtracts, and any other value leaves the total
                // unchanged. Example: direction 1 with amount 80 and direction 0 with amount 30
                // give 50.
                if (detail.getDirection() == 1)
                    total = total.add(NumberUtils.decimalOrZero(detail.getAmount()));
                if (detail.getDirection() == 0)
                    total = total.subtract(NumberUtils.decimalOrZero(detail.getAmount()));

            }
            // The total is compared with the action's own data rather than the parameter.
            // compareTo ignores scale, so 50.0 and 50.00 match.
            BigDecimal amount = data.getAmount();
            if (amount != null) {
                if (total.compareTo(amount) != 0)
                    addDetailTotalMismatchError();
            } else {
                data.setAmount(total);
            }
        } else {
            addEmptyDetailError();
        }
    }
}
