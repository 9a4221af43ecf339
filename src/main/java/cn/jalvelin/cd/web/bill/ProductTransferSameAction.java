/*
 * Struts action for same-kind transfer bills, created fresh for each request as a prototype-scoped
 * Spring controller that starts with an empty ProductTransferSameMaster.
 * ProductTransferSameService is returned from getService, which plugs it into the inherited
 * transfer validation and discard code. The list query gains a warehouse restriction for users who
 * are not administrators when the queryScope system setting reads true.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.service.bill.ProductTransferSameService;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 同质调拨
 */
@Controller("productTransferSameAction")
@Scope("prototype")
public class ProductTransferSameAction extends
        ProductTransferCommonAction<ProductTransferSameMaster> {
    private static final long serialVersionUID = 1L;

    private ProductTransferSameService productTransferSameService;

    @Resource
    public void setProductTransferSameService(
            ProductTransferSameService productTransferSameService) {
        this.productTransferSameService = productTransferSameService;
    }

    public ProductTransferSameAction() {
        data = new ProductTransferSameMaster();
    }

    /**
     * Wraps the service's newly generated item in the JSON result for the "jsonList" view.
     */
    public String getItem() {
        actionJsonResult = new ActionJsonResult((Object) productTransferSameService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<ProductTransferSameMaster> getService() {
        return productTransferSameService;
    }

    @Override
    public void prepareListjson() {
        // Building objectQuery first gives the warehouse restriction below a query group to add
        // to.
        buildObjectQuery();
        super.prepareListjson();
        ServletContext servletContext = ServletActionContext.getServletContext() ;
        @SuppressWarnings("unchecked")
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>)servletContext.getAttribute("SystemSettingMap");
        Object queryScope = settingMap.get("queryScope");

        // The filter applies only when the setting's text parses as true, which means "true" in
        // any letter case.
        if(null != queryScope && Boolean.parseBoolean(queryScope.toString())) {
            Boolean isAdmin = false;
            Boolean findAll = false;
            //admin 和 wareStr == 0的仓库 能够查看所有的单据，其它的仓库只能查看包含当前仓库的单据
            Set<Role> setRole = getLoginUser().getRoles() ;
            // Holding a role named exactly "administrator" skips the warehouse restriction.
            for(Role role: setRole) {
                if(role.getName().equals("administrator")){
                    isAdmin = true;
                }
            }
            if(!isAdmin) {
                // The user's wareStr, for example "2,9", is split into ids 2 and 9. Empty pieces
                // stay null, and a 0 anywhere in the list shows every bill.
                String[] strings = getLoginUser().getWareStr().split(",");
                Long[] longs = new Long[strings.length];
                for (int i = 0;i < strings.length; i++) {
                    if (StringUtil.isNotEmpty(strings[i])) {
                        Long wareID = new Long(strings[i]);
                        longs[i] = wareID;
                        if (0L == wareID) {
                            findAll = true;
                        }
                    }
                }
                // The rule on outWarehouse.id and the nested group on inWarehouse.id are joined by
                // "or", so with ids 2 and 9 a bill appears if either end is warehouse 2 or 9.
                if(!findAll) {
                    QueryGroup queryGroup = new QueryGroup();
                    queryGroup.getRules().add(new QueryRule("outWarehouse.id", FieldOperation.in, longs));
                    QueryGroup queryGroupOr = new QueryGroup();
                    queryGroup.setOp("or");
                    queryGroupOr.getRules().add(new QueryRule("inWarehouse.id", FieldOperation.in, longs));
                    queryGroup.getGroups().add(queryGroupOr);
                    objectQuery.getQueryGroup().getGroups().add(queryGroup);
                }
            }
        }
    }

}
