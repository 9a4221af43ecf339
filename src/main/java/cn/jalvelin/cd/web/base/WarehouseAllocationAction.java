/*
 * Struts controller for warehouse allocation records, with a new instance per bean lookup because
 * of its prototype scope. It serves a JSON tree of allocations, grid data, Excel import, Excel
 * export and a blank template download. Every action hands its work to the injected
 * warehouseAllocationService and then returns a result name: "jsonTree", "jsonAll" or "none".
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.WarehouseAllocationDao;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;
import cn.jalvelin.cd.util.ExcelExporter;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.poi.IExcelable;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("warehouseAllocationAction")
@Scope("prototype")
public class WarehouseAllocationAction extends JQGridUpFileAction<WarehouseAllocation> implements IExcelable {

  private static final long serialVersionUID = 1L;

  private WarehouseAllocationDao warehouseAllocationService;
  /**
   * Holds the allocations loaded by showjson; they are read back through getRows.
   */
  private List<WarehouseAllocation> rows;

  public List<WarehouseAllocation> getRows() {
	return rows;
  }

  @Resource(name = "warehouseAllocationService")
  public void setWarehouseAllocationService (WarehouseAllocationDao warehouseAllocationService) {
	this.warehouseAllocationService = warehouseAllocationService;
  }

  @Override
  public Pager<WarehouseAllocation> getPager() {
	  return pager;
  }

  public String showjson(){
	  // Loads the allocations for the inherited id into rows before the "jsonTree" result is
	  // returned.
	  rows = warehouseAllocationService.findAllocations(this.id);
	  return "jsonTree";
  }

  @Override
  public void prepareSave() {
	  // Gives save a fresh, empty WarehouseAllocation in data.
	  data = new WarehouseAllocation();
  }
  
  @Override
  public String importFromXlsx() {
		try {
			// The upload is first copied to the path from getExcelFilePath, and the import then
			// reads that copy rather than the upload itself.
			File saveFile = new File(this.getExcelFilePath());
			FileUtils.copyFile(excel, saveFile);
			FileInputStream xlsxinputstream = new FileInputStream(saveFile);
			// On success actionJsonResult carries the number of imported records.
			Integer totalImport = warehouseAllocationService.importAllocations(xlsxinputstream);
			actionJsonResult = new ActionJsonResult(totalImport);
		} catch (Exception exception) {
			exception.printStackTrace();
			// On failure the error JSON is written straight to the response, yet "jsonAll" is
			// still returned.
			this.writejson(new ActionJsonResult(false, exception.getMessage()));
		}
		return "jsonAll";
  }

  @Override
  public String exportToXlsx() {
	  String editWarehouseware=this.getRequest().getParameter("editWarehouseware");
	  String xlsVersion=this.getRequest().getParameter("xlsVersion");
	  Boolean bEditWarehouseware=false;
	  // A missing or blank parameter keeps false; otherwise parseBoolean gives true only for
	  // "true" in any letter case, so "yes" also gives false.
	  if (StringUtils.isNotBlank(editWarehouseware)){
		  bEditWarehouseware = Boolean.parseBoolean(editWarehouseware);
	  }
	  try {
		Workbook workBook=warehouseAllocationService.exportAllocations(bEditWarehouseware, xlsVersion);
		// The file name takes xlsVersion as its extension, e.g. "xlsx" gives
		// "warehouseAllocation.xlsx".
		ExcelExporter.writeWorkbook(getResponse(),"warehouseAllocation."+xlsVersion, workBook);
	} catch (Exception exception){
		exception.printStackTrace();
		this.writejson(new ActionJsonResult(false,exception.getMessage()));
		return "jsonAll";
	}
	// "none" is returned because the workbook has already been written to the response.
	return "none";
  }

  @Override
  public String downTemplate() {
	  String editWarehouseware=this.getRequest().getParameter("editWarehouseware");
	  String xlsVersion=this.getRequest().getParameter("xlsVersion");
	  Boolean bEditWarehouseware=false;
	  if (StringUtils.isNotBlank(editWarehouseware)){
		  bEditWarehouseware = Boolean.parseBoolean(editWarehouseware);
	  }
	  try {
		  // Same flow as exportToXlsx, but the workbook comes from exportAllocationTemplate.
		  Workbook workBook=warehouseAllocationService.exportAllocationTemplate(bEditWarehouseware, xlsVersion);
		  ExcelExporter.writeWorkbook(getResponse(),"warehouseAllocation."+xlsVersion, workBook);
	  } catch (Exception exception){
		  exception.printStackTrace();
		  this.writejson(new ActionJsonResult(false,exception.getMessage()));
		  return "jsonAll";
	  }
	  return "none";
  }
  
  /**
   * datagrid数据源
   */
  @Override
  protected GenericDao<WarehouseAllocation> getService() {
    // The same service also acts as the GenericDao behind the inherited grid and CRUD operations.
    return warehouseAllocationService;
  }

}
