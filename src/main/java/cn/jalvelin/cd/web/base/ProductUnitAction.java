/*
 * Struts action that lists, validates and saves product units on top of the generic jqGrid base
 * class, which runs validateSave before a save and reaches storage through getService. Validation
 * fills in default allow-scale and state values, requires a name, refuses to disable a unit that
 * product-unit relations still reference, and rejects a name that another unit already holds.
 * listjson pages units through the unit DAO and returns them as the jsonList JSON result.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/*
 * 
 * @Title: ProductUnitAction.java
 * @Package cn.jalvelin.cd.web.base
 * @Description: ProductUnit Management
 */
@Controller("productUnitAction")
@Scope("prototype")
public class ProductUnitAction extends JQGridAction<ProductUnit>
{
    private static final long serialVersionUID = 1L;

    private ProductUnitDao productUnitService;

    private ProductUnitRelationDao productUnitRelationService;

    /**
     * @param productUnitRelationService
     *            the productUnitRelationService to set
     */
    @Resource
    public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService)
    {
        this.productUnitRelationService = productUnitRelationService;
    }

    @Resource(name = "productUnitService")
    public void setProductUnitService(ProductUnitDao productUnitService)
    {
        this.productUnitService = productUnitService;
    }

    /**
     * The bound ProductUnit is created here, so request parameters have an object to populate
     * before any action method runs.
     */
    public ProductUnitAction()
    {
        this.data = new ProductUnit();
    }

    @Override
    public void validateSave()
    {
        // A missing allow-scale value defaults to 0 and a missing state defaults to 1, so the
        // state check below can call intValue without meeting a null state.
        if (data.getAllowScale() == null || data.getAllowScale() != null && data.getAllowScale().equals(""))
        {
            data.setAllowScale(0);
        }

        if (data.getState() == null || data.getState() != null && data.getState().equals(""))
        {
            data.setState(1);
        }

        String errormsg;
        if (data.getName() == null || data.getName() != null && data.getName().equals(""))
        {
            errormsg = getText("pss.exception.empty", new String[] { getText("pss.productunit.name") });
            this.addActionError(errormsg);
        }

        // Only an existing unit being set to state 0 is checked; if findByUnit returns any
        // relation for its id, the change is refused.
        if (data.getState().intValue() == 0 && data.getId() != null)
        {
            List<ProductUnitRelation> productUnitRelations = productUnitRelationService.findByUnit(data.getId());
            if (productUnitRelations.size() > 0)
            {
                errormsg = getText("单位" + data.getName() + ":已经被使用,无法修改");
                this.addActionError(errormsg);
            }

        }
        // The name is looked up with findByUnitCode, and a match counts only when it is a
        // different record: editing unit 5 named box passes if the stored box is id 5 and fails if
        // it is id 7, while a new unit fails on any match.
        ProductUnit dbproductUnit = productUnitService.findByUnitCode(data.getName());

        if (null != dbproductUnit)
        {
            if (data.getId() == null)
                {
                errormsg = getText("pss.exception.exist",
                        new String[] { getText("pss.productunit.name") });

                this.addActionError(errormsg);
            }

            else if (!data.getId().equals(dbproductUnit.getId()))
            {
                errormsg = getText("pss.exception.exist",
                        new String[] { getText("pss.productunit.name") });

                this.addActionError(errormsg);
            }
        }
    }

    @Override
    public String listjson() throws Exception
    {
        // don't forget to call page list method
        this.setRequestAttribute("managers", productUnitService.getAll());
        // Before paging with the grid's objectQuery, every unit is also exposed as the managers
        // request attribute.
        this.pager = productUnitService.findPage(objectQuery);

        for (ProductUnit unit : pager.getRows())
        {

        }
        actionJsonResult = new ActionJsonResult(pager);

        return "jsonList";
    }

    @Override
    protected GenericDao<ProductUnit> getService()
    {
        return productUnitService;
    }

}
