package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.service.base.VipCardService;
import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.math.NumberUtil;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.TextUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("vipCardAction")
@Scope("prototype")
public class VipCardAction extends JQGridAction {
	private static final long serialVersionUID = 1L;
	private VipCardService vipCardService;

	@Resource(name = "vipCardService")
	public void setVipCardService(VipCardService vipCardService) {
		this.vipCardService = vipCardService;
	}

    @Override
	public void prepareSave(){
		data=new VipCard();
	}

	@Override
	public void validateSave() {
		if (StringUtils.isBlank(((VipCard) data).getVipNo()))
			addRequiredError("pss.vipno");
		if (((VipCard) data).getVipType() == null
				|| ((VipCard) data).getVipType().getId() == null) {
			String errormsg = getText("pss.exception.empty",
					new String[]{getText("pss.viptype")});
			addActionError(errormsg);
		}
		roundAmounts((VipCard) data);
	}
	
	private void roundAmounts(VipCard data) {
		data.setTotalAmount(NumberUtil.round(data.getTotalAmount()));
		data.setCurrentAmount(NumberUtil.round(data.getCurrentAmount()));
		data.setTotalPoints(NumberUtil.round(data.getTotalPoints()));
		data.setCurrentPoints(NumberUtil.round(data.getCurrentPoints()));
	}

	protected VipCard toDisplay(VipCard master) {
		return master.toDisp(true);
	}

	@Override
	protected BaseService<VipCard> getService() {
		return vipCardService;
	}
	
	@Override
	public String listjson() {
		pager = getService().findPager(objectQuery);
		List<VipCard> rowsData = new ArrayList<VipCard>();
		for (VipCard t : (List<VipCard>)pager.getRows()) {
			try {
				rowsData.add(t.toDisp(true));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				addActionError(getText("pss.exception.cannotperform"));
			}
		}
		pager.setRows(rowsData);

		actionJsonResult = new ActionJsonResult(pager);
		return "jsonList";
	}
	public String findProductListByOverdue(){
		Integer days=7;
		List<VipCard> overdueVipCards=vipCardService.findOverdue(days);
		List<VipCard> overdueVipCardsToDisp=new ArrayList<VipCard>();
			for (VipCard t:  overdueVipCards) {
				try {
					overdueVipCardsToDisp.add(t.toDisp(true));
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					addActionError(getText("pss.exception.cannotperform"));
				}
			}

		actionJsonResult = new ActionJsonResult(overdueVipCardsToDisp);
		return "jsonList";
	}
	//修改会员卡密码
	public String changePassword(){
		VipCard vipCard = null;
		String VipCardId = getRequest().getParameter("vipCardId");
		if (TextUtils.isNumeric(VipCardId)) {
			Long vipId = Long.parseLong(VipCardId);
			vipCard=vipCardService.getById(vipId);
		}	
		if(null !=vipCard && checkOldPassword(vipCard)){
			String newPassword = getRequest().getParameter("newPassword");
			vipCard.setPassword(newPassword);
			vipCardService.update(vipCard);
			actionJsonResult = new ActionJsonResult(true, "修改成功");
		}else{
			actionJsonResult = new ActionJsonResult(false, "原始密码错误");
		}
		return "jsonList";
	}
	//判断原始密码是否正确
	private Boolean checkOldPassword(VipCard vipCard){
		String oldPassword = getRequest().getParameter("oldPassword");
		return  PasswordUtils.encode(oldPassword).equals(vipCard.getPassword());	
	}
	@Override
	protected Object toDisplayRow(Object master) {
		return toDisplay((VipCard) master);
	}
}
