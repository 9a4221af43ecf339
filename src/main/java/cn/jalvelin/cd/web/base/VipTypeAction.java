/*
 * Edits membership types through a jqGrid action backed by the injected VipTypeDao. Each save
 * starts from a new object. Validation then requires a name and passes the discount and the two
 * points fields through NumberUtils.decimalOrZero before the save continues.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.VipTypeDao;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.web.JQGridAction;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("vipTypeAction")
@Scope("prototype")
public class VipTypeAction extends JQGridAction<VipType>
{
	private static final long serialVersionUID = 1L;
	private VipTypeDao vipTypeService;

    @Resource(name = "vipTypeService")
    
    public void setVipTypeService(VipTypeDao vipTypeService)
    {
        this.vipTypeService = vipTypeService;
    }

    @Override
    public void prepareSave()
    {
        // Gives each save a new object for request values to bind onto.
        data = new VipType();
    }

    @Override
    public void validateSave()
    {
        if (StringUtils.isBlank(data.getName()))
        {
            addEmptyFieldError("pss.model.name");
        }
        roundFields(this.data);
    }

    /**
     * Reassigns each of the three numeric fields with the result of decimalOrZero applied to its
     * current value.
     */
    private void roundFields(VipType data)
    {
        data.setDiscount(NumberUtils.decimalOrZero(data.getDiscount()));
        data.setQuantityPointsPer(NumberUtils.decimalOrZero(data.getQuantityPointsPer()));
        data.setPointsBaseAutoUpdate(NumberUtils.decimalOrZero(data.getPointsBaseAutoUpdate()));
    }

    @Override
    protected GenericDao<VipType> getService()
    {
        return vipTypeService;
    }
}
