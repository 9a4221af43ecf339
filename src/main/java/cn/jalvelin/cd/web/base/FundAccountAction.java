/*
 * CRUD and listing action for fund accounts, served to a jqGrid front end through the generic
 * JQGridUpFileAction base. validateSave checks and normalises the bound FundAccount before saving.
 * getFuntAccountId works out which account ids the logged-in user may see, and both
 * prepareListjson and listall use it to restrict their queries. A null result from it means no
 * restriction.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.FundAccountDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 如果要获取多例，则一定要用Scope，否则单例
 */
@Controller("fundAccountAction")
@Scope("prototype")
public class FundAccountAction extends JQGridUpFileAction<FundAccount>
{
	private static final long serialVersionUID = 1L;
	
	// Service对象
	private FundAccountDao fundAccountService;

	/**
	 * 设置 Service 属性
	 */
	@Resource(name = "fundAccountService")
	public void setFundAccountService(FundAccountDao fundAccountService)
	{
		this.fundAccountService = fundAccountService;
	}

	public FundAccountAction()
	{
		data = new FundAccount();// 编辑的时候能用
	}

	//为保存、更新方法提供验证
	@Override
	public void validateSave()
	{
		// Missing item or name only queues action errors, so the remaining normalisation below
		// still runs.
		if(this.data.getItem()==null||(this.data.getItem()!=null&&this.data.getItem().equals("")))
		{
			String errormsg = this.getText("pss.exception.empty",new String[]{this.getText("pss.item")});
			addActionError(errormsg);
		}
		if(this.data.getName()==null||(this.data.getName()!=null&&this.data.getName().equals("")))
		{
			String errormsg = this.getText("pss.exception.empty",new String[]{this.getText("pss.fundaccount")});
			addActionError(errormsg);
		}
		// Unless the submitted state parameter is "0", any posted current balance is dropped. This
		// throws if the parameter map has no "state" entry.
		if (!getParamMap().get("state").equals("0")) {
			this.data.setCurrent(null);
		}
		if(this.data.getState()==null||(this.data.getState()!=null&&this.data.getState().equals("")))
		{
			this.data.setState(1);
		}
		// The current balance, possibly cleared above, is passed through decimalOrZero and then
		// set to the configured amount scale and rounding mode.
		this.data.setCurrent(NumberUtils.decimalOrZero(this.data.getCurrent()).setScale(getAmountScale().intValue(),getRoundingMode().intValue()));
	}

	/**
	 * Hands the injected fundAccountService to the base class as its GenericDao.
	 */
	@Override
	protected GenericDao<FundAccount> getService()
	{
		return fundAccountService;
	}
	
	/**paging into the jqgrid, use object Query*/
	@Override
	public void prepareListjson() {
		buildObjectQuery();
		// When a restriction applies, an extra rule group limits the object query to rows whose id
		// is in the permitted list.
		Long[] longs=this.getFuntAccountId();
		if(null!=longs){
			QueryGroup queryGroup=new QueryGroup();
			queryGroup.getRules().add(new QueryRule("id", FieldOperation.in,longs));
			objectQuery.getQueryGroup().getGroups().add(queryGroup);
		}
	}
	
	/**list All*/
	@Override
	public String listall(){
		List<FundAccount> list=new ArrayList<FundAccount>();
		// A restricted user gets only their own accounts via findByIds. Otherwise every account is
		// loaded.
		Long[] longs=this.getFuntAccountId();
		
		if(null!=longs){
			list=fundAccountService.findByIds(longs);
		}
		else {
			
			list=fundAccountService.getAll();
		}
		List<FundAccount> returnList=new ArrayList<FundAccount>();
		for(FundAccount fundAccount:list){
			// A conversion failure is logged and reported as an action error, but the loop goes
			// on, so the other accounts are still returned.
			try {
				returnList.add(fundAccount.toDisp(true));
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				this.addActionError(getText("pss.exception.cannotperform"));
			}
			
		}
		actionJsonResult=new ActionJsonResult(returnList);
		return "jsonList";
	}

	/**限制资金账户仓库数据权限
	 * @return fundAccountId Long[]
	 */
	public Long[] getFuntAccountId() {
		// The queryScope flag comes from the SystemSettingMap attribute in the servlet context.
		// Restriction applies only when it parses as true.
		ServletContext servletContext=ServletActionContext.getServletContext();
		Map<String,HttpSession> settingMap=(Map<String, HttpSession>) servletContext.getAttribute("SystemSettingMap");
		Object o=settingMap.get("queryScope");
		if(null!=o&&Boolean.parseBoolean(o.toString())){
			Boolean isAdmin=false;
			Boolean findAll=false;
			Set<Role> setRole=this.getLoginUser().getRoles();
			for(Role role:setRole){
				//判断是否为管理员
				if(role.getName().equals("administrator")){
					isAdmin=true;
				}
			}
			if(!isAdmin){//不是管理员则仅查询该用户所属帐号
				// The user's comma-separated account string becomes the id list. Non-numeric
				// entries leave null slots, so "3,x,7" yields {3, null, 7}.
				String[] strings=this.getLoginUser().getAccStr().split(",");
				Long[] fundAccountIds=new Long[strings.length];
				for(int i=0;i<strings.length;i++){
					if(StringUtil.isNumber(strings[i])){
						Long wareID=Long.parseLong(strings[i]);
						fundAccountIds[i]=wareID;
						// An entry of 0 means all accounts, so "0,5" returns null, which means no
						// filter.
						if(0L==wareID){
							findAll=true;
						}
					}
					
				}
				if(!findAll){
					return fundAccountIds;
				}
			}
		}
		return null;
	}
}
