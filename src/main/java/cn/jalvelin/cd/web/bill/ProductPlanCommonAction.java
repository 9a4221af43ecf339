/*
 * Validates a product plan bill before saving and stamps each detail row with the factor that
 * converts its unit to the product's base unit. validateSave runs the inherited checks, then the
 * employee and date checks, then validateDetails, and last setBaseUnitRatio, which resolves ratios
 * through the two injected DAOs. All steps work on the shared data field and record problems as
 * action or field errors, so every check runs and reports together.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductPlanDetail;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.util.List;

import javax.annotation.Resource;

public abstract class ProductPlanCommonAction<T extends ProductPlanMaster> extends BillAction<T> {

    private ProductUnitDao productUnitService;

    private ProductUnitRelationDao productUnitRelationService;

    @Resource
    public void setProductUnitService(ProductUnitDao productUnitService) {
        this.productUnitService = productUnitService;
    }

    @Resource
    public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService) {
        this.productUnitRelationService = productUnitRelationService;
    }

    @Override
    public void validateSave() {
        super.validateSave();

        // 制单人不能为空
        if (data.getEmployee() == null || data.getEmployee().getId() == null) {
            addEmptyFieldError("pss.employee");

        }

        // The check runs only when both dates are set; a bill date equal to the end date passes,
        // and one a day later adds the error.
        if (data.getEndDate() != null && data.getBillDate() != null) {
            if (data.getBillDate().compareTo(data.getEndDate()) > 0) {
                addActionError(getText("pss.exception.cannotperform") + ":" + getText("pss.datescape"));
            }
        }



        // Details are checked and numbered before ratios are looked up, so each row also gets its
        // order and back-reference to the master.
        validateDetails(data);

        data.setDetails(setBaseUnitRatio(data.getDetails()));
    }

    /**
     * 通过计量单位和产品计算基本单位所属的转化系数
     * 
     * @param productPlanDetail
     */
    public List<ProductPlanDetail> setBaseUnitRatio(List<ProductPlanDetail> productPlanDetail) {
        // A null list is returned as null; validateDetails has already reported it as empty.
        if (productPlanDetail == null) {
            return null;
        }
        for (int i = 0; i < productPlanDetail.size(); i++) {
            ProductPlanDetail detail = productPlanDetail.get(i);
            // The detail's unit is matched by its unit code. The ratio is then looked up for that
            // product and unit pair, and a failure at either step adds an error and leaves the
            // row's ratio unchanged.
            ProductUnit productUnit = productUnitService.findByUnitCode(detail.getProductUnit());

            if (productUnit != null) {
                ProductUnitRelation productUnitRelation = productUnitRelationService.findByProductAndUnit(detail.getProduct().getId(),
                                productUnit.getId());
                if (productUnitRelation != null) {

                    detail.setBaseUnitRatio(productUnitRelation.getBaseUnitRatio());

                } else {
                    addActionError(getText("有产品没有单位或产品不存在"));
                }
            } else {
                addActionError(getText("该单位已不存在，请检查"));
            }

            // This puts the same detail object back at its own index.
            productPlanDetail.set(i, detail);
        }
        return productPlanDetail;
    }

    private void validateDetails(T master) {
        List<ProductPlanDetail> details = master.getDetails();

        if (details != null) {

            for (int i = 0; i < details.size(); i++) {
                ProductPlanDetail detail = details.get(i);

                // A missing quantity gets the same error as a zero or negative one, once for each
                // bad row.
                if (detail.getQuantity() == null || !NumberUtils.isPositive(detail.getQuantity())) {
                    addNotPositiveError("pss.quantity");
                }

                // Each row is compared with every other row, so a pair of duplicates reports both
                // rows. For example, if rows 1 and 3 hold the same product, the errors name row 1
                // and row 3.
                for (int j = 0; j < details.size(); j++) {
                    if (i == j) {
                        continue;
                    }

                    if (detail.getProduct().getId().equals(details.get(j).getProduct().getId())) {
                        addActionError("--" + "第" + (i + 1) + "行产品重复");
                    }
                }
            }

            // Orders are numbered from 0 in list order, so three rows get 0, 1 and 2.
            if (details.size() > 0) {
                int order = 0;
                for (ProductPlanDetail detail : details) {
                    detail.setOrders(order++);
                    detail.setProductPlanMaster(master);
                }
            } else {
                // An empty list and a null list both end up here as the same empty-detail error.
                addEmptyDetailError();
            }
        } else {
            addEmptyDetailError();
        }
    }

}
