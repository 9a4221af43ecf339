/*
 * Validation and discard logic shared by the product transfer bill actions, whose subclasses
 * supply the master type and the service. validateSave first runs the base bill checks, then the
 * warehouse and employee checks, then normalizeDetails, which drops, checks and rounds detail
 * rows, and finally setBaseUnitRatio, which fills each remaining row's base unit ratio from its
 * unit and product. Problems are collected through the add...Error methods rather than thrown, so
 * one save reports every failed check. toDiscard reads the "id" request parameter and calls the
 * service's discard for a bill that may still be discarded.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.service.bill.BillService;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferMaster;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

/**
 * 产品调拨
 */
public abstract class ProductTransferCommonAction<T extends ProductTransferMaster> extends BillAction<T> {
    /**
     * Looks up a detail's unit code and returns its ProductUnit, or null when the code is unknown.
     */
    private ProductUnitDao productUnitService;

    @Resource
    public void setProductUnitService(ProductUnitDao productUnitService) {
        this.productUnitService = productUnitService;
    }

    /**
     * Finds the product and unit pair that holds the base unit ratio for a detail.
     */
    private ProductUnitRelationDao productUnitRelationService;

    @Resource
    public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService) {
        this.productUnitRelationService = productUnitRelationService;
    }

    @Override
    public void validateSave() {
        super.validateSave();
        // Both warehouse checks report the same key, so a missing in warehouse and a missing out
        // warehouse give the same field error.
        if (data.getInWarehouse() == null || data.getInWarehouse().getId() == null) {
            addEmptyFieldError("pss.warehouse");
        }

        if (data.getOutWarehouse() == null || data.getOutWarehouse().getId() == null) {
            addEmptyFieldError("pss.warehouse");
        }

        if (data.getOutEmployee() == null || data.getOutEmployee().getId() == null) {
            addEmptyFieldError("pss.employee");
        }

        if (data.getInEmployee() == null || data.getInEmployee().getId() == null) {
            addEmptyFieldError("pss.employee");
        }

        // The same-warehouse error needs a non-null out id; if the in id is null, equals returns
        // false and nothing is added here.
        if (data.getOutWarehouse() != null && data.getInWarehouse() != null
                && data.getOutWarehouse().getId() != null
                && data.getOutWarehouse().getId().equals(data.getInWarehouse().getId())) {
            addActionError(getText("pss.exception.same", new String[]{getText("pss.warehouse.in"),
                    getText("pss.warehouse.out")}));
        }

        // Rows with a null quantity are removed here before the ratio lookups below, so those
        // lookups see only rows that have a quantity.
        normalizeDetails(data);

        // A null list has already produced the empty detail error inside normalizeDetails, so the
        // ratio step is skipped.
        if (data.getDetails() != null) {
            data.setDetails(setBaseUnitRatio(data.getDetails()));
        }
    }

    /**
     * 按产品与单位查出换算关系，为每条明细设置基本单位换算率
     */
    public List<ProductTransferDetail> setBaseUnitRatio(List<ProductTransferDetail> productTransferDetail) {
        // Each row is handled on its own: an unknown unit adds an action error, and a known unit
        // with no product or no product-unit relation adds a field error. In both cases the row's
        // ratio is left unchanged and the loop goes on.
        for (int i = 0; i < productTransferDetail.size(); i++) {
            ProductTransferDetail detail = productTransferDetail.get(i);
            ProductUnit productUnit = productUnitService.findByUnitCode(detail.getProductUnit());
            if (productUnit != null) {
                ProductUnitRelation productUnitRelation = detail.getProduct() == null ? null
                        : productUnitRelationService.findByProductAndUnit(detail.getProduct().getId(),
                                productUnit.getId());
                if (productUnitRelation != null) {
                    detail.setBaseUnitRatio(productUnitRelation.getBaseUnitRatio());
                } else {
                    addEmptyFieldError("有产品没有单位或产品不存在");
                }
            } else {
                addActionError("该单位已不存在，请检查");
            }
            // Writes the same object back into its slot, so the list that is returned is the
            // caller's list, changed in place.
            productTransferDetail.set(i, detail);
        }
        return productTransferDetail;
    }

    private void normalizeDetails(T master) {
        List<ProductTransferDetail> details = master.getDetails();
        if (details != null) {
            BigDecimal total = BigDecimal.ZERO;
            Integer roundingMode = getRoundingMode();
            Integer quantityScale = getQuantityScale();
            for (int i = 0 ; i < details.size(); i++) {
                ProductTransferDetail item = details.get(i);
                // After a removal, i-- makes the loop look at the row that moved down into slot i;
                // for rows [a(null), b], a is removed, i goes to -1 and then 0, and b is checked.
                if (item.getQuantity() == null) {
                    details.remove(i);
                    i--;
                } else {
                    // The row number counts rows left after earlier removals: if the first row was
                    // dropped, the third submitted row is reported as row 2.
                    if (item.getPrice() != null && item.getPrice().compareTo(BigDecimal.valueOf(0)) == -1) {
                        addActionError("第" + (i+1) + "行，价格小于0");
                    }

                    // Zero and negative quantities are reported; a positive one is rounded to the
                    // configured scale, so at scale 2 a value of 3.14159 becomes 3.14 under a
                    // half-up or down mode.
                    if (!NumberUtils.isPositive(item.getQuantity())) {
                        addNotPositiveError("pss.quantity");
                    } else {
                        item.setQuantity(item.getQuantity().setScale(quantityScale, roundingMode));
                    }
                }
            }

            // Numbers the rows 0, 1, 2… in list order, links each to the master and rounds its
            // amount to the amount scale, with a null amount becoming zero.
            if (details.size() > 0) {
                int order = 0;
                int amountScale = getAmountScale();
                for (ProductTransferDetail detail : details) {
                    detail.setOrders(order++);
                    detail.setMaster(master);
                    detail.setAmount(NumberUtils.decimalOrZero(detail.getAmount()).setScale(
                            amountScale, roundingMode));
                    total = total.add(detail.getAmount());
                }
            } else {
                // Every submitted row had a null quantity, so nothing is left to save.
                addEmptyDetailError();
            }
        } else {
            addEmptyDetailError();
        }
    }

    /**
     * Discards only a bill that exists and is neither discarded nor complete, as discard() does,
     * with the stored content. Both outcomes return "jsonList" with a message.
     */
    public String toDiscard() {
        // The bill id comes from the raw request parameter, not from the bound data object.
        String productTransferMasterIdStr = getRequest().getParameter("id");
        if (StringUtil.isNotEmpty(productTransferMasterIdStr)) {
            // A non-numeric id makes parseLong throw NumberFormatException, and this method does
            // not catch it.
            Long productTransferMasterId = Long.parseLong(productTransferMasterIdStr);
            T t = getService().getById(productTransferMasterId);
            // getService() must return a BillService for the cast below to work.
            if (t != null && !State.DISCARD.equals(t.getState()) && !State.COMPLETE.equals(t.getState())) {
                ((BillService) getService()).discard(productTransferMasterIdStr);
                actionJsonResult = new ActionJsonResult((Object) "作废成功");
                return "jsonList";
            }
        }
        // Reached when the id is missing or empty, no bill has that id, or the bill is already
        // discarded or complete.
        actionJsonResult = new ActionJsonResult((Object) "作废失败");
        return "jsonList";
    }

}
