/*
 * Serves product models (a master record with a list of detail lines) to a jqGrid-style action,
 * through a prototype-scoped controller whose DAOs Spring injects through the setters below.
 * listjson pages models from the model DAO, adds a base-unit ratio to each detail from the unit
 * and product-unit relation DAOs, and converts each row for display. validateSave runs checkMaster
 * and then checkDetails on the shared data object, which collects action errors and fills in
 * defaults and back-references before the save. getItem returns a generated number for a new
 * model.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.d.service.ProductModelDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductModel;
import cn.jalvelin.cd.domain.base.ProductModelDetail;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("productModelAction")
@Scope("prototype")
public class ProductModelAction extends JQGridUpFileAction<ProductModel>
{

    private static final long serialVersionUID = 1L;

    private ProductModelDao productModelService;

    private ProductDao productService;

    private ProductUnitRelationDao productUnitRelationService;

    private ProductUnitDao productUnitService;

    @Resource
    public void setProductUnitService(ProductUnitDao productUnitService)
    {
        this.productUnitService = productUnitService;
    }

    @Resource
    public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService)
    {
        this.productUnitRelationService = productUnitRelationService;
    }

    @Resource
    public void setProductService(ProductDao productService)
    {
        this.productService = productService;
    }

    @Resource
    public void setProductModelService(ProductModelDao productModelService)
    {
        this.productModelService = productModelService;
    }

    /**
     * A row whose ratio lookup or display conversion throws is left out of the returned page and
     * an action error is recorded, so the grid can show fewer rows than the page holds.
     */
    @Override
    public String listjson()
    {
        this.pager = getService().findPage(objectQuery);
        List<ProductModel> rowsData = new ArrayList<ProductModel>();

        for (ProductModel model : pager.getRows())
        {
            try
            {
                model.setDetails(detailAddBaseUnitRatio(model.getDetails()));
                rowsData.add(model.toDisp(true));
            } catch (Exception e)
            {
                logger.error(e.getMessage(), e);
                this.addActionError(getText("pss.exception.cannotperform"));
            }
        }
        this.pager.setRows(rowsData);
        actionJsonResult = new ActionJsonResult(pager);

        return "jsonList";
    }

    /**
     * Changes the given list in place and returns it. Each detail's unit code is resolved to a
     * unit. If the product and unit both exist and a relation links them, its ratio is copied,
     * e.g. a relation ratio of 12 gives baseUnitRatio 12. Any miss clears the unit code and sets
     * the ratio to 0.
     */
    public List<ProductModelDetail> detailAddBaseUnitRatio(List<ProductModelDetail> details)
    {
        ProductUnitRelation productUnitRelation;
        if (details.size() > 0)
        {
            for (ProductModelDetail detail : details)
            {
                Product product = detail.getProduct();
                ProductUnit productUnit = productUnitService.findByUnitCode(detail.getProductUnit());
                if (product != null && productUnit != null)
                {
                    productUnitRelation = productUnitRelationService.findByProductAndUnit(
                            product.getId(),
                            productUnit.getId());
                    if (productUnitRelation != null)
                    {
                        Integer baseUnitRatio = productUnitRelation.getBaseUnitRatio();
                        detail.setBaseUnitRatio(baseUnitRatio);
                    } else
                    {
                        detail.setProductUnit("");
                        detail.setBaseUnitRatio(0);
                    }
                } else
                {
                    detail.setProductUnit("");
                    detail.setBaseUnitRatio(0);
                }

            }
        }

        return details;
    }

    /**
     * Master checks run first, and checkDetails then reads and writes the same data object,
     * setting its product-name summary and its detail list.
     */
    @Override
    public void validateSave()
    {
        checkMaster((ProductModel) data);
        checkDetails(data.getDetails());
    }

    public void checkMaster(ProductModel master)
    {
        String errormsg = "";
        if (master.getName() == null || master.getName().equals(""))
        {
            errormsg = getText("pss.exception.empty", new String[] { getText("pss.productModel.name") });
            this.addActionError(errormsg);
        }

        if (master.getItem() == null || master.getItem().equals(""))
        {
            errormsg = getText("pss.exception.empty", new String[] { getText("pss.item") });
            this.addActionError(errormsg);
        }

        // A missing state defaults to 1, written onto data rather than the master argument.
        if (master.getState() == null)
        {
            data.setState(1);
        }

        // The lookup for an existing model is keyed on the name. A match counts as a duplicate
        // unless it is the same record being edited (same id).
        ProductModel pm = productModelService.findByCode(data.getName());

        if (pm != null)
        {
            if (data.getId() == null || (data.getId() != null && !data.getId().equals(pm.getId())))
            {
                errormsg = getText("pss.exception.exist", new String[] { getText("pss.productModel.name") });
                this.addActionError(errormsg);
            }

        }

    }

    /**
     * Stops at the first failing detail, so later details are neither loaded nor linked. The name
     * summary and detail list are still written back with whatever was gathered up to that point.
     */
    public void checkDetails(List<ProductModelDetail> details)
    {

        String errormsg;
        String productNames = "";

        if (details.size() > 0)
        {
            for (ProductModelDetail detail : details)
            {
                // Replaces the submitted product with the stored one so that its name is available
                // for the summary below.
                Product product = productService.getById(detail.getProduct().getId());
                if (product == null)
                {
                    errormsg = getText("pss.exception.empty", new String[] { getText("pss.product") });
                    this.addActionError(errormsg);
                    break;
                } else
                {
                    detail.setProduct(product);
                }

                // compareTo returning anything other than 1 means the quantity is zero or
                // negative. A null quantity passes this check.
                if (detail.getQuantity() != null && detail.getQuantity().compareTo(BigDecimal.ZERO) != 1)
                {
                    errormsg = getText("模板详情单价填写错误");
                    this.addActionError(errormsg);
                    break;
                }
                if (detail.getProductUnit() == null || detail.getProductUnit().equals(""))
                {
                    errormsg = getText("pss.exception.empty",
                            new String[] { getText("pss.productunit.name") });
                    this.addActionError(errormsg);
                    break;
                }

                if (detail.getPrice() == null || detail.getPrice().equals(""))
                {
                    detail.setPrice(BigDecimal.ZERO);
                }

                // Builds a comma-separated list in detail order, e.g. products A then B give
                // "A,B".
                if (!productNames.equals(""))
                {
                    productNames = productNames + "," + detail.getProduct().getName();
                } else
                {
                    productNames = productNames + detail.getProduct().getName();
                }

                // Back-reference so that each detail is saved against this model.
                detail.setProductModel((ProductModel) data);

            }
            ((ProductModel) data).setProductNames(productNames);
            ((ProductModel) data).setDetails(details);

        }

    }

    // ======编码生成==========//
    private String entityName = "ProductModel";

    /**
     * Returns, as JSON, the number the model DAO generates for the "ProductModel" entity.
     */
    public String getItem()
    {
        actionJsonResult = new ActionJsonResult((Object) productModelService.generateNo(entityName));
        return "jsonList";
    }

    /**
     * Starts with an empty model so that request values have an object to bind onto before
     * validation.
     */
    public ProductModelAction()
    {
        this.data = new ProductModel();
    }

    @Override
    protected GenericDao<ProductModel> getService()
    {
        return this.productModelService;
    }

}
