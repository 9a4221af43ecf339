/*
 * Struts action for difference transfer bills. It is a prototype-scoped Spring controller, so each
 * request gets its own instance with a new ProductTransferDiffMaster. ProductTransferDiffService
 * is passed through getService into the shared transfer validation and discard logic. The bill
 * list can be limited to the user's warehouses when the system setting queryScope is true.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.service.bill.ProductTransferDiffService;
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
 * 差异调拨
 */
@Controller("productTransferDiffAction")
@Scope("prototype")
public class ProductTransferDiffAction extends ProductTransferCommonAction<ProductTransferDiffMaster> {
    private static final long serialVersionUID = 1L;

    private ProductTransferDiffService productTransferDiffService;

    @Resource
    public void setProductTransferDiffService(ProductTransferDiffService productTransferDiffService) {
        this.productTransferDiffService = productTransferDiffService;
    }

    public ProductTransferDiffAction() {
        data = new ProductTransferDiffMaster();
    }

    /**
     * Returns the item generated by the service as the JSON result of the "jsonList" view.
     */
    public String getItem() {
        actionJsonResult = new ActionJsonResult((Object) productTransferDiffService.generateItem());
        return "jsonList";
    }

    @Override
    protected GenericDao<ProductTransferDiffMaster> getService() {
        return productTransferDiffService;
    }

    @Override
    public void prepareListjson() {
        // objectQuery is built before anything else so that the warehouse group added at the end
        // has a query to attach to.
        buildObjectQuery();
        super.prepareListjson();
        ServletContext servletContext = ServletActionContext.getServletContext() ;
        @SuppressWarnings("unchecked")
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>)servletContext.getAttribute("SystemSettingMap");
        Object queryScope = settingMap.get("queryScope");

        // Boolean.parseBoolean accepts only "true", in any letter case; any other value or a
        // missing key leaves the list unfiltered.
        if(null != queryScope && Boolean.parseBoolean(queryScope.toString())) {
            Boolean isAdmin = false;
            Boolean findAll = false;
            //admin 和 wareStr == 0的仓库 能够查看所有的单据，其它的仓库只能查看包含当前仓库的单据
            Set<Role> setRole = getLoginUser().getRoles() ;
            // A role named exactly "administrator" lifts the warehouse filter.
            for(Role role: setRole) {
                if(role.getName().equals("administrator")){
                    isAdmin = true;
                }
            }
            if(!isAdmin) {
                // wareStr is a comma-separated list of warehouse ids, for example "3,7" gives [3,
                // 7]. Empty entries stay null in the array, and any entry equal to 0, as in "0,5",
                // lets the user see all bills.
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
                // The outer group's op "or" joins its out-warehouse rule with the nested
                // in-warehouse group, so with ids 3 and 7 a bill is listed when it leaves from or
                // arrives at 3 or 7.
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
