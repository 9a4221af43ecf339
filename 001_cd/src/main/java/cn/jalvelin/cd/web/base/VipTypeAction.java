package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.service.base.VipTypeService;
import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.util.math.NumberUtil;
import cn.jalvelin.cd.web.JQGridAction;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("vipTypeAction")
@Scope("prototype")
public class VipTypeAction extends JQGridAction<VipType> {
	private static final long serialVersionUID = 1L;
	private VipTypeService vipTypeService;

	@Resource(name = "vipTypeService")
	public void setVipTypeService(VipTypeService vipTypeService) {
		this.vipTypeService = vipTypeService;
	}

    @Override
	public void prepareSave(){
		data=new VipType();
	}
    
    @Override
	public void validateSave() {
		if(StringUtils.isBlank(data.getName()))
			addRequiredError("pss.model.name");
		roundValues(data);
	}
    
    private void roundValues(VipType data) {
		data.setDiscount(NumberUtil.round(data.getDiscount()));
		data.setQuantityPointsPer(NumberUtil.round(data.getQuantityPointsPer()));
		data.setPointsBaseAutoUpdate(NumberUtil.round(data.getPointsBaseAutoUpdate()));
	}
	
	@Override
	protected BaseService<VipType> getService() {
		return vipTypeService;
	}
}
