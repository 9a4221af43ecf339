package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.service.base.RegionService;
import cn.jalvelin.cd.service.base.WarehouseService;
import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.ExcelUtils;
import cn.jalvelin.cd.util.TextUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.poi.IExcelable;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("warehouseAction")
@Scope("prototype")
public class WarehouseAction extends JQGridUpFileAction<Warehouse> implements IExcelable {
	private static final long serialVersionUID = 1L;
	private WarehouseService warehouseService;
	private RegionService regionService;

	@Resource(name = "warehouseService")
	public void setWarehouseService(WarehouseService warehouseService) {
		this.warehouseService = warehouseService;
	}

	@Resource(name = "regionService")
	public void setRegionService(RegionService regionService) {
		this.regionService = regionService;
	}

	@Override
	public void prepareSave(){
		data=new Warehouse();
	}
	
	@Override
	public void prepareListjson() {
		initQuery();
		ServletContext servletContext =  ServletActionContext.getServletContext();
		Map<String, HttpSession> settingMap = (Map)servletContext.getAttribute("SystemSettingMap");	
		Object o =  settingMap.get("queryScope");
		if(null!=o && Boolean.parseBoolean(o.toString())){
			Boolean isAdmin = false;
			//超级用户无数据权限
			Set<Role> setRole = getLoginUser().getRoles();
			for(Role role : setRole){
				if(role.getName().equals("administrator")){
					isAdmin = true;
				}
			}
			//非超级用户
			if(!isAdmin){
				String[]	strings = getLoginUser().getWareStr().split(",");
				Long[] longs = new Long[strings.length];   
				for(int i = 0; i < strings.length; i++){
					if(TextUtils.isNumeric(strings[i])){
						Long wareID = new Long(strings[i]);
						longs[i] = wareID;
					}
				}	
				QueryGroup queryGroup = new QueryGroup();
				queryGroup.getRules().add(new QueryRule("id", FieldOperation.in, longs));		
				objectQuery.getFilter().getGroups().add(queryGroup);
			}
		}
	}
	
	@Override
	public String importFromXlsx() throws Exception {		
		File saveFile = new File(getSaveFilePath());
		FileUtils.copyFile(excel,saveFile);
		List<String> errorMsgs = warehouseService.validateImport(saveFile);
		if(errorMsgs.size()>0){
			actionJsonResult = new ActionJsonResult(errorMsgs);
			actionJsonResult.setMessageType(ActionJsonResult.MessageType.ERROR);
		}else{
	    	Map<String,Object> countImport = warehouseService.importFile(saveFile);
			actionJsonResult = new ActionJsonResult(countImport);
			actionJsonResult.setMessageType(ActionJsonResult.MessageType.INFO);
		}
		return "jsonAll";
	}
	
	@Override
	public String exportToXlsx(){  
		String editRegion = this.getRequest().getParameter("editRegion");
		String xlsVersion = this.getRequest().getParameter("xlsVersion");
		Boolean bEditRegion=false;
		if(StringUtils.isNotBlank(editRegion)) {
			bEditRegion = Boolean.parseBoolean(editRegion);
		}
		try{
			Workbook workBook = warehouseService.exportWorkbook(bEditRegion,xlsVersion);
			ExcelUtils.writeWorkbook(this.getResponse(), "warehouse."+xlsVersion, workBook);
			return "none";
		}catch(Exception exception){
			exception.printStackTrace();
			writejson(new ActionJsonResult(false,exception.getMessage()));
			actionJsonResult = new ActionJsonResult(exception.getMessage());
			return "jsonAll";
		}
	}

	@Override
	public String downTemplate()  {
		String editRegion = this.getRequest().getParameter("editRegion");
		String xlsVersion = this.getRequest().getParameter("xlsVersion");
		Boolean bEditRegion=false;
		if(StringUtils.isNotBlank(editRegion)) {
			bEditRegion = Boolean.parseBoolean(editRegion);
		}
		
		try{
			
			Workbook workBook = warehouseService.createTemplate(bEditRegion,xlsVersion);
			ExcelUtils.writeWorkbook(this.getResponse(), "warehouse."+xlsVersion, workBook);
			
			return "none";
		}catch(Exception exception){
				exception.printStackTrace();
				writejson(new ActionJsonResult(false,exception.getMessage()));
				actionJsonResult = new ActionJsonResult(exception.getMessage());
				return "jsonAll";
		}
	}

	@Override
	protected BaseService<Warehouse> getService() {
		return warehouseService;
	}
	
	@Override
	public void validateSave(){
		if(null== data.getRegion().getId() || -1l == data.getRegion().getId())
			data.setRegion(null);
	}
}
