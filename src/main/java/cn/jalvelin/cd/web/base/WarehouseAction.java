/*
 * Struts action for warehouses, with grid, file-upload and Excel support, that can restrict which
 * warehouses a user sees. getWarehouseId decides the restriction from the queryScope system
 * setting, the login user's roles and the user's warehouse list. prepareListjson adds that
 * restriction to the grid query as an id IN rule, and listall uses it to choose between loading
 * those ids and loading every warehouse. Excel import checks codes before importing anything, and
 * both workbook downloads pass an editRegion flag and the xlsVersion extension to the warehouse
 * DAO.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.RegionDao;
import cn.jalvelin.cd.d.service.WarehouseDao;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.ExcelExporter;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.poi.IExcelable;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import java.io.File;
import java.util.ArrayList;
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

  private WarehouseDao warehouseService;
  private RegionDao regionService;

  @Resource(name = "warehouseService")
  public void setWarehouseService(WarehouseDao warehouseService) {
    this.warehouseService = warehouseService;
  }
  @Resource(name = "regionService")
  public void setRegionService(RegionDao regionService) {
    this.regionService = regionService;
  }

  @Override
  public void prepareSave() {
	  data = new Warehouse();
  }

  @Override
  public void prepareListjson(){
    // This runs before listjson: after the usual query is built, a non-null id array is added as a
    // nested group holding one id IN rule, so paging returns only the allowed warehouses.
    buildObjectQuery();
    Long[] longs = getWarehouseId();
    if (null != longs){
      QueryGroup queryGroup = new QueryGroup();
      queryGroup.getRules().add(new QueryRule("id",FieldOperation.in, longs));
      objectQuery.getQueryGroup().getGroups().add(queryGroup);
    }

  }

  /**
   * 查询所有对象，将对象写回客户端,业务数据格式化展示
   */
  @Override
  public String listall(){
    List<Warehouse> allMasters = new ArrayList<Warehouse>();
    // A null from getWarehouseId means no restriction, so every warehouse is loaded; otherwise
    // only the listed ids are fetched. Rows whose toDisp conversion throws are logged, dropped and
    // reported as action errors.
    Long[] longs = getWarehouseId();
    if (null != longs) {
      allMasters = warehouseService.findWarehousesByIds(longs);
    } else {
      allMasters = this.getService().getAll();
    }
    List<Warehouse> returnMasters = new ArrayList<Warehouse>();

    for (Warehouse master : allMasters) {
      try {
        master = master.toDisp(true);
        returnMasters.add(master);
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
        addActionError(this.getText("pss.exception.cannotperform"));
      }
    }
    actionJsonResult = new ActionJsonResult(returnMasters);
    return "jsonList";
  }
  
  @Override
  public String importFromXlsx() throws Exception
  {
	File saveFile = new File(this.getExcelFilePath());
	FileUtils.copyFile(excel, saveFile);
	// Import makes two passes over the saved copy: readWarehouseCodes first collects error
	// messages, and importWarehouses writes data only when there are none. Errors come back as an
	// ERROR result and the counts map as an INFO result; exceptions are not caught here.
	List<String> errorMsgs = warehouseService.readWarehouseCodes(saveFile);
  	if (errorMsgs.size()>0){
  		actionJsonResult= new ActionJsonResult(errorMsgs);
  		actionJsonResult.setMessageType(ActionJsonResult.MessageType.ERROR);
  	}else{
  		Map<String,Object> countImport = warehouseService.importWarehouses(saveFile);
  		actionJsonResult = new ActionJsonResult(countImport);
  		actionJsonResult.setMessageType(ActionJsonResult.MessageType.INFO);
  	}
	return	"jsonAll";
  }
  
  @Override
  public String exportToXlsx() {
	  String editRegion=this.getRequest().getParameter("editRegion");
	  String xlsVersion=this.getRequest().getParameter("xlsVersion");
	  // editRegion defaults to false when blank; otherwise Boolean.parseBoolean gives true only
	  // for a case-insensitive true, so yes gives false.
	  Boolean bEditRegion=false;
	  if (StringUtils.isNotBlank(editRegion)){
		  bEditRegion = Boolean.parseBoolean(editRegion);
	  }
	  try {
		// The workbook for this download comes from exportWarehouseTemplate, named warehouse plus
		// the xlsVersion extension.
		Workbook workBook=warehouseService.exportWarehouseTemplate(bEditRegion, xlsVersion);
		ExcelExporter.writeWorkbook(getResponse(),"warehouse."+xlsVersion, workBook);
	} catch (Exception exception){
		exception.printStackTrace();
		// On failure the error is both written to the response as JSON and kept in
		// actionJsonResult before returning jsonAll; on success none is returned because the
		// workbook is already in the response.
		this.writejson(new ActionJsonResult(false,exception.getMessage()));
		actionJsonResult = new ActionJsonResult(exception.getMessage());
		return "jsonAll";
	}
	return "none";
  }

  @Override
  public String downTemplate() {
	  String editRegion=this.getRequest().getParameter("editRegion");
	  String xlsVersion=this.getRequest().getParameter("xlsVersion");
	  Boolean bEditRegion=false;
	  if (StringUtils.isNotBlank(editRegion)){
		  bEditRegion = Boolean.parseBoolean(editRegion);
	  }
	  try {
		  // Same parameter handling and error flow as exportToXlsx, but the workbook comes from
		  // exportWarehouses.
		  Workbook workBook=warehouseService.exportWarehouses(bEditRegion, xlsVersion);
		  ExcelExporter.writeWorkbook(getResponse(),"warehouse."+xlsVersion, workBook);
	  } catch (Exception exception){
		  exception.printStackTrace();
		  this.writejson(new ActionJsonResult(false,exception.getMessage()));
		  actionJsonResult = new ActionJsonResult(exception.getMessage());
		  return "jsonAll";
	  }
	  return "none";
  }
  
  /**
   * datagrid数据源
   */
  @Override
  protected GenericDao<Warehouse> getService() {
    return warehouseService;
  }

  @Override
  public void validateSave() {
    // A region that is absent, has no id, or has id -1 is cleared to null, so the warehouse is
    // saved without a region.
    if (null == data.getRegion() || null==data.getRegion().getId() || -1==data.getRegion().getId()) {
      data.setRegion(null);
    }
    // Item and name are both required, and each missing one adds its own action error.
    if ((data.getItem() == null) || ((data.getItem() != null) && (data.getItem().equals("")))) {
      String errormsg = this.getText("pss.exception.empty", new String[] { this.getText("pss.item") });
      this.addActionError(errormsg);
    }
    if ((data.getName() == null) || ((data.getName() != null) && (data.getName().equals("")))) {
      String errormsg = this.getText("pss.exception.empty", new String[] { this.getText("pss.waerhouse.name") });
      this.addActionError(errormsg);
    }	  
  }

  /**
   * 返回当前用户可查询的仓库ID；不受限制时返回null
   */
  public Long[] getWarehouseId(){
    ServletContext servletContext = ServletActionContext.getServletContext();

    @SuppressWarnings("unchecked")
    Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute("SystemSettingMap");
    Object o = settingMap.get("queryScope");
    // The queryScope entry of the SystemSettingMap servlet-context attribute must parse as true,
    // or there is no restriction and null is returned.
    if (null == o || !Boolean.parseBoolean(o.toString())) return null;

    Boolean isAdmin = false;
    Boolean findAll = false;
    Set<Role> setRole = this.getLoginUser().getRoles();
    for(Role role: setRole){
      // A role named administrator leaves the user unrestricted.
      if (role.getName().equals("administrator")) {
        isAdmin = true;
      }
    }
    if (!isAdmin){
      // Otherwise the user's comma-separated warehouse string is parsed: 3,5 gives [3, 5]; a
      // non-numeric entry leaves a null slot, so 3,x gives [3, null]; any 0 entry, as in 3,0,
      // means all warehouses and yields null.
      String[] strings = this.getLoginUser().getWareStr().split(",");
      Long[] warehouseIds = new Long[strings.length];
      for (int i = 0; i < strings.length; i++) {
        if (StringUtil.isNumeric(strings[i])) {
          Long wareID= Long.parseLong(strings[i]);
          warehouseIds[i] = wareID;
          if (0L == wareID) findAll = true;
        }
      }
      if (!findAll){
        return warehouseIds;
      }
    }
    return null;
  }
}
