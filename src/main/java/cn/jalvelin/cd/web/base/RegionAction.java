/*
 * Struts action for the region tree, built on the tree base class, which works through
 * getTreeService. getService returns that same DAO, so generic grid operations and tree operations
 * share one service. It also implements the Excel contract: import copies the upload to a server
 * path and hands it to the region DAO, while export and template download write a workbook
 * straight to the response. validateSave requires a name and stops an existing region from being
 * placed under one of the regions that listByStatus returns for it.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.ExtendedDao;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.RegionDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.util.ExcelExporter;
import cn.jalvelin.cd.util.poi.IExcelable;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.TreeOperateAction;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("regionAction")
@Scope("prototype")
public class RegionAction extends TreeOperateAction<Region> implements IExcelable
{

    private static final long serialVersionUID = 1L;

    private RegionDao regionService;

    @Resource(name = "regionService")
    public void setRegionService(RegionDao regionService)
    {
        this.regionService = regionService;
    }

    @Override
    public void prepareSave()
    {
        // Each save request gets a fresh Region to bind into.
        data = new Region();
    }

    @Override
    protected ExtendedDao<Region> getTreeService()
    {

        return regionService;
    }

    @Override
    public String importFromXlsx()
    {
        try
        {
            // The upload is copied to the path from getExcelFilePath and read back from that copy;
            // the list of integers that importRegions returns becomes the JSON result.
            File saveFile = new File(getExcelFilePath());
            FileUtils.copyFile(excel, saveFile);
            FileInputStream xlsxinputstream = new FileInputStream(saveFile);
            List<Integer> totalImport = regionService.importRegions(xlsxinputstream);
            actionJsonResult = new ActionJsonResult(totalImport);
        } catch (Exception exception)
        {

            // A failure in the copy or in the import is written out as a failure JSON message, and
            // the same jsonAll result is returned as on success.
            exception.printStackTrace();
            this.writejson(new ActionJsonResult(false, exception.getMessage()));
            return "jsonAll";

        }

        return "jsonAll";
    }

    @Override
    public String exportToXlsx()
    {
        // The xlsVersion request parameter also becomes the file extension, so xlsx yields
        // region.xlsx.
        String xlsVersion = this.getRequest().getParameter("xlsVersion");
        try
        {
            Workbook workBook = regionService.exportRegions(xlsVersion);
            ExcelExporter.writeWorkbook(getResponse(), "region." + xlsVersion, workBook);

            // NONE is returned because the workbook has already been written to the response.
            return NONE;
        } catch (Exception exception)
        {
            exception.printStackTrace();
            this.writejson(new ActionJsonResult(false, exception.getMessage()));
            return "jsonAll";

        }

    }

    @Override
    public String downTemplate()
    {
        String xlsVersion = this.getRequest().getParameter("xlsVersion");
        try
        {
            // Same flow as exportToXlsx, but the workbook comes from exportRegionTemplate.
            Workbook workBook = regionService.exportRegionTemplate(xlsVersion);
            ExcelExporter.writeWorkbook(getResponse(), "region." + xlsVersion, workBook);

            return NONE;
        } catch (Exception exception)
        {
            exception.printStackTrace();
            this.writejson(new ActionJsonResult(false, exception.getMessage()));
            return "jsonAll";

        }

    }

    @Override
    public void validateSave()
    {
        if (data.getId() != null)
        {
            // 1.获取根节点的所有子id；
            List<Region> dbRegins = regionService.listByStatus(data.getId(), false);

            if (dbRegins.size() > 0)
            {
                // 2.获取当前bean的pid
                // (the tree action holds it as pid; a top region has none)
                for (int i = 0; i < dbRegins.size(); i++)
                {

                    // If the chosen parent pid equals the id of any region that listByStatus
                    // returned, the save gets an action error; the check is skipped for a new
                    // region without an id.
                    if (dbRegins.get(i).getId().equals(pid))
                    {
                        addActionError("该所属地区设置错误");
                    }
                }

            }

        }

        String errormsg;

        // A null or empty name adds an empty-field error regardless of the parent check.
        if (data.getName() == null || data.getName() != null && data.getName().equals(""))
        {
            errormsg = getText("pss.exception.empty", new String[] { getText("pss.region") });
            this.addActionError(errormsg);
        }
    }

    @Override
    protected GenericDao getService()
    {
        return getTreeService();
    }
}
