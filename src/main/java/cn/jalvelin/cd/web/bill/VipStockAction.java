/*
 * Lists VIP card stock rows as grid JSON, filtered by the optional productId and vipCardId request
 * parameters. prepareListjson adds equality rules for whichever of the two are set. listjson then
 * pages the result and gives each row's product a unit relation list holding only its default
 * relation, looked up through ProductUnitRelationDao.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.service.bill.VipStockService;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("vipStockAction")
@Scope("prototype")
public class VipStockAction extends JQGridAction<VipStock> {
    private static final long serialVersionUID = 1L;

    private VipStockService vipStockService;
    private Long productId;
    private Long vipCardId;

    private ProductUnitRelationDao productUnitRelationService;

    @Resource
    public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService) {
        this.productUnitRelationService = productUnitRelationService;
    }

    @Resource
    public void setVipStockService(VipStockService vipStockService) {
        this.vipStockService = vipStockService;
    }

    public VipStockAction() {
        data = new VipStock();
    }

    @Override
    public void prepareListjson() {
        buildObjectQuery();
        // Four cases: product only gives one rule; both give product and card rules joined by
        // "and"; card only gives one rule; neither adds no group, so no product or card filter
        // applies.
        QueryGroup queryGroup = new QueryGroup();
        if (null != productId) {
            queryGroup.getRules().add(new QueryRule("product.id", FieldOperation.eq, productId));
        }
        if (null != productId && null != vipCardId) {
            queryGroup.setOp("and");
            queryGroup.getRules().add(new QueryRule("vipCard.id", FieldOperation.eq, vipCardId));
        }
        if (null == productId && null != vipCardId) {
            queryGroup.getRules().add(new QueryRule("vipCard.id", FieldOperation.eq, vipCardId));
        }
        if (null != productId || null!= vipCardId) {
            objectQuery.getQueryGroup().getGroups().add(queryGroup);
        }
    }

    @Override
    public String listjson() {
        // the query with the product and card filters is built by prepareListjson
        if (objectQuery == null) {
            // Without prepareListjson the query is built here with no product or card rules.
            buildObjectQuery();
        }
        pager = getService().findPage(objectQuery);
        List<VipStock> rowsData = new ArrayList<VipStock>();
        VipStock bean = null;
        for (VipStock t : pager.getRows()) {
            try {
                bean = t.toDisp(true);
                // The product's unit relations are replaced by a one-element list holding the
                // default relation for that product.
                List<ProductUnitRelation> productUnitRelationList = new ArrayList<ProductUnitRelation>();
                productUnitRelationList.add(productUnitRelationService.findDefault(bean.getProduct().getId()));
                bean.getProduct().setProductUnitRelations(productUnitRelationList);
                rowsData.add(bean);
            } catch (Exception e) {
                // A row that throws while being converted is logged, reported as an action error
                // and left out of the page.
                logger.error(e.getMessage(), e);
                addActionError(getText("pss.exception.cannotperform"));
            }
        }
        pager.setRows(rowsData);
        actionJsonResult = new ActionJsonResult(pager);
        return "jsonList";
    }

    @Override
    protected GenericDao<VipStock> getService() {
        return vipStockService;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getVipCardId() {
        return vipCardId;
    }

    public void setVipCardId(Long vipCardId) {
        this.vipCardId = vipCardId;
    }
}
