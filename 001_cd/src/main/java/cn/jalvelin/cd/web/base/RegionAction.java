package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.service.base.RegionService;
import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.service.TreeService;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.util.ExcelUtils;
import cn.jalvelin.cd.util.poi.IExcelable;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.TreeOperateAction;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("regionAction")
@Scope("prototype")
public class RegionAction extends TreeOperateAction<Region> implements IExcelable {
	private static final long serialVersionUID = 1L;
	private RegionService regionService;

	@Resource(name = "regionService")
	public void setRegionService(RegionService regionService) {
		this.regionService = regionService;
	}

	@Override
	public void prepareSave() {
		data = new Region();
	}

	@Override
	protected TreeService<Region> getRegionService() {
		return this.regionService;
	}
	
	@Override
	public String importFromXlsx(){
		try {
			String saveDirName = ServletActionContext.getServletContext().getRealPath(getSavePath()) + File.separator;
			String saveFileName = saveDirName + getExcelFileName();
			File saveFile = new File(saveFileName);
			String saveDirPath = new File(saveDirName).getCanonicalPath();
			if (!saveDirPath.endsWith(File.separator)) {
				saveDirPath = saveDirPath + File.separator;
			}
			if (!saveFile.getCanonicalPath().startsWith(saveDirPath)) {
				throw new IllegalArgumentException("Invalid file name: " + getExcelFileName());
			}
			FileUtils.copyFile(excel,saveFile);
			FileInputStream xlsxinputstream = new FileInputStream(saveFile);
			
			List<Integer> totalImport =  this.regionService.importXlsx(xlsxinputstream);
			actionJsonResult = new ActionJsonResult(totalImport);
		}catch(Exception exception){
				exception.printStackTrace();
				writejson(new ActionJsonResult(false,exception.getMessage()));
		}
		return "jsonAll";
	}
	
	@Override
	public String exportToXlsx(){  
		String xlsVersion = this.getRequest().getParameter("xlsVersion");
		try{
			
			Workbook workBook = regionService.exportWorkbook(xlsVersion);
			ExcelUtils.writeWorkbook(this.getResponse(), "region."+xlsVersion, workBook);
			
			return "none";
		}catch(Exception exception){
				exception.printStackTrace();
				writejson(new ActionJsonResult(false,exception.getMessage()));
				return "jsonAll";
		}
	}

	@Override
	public String downTemplate() {
		String xlsVersion = this.getRequest().getParameter("xlsVersion");
		try{
			
			Workbook workBook = regionService.createTemplate(xlsVersion);
			ExcelUtils.writeWorkbook(this.getResponse(), "region."+xlsVersion, workBook);
			
			return "none";
		}catch(Exception exception){
				exception.printStackTrace();
				writejson(new ActionJsonResult(false,exception.getMessage()));
				return "jsonAll";
		}
	}
	
	@Override
	protected BaseService getService() {
		return getRegionService();
	}

}
