/*
 * Shared save validation, unfinished-bill lookup and list filtering for order bills. validateSave
 * checks or clears the master's links (contact, fund account, invoice type, warehouse, business
 * unit, employee) and rounds the master amounts. It then checks the paid amount and the dates,
 * validates the details, and sets each detail's base unit ratio from its product-unit relation. A
 * detail is reported unless it has a positive quantity, a non-negative price, a product not
 * repeated in another row, and an amount equal to subtotal plus tax. The detail amounts must also
 * add up to the master amount. prepareListjson narrows the list query to the user's warehouses
 * when the queryScope setting is on and the user is not an administrator.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.service.bill.BillService;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.ContactsService;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.d.service.WarehouseDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDetail;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

public abstract class ProductOrderBillCommonAction<T extends ProductOrderBillMaster> extends BillAction<T> {

    private ProductUnitDao productUnitService;

    private ProductUnitRelationDao productUnitRelationService;

    private ContactsService contactsService;

    private BusinessUnitsDao businessUnitsService;

    private WarehouseDao warehouseService;

    @Resource
    public void setWarehouseService(WarehouseDao warehouseService) {
        this.warehouseService = warehouseService;
    }

    @Resource
    public void setBusinessUnitsService(BusinessUnitsDao businessUnitsService) {
        this.businessUnitsService = businessUnitsService;
    }


    @Resource
    public void setContactsService(ContactsService contactsService) {
        this.contactsService = contactsService;
    }

    @Resource
    public void setProductUnitService(ProductUnitDao productUnitService) {
        this.productUnitService = productUnitService;
    }

    @Resource
    public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService) {
        this.productUnitRelationService = productUnitRelationService;
    }

    /**
     * 查找所有未执行完的单据
     */
    public String findunfinished() throws Exception {
        // getService must return a BillService here, otherwise the cast throws ClassCastException.
        buildObjectQuery();
        List<T> unCompletes = ((BillService) getService()).queryList(objectQuery);
        List<T> pmrows = new ArrayList<>();
        for (T master : unCompletes) {
            ((List) pmrows).add(master.toDisp(false));
        }
        // Every returned row goes onto a single page 1 whose size equals the row count.
        Pager<T> uncompletePager = new Pager<>(1, pmrows.size(), pmrows.size(),
                (long) 1, pmrows);
        actionJsonResult = new ActionJsonResult(uncompletePager);
        return "jsonList";
    }

    @Override
    public void validateSave() {
        super.validateSave();

        FundAccount fundAccount = data.getFundAccount();
        // 有关联默认是有对象，并不一定有关联ID
        if (data.getContactor() != null && data.getContactor().getId() != null) {
            // A contact id that is present but not found only adds an error, and the link is left
            // for the checks below.
            if (contactsService.getById(data.getContactor().getId()) == null) {
                String errormsg = getText("pss.exception.notexist",
                        new String[]{getText("pss.contact")});
                addActionError(errormsg);
            }
        }
        // An id of null or -1 means nothing was picked, so the fund account link is dropped
        // instead of saved.
        if (fundAccount != null && (fundAccount.getId() == null || fundAccount.getId() == -1)) {
            data.setFundAccount(null);
        }
        if (data.getInvoiceType() != null) {
            if (data.getInvoiceType().getId() == null
                    || data.getInvoiceType().getId() == -1) // 需要这条语句，否则当下拉列表选择空时，会传回一个id=-1的发票类型上来
                data.setInvoiceType(null);
        }
        if (data.getContactor() != null) {
            if (data.getContactor().getId() == null || data.getContactor().getId() == -1) {
                data.setContactor(null);
            }
        }
        // The warehouse is optional: when it is missing, has no id, has id -1 or is not found in
        // the warehouse store, it is cleared with no error.
        if ((data.getWarehouse() != null && data.getWarehouse().getId() != null
                && warehouseService.getById(data.getWarehouse().getId()) == null)
                || data.getWarehouse() == null || data.getWarehouse().getId() == null || data.getWarehouse().getId() == -1) {
            data.setWarehouse(null);
        }
        // The business unit is mandatory: the same conditions that clear the warehouse add an
        // empty-field error here instead.
        if ((data.getBusinessUnit() != null && data.getBusinessUnit().getId() != null
                && businessUnitsService.getById(data.getBusinessUnit().getId()) == null)
                || data.getBusinessUnit() == null || data.getBusinessUnit().getId() == null || data.getBusinessUnit().getId() == -1) {
            addEmptyFieldError("pss.businessunit");
        }
        // The employee may be absent, but an employee object with no id or id -1 is an error.
        if (data.getEmployee() != null) {
            if (data.getEmployee().getId() == null || data.getEmployee().getId() == -1) // 有关联，并不一定有关联对象
                addEmptyFieldError("pss.employee");
        }
        // Rounding first turns a null paid into zero, so the positive-paid check below never meets
        // null.
        roundMasterAmounts((T) data);

        // A positive paid amount needs a fund account, which may have been cleared above for an id
        // of null or -1.
        if (data.getFundAccount() == null && NumberUtils.isPositive(data.getPaid())) {
            addEmptyFieldError("pss.fundaccount");
        }
        if (data.getBillDate() != null && data.getDeliveryDate() != null
                && data.getDeliveryDate().before(data.getBillDate())) {
            this.addActionError("结束日期不能小于录单日期"); // 日期相同是正常的
        }

        // Details are validated before the unit ratios are looked up. Both steps only add errors,
        // so all problems are reported together.
        checkOrderDetails((T) data);
        if (data.getDetails() != null) {
            data.setDetails(setBaseUnitRatio(data.getDetails()));
        }
    }

    /**
     * 根据明细的计量单位设置基本单位换算率
     *
     * @param productOrderBillDetail
     * @return
     */
    public List<ProductOrderBillDetail> setBaseUnitRatio(List<ProductOrderBillDetail> productOrderBillDetail) {
        for (int i = 0; i < productOrderBillDetail.size(); i++) {
            ProductOrderBillDetail detail = productOrderBillDetail.get(i);
            // The detail's productUnit value is used as the unit code for this lookup.
            ProductUnit productUnit = productUnitService.findByUnitCode(detail.getProductUnit());
            if (productUnit != null) {
                // The ratio comes from the relation of this product and unit. When either lookup
                // fails, an error is added and the detail's ratio stays as it was.
                ProductUnitRelation productUnitRelation = productUnitRelationService.findByProductAndUnit(detail.getProduct().getId(), productUnit.getId());
                if (productUnitRelation != null) {
                    detail.setBaseUnitRatio(productUnitRelation.getBaseUnitRatio());
                } else {
                    addActionError("有产品没有单位或产品不存在");
                }
            } else {
                addActionError("该单位已不存在，请检查");
            }
            // This writes back the same object, so the returned list is the one passed in, changed
            // in place.
            productOrderBillDetail.set(i, detail);
        }
        return productOrderBillDetail;
    }


    private void roundMasterAmounts(T master) {
        //金额精度
        Integer amountScale = getAmountScale();
        //舍入方式
        Integer roundingMode = getRoundingMode();
        master.setAmount(NumberUtils.decimalOrZero(master.getAmount()).setScale(amountScale, roundingMode));
        master.setPaid(NumberUtils.decimalOrZero(master.getPaid()).setScale(amountScale, roundingMode));
        master.setSubTotal(NumberUtils.decimalOrZero(master.getSubTotal()).setScale(amountScale, roundingMode));
        master.setValueAddTax(NumberUtils.decimalOrZero(master.getValueAddTax()).setScale(amountScale, roundingMode));
        master.setPaidArap(NumberUtils.decimalOrZero(master.getPaidArap()).setScale(amountScale, roundingMode));
        master.setArap(NumberUtils.decimalOrZero(master.getPaid()).setScale(amountScale, roundingMode));
    }

    @SuppressWarnings("Duplicates")
    private void checkOrderDetails(T master) {
        List<ProductOrderBillDetail> details = master.getDetails();
        if (details == null) {
            addEmptyDetailError();
            return;
        }
        BigDecimal total = BigDecimal.ZERO;

        for (int i = 0; i < details.size(); i++) {
            ProductOrderBillDetail detail1 = details.get(i);
            // A null price passes here, and only a price below zero is rejected.
            if ((detail1.getPrice() != null) && detail1.getPrice().compareTo(BigDecimal.valueOf(0)) == -1) {
                addActionError("产品金额不能小于零");
            }
            // Rows with a missing or non-positive quantity are reported and left unrounded.
            if (detail1.getQuantity() == null || !NumberUtils.isPositive(detail1.getQuantity())) {
                addNotPositiveError("pss.quantity");
            } else {
                //保留小数位数
                roundDetailAmounts(detail1);
            }
            //验证是否存在同种产品
            for (int j = 0; j < details.size(); j++) {
                // Every ordered pair of rows is compared, so a duplicate is reported once per row:
                // one product in rows 1 and 3 gives an error for row 1 and another for row 3.
                if ((i != j) && detail1.getProduct().getId().equals(details.get(j).getProduct().getId())) {
                    addActionError("第" + (i + 1) + "行产品重复");
                }
            }
        }

        if (details.size() > 0) {
            int order = 0;
            for (ProductOrderBillDetail detail : details) {
                // Rows are numbered from 0 in list order and each is linked back to the master
                // being checked.
                detail.setOrders(order++);
                detail.setOrderBillMaster(master);
                if (null != detail.getPlanMaster() && (null == detail.getPlanMaster().getId())) {
                    detail.setPlanMaster(null);
                }
                // Each detail must satisfy amount = subtotal + tax before its amount joins the
                // total.
                checkDetailAmount(detail);
                total = total.add(detail.getAmount());
            }
            //判断明细金额之和是否和主表的金额相等
            if (total.compareTo(master.getAmount()) != 0) {
                addDetailTotalMismatchError();
            }
        } else
            addEmptyDetailError();
        // This reads the action's data rather than the parameter. A bill with amount 100 and paid
        // 120 is rejected.
        if (data.getAmount().compareTo(data.getPaid()) == -1) {
            addActionError("订金大于总金额");
        }
    }

    private void checkDetailAmount(ProductOrderBillDetail detail) {
        // Example: subtotal 100.00 plus tax 13.00 requires a detail amount of 113.00, and a null
        // detail amount counts as zero.
        BigDecimal checkAmount = detail.getSubTotal().add(detail.getTax());
        if (NumberUtils.decimalOrZero(detail.getAmount())
                .compareTo(checkAmount) != 0)
            addDetailTotalMismatchError();
    }

    /**
     * Amount, tax and subtotal take the amount scale and quantity takes the quantity scale. Price
     * and tax price are only zero-filled and keep their own scale.
     */
    private void roundDetailAmounts(ProductOrderBillDetail detail1) {
        Integer amountScale = getAmountScale();
        Integer quantityScale = getQuantityScale();
        Integer roundingMode = getRoundingMode();
        detail1.setAmount(NumberUtils.decimalOrZero(detail1.getAmount()).setScale(amountScale, roundingMode));
        detail1.setTax(NumberUtils.decimalOrZero(detail1.getTax()).setScale(amountScale, roundingMode));
        detail1.setSubTotal(NumberUtils.decimalOrZero(detail1.getSubTotal()).setScale(amountScale, roundingMode));
        detail1.setPrice(NumberUtils.decimalOrZero(detail1.getPrice()));
        detail1.setTaxPrice(NumberUtils.decimalOrZero(detail1.getTaxPrice()));
        detail1.setQuantity(NumberUtils.decimalOrZero(detail1.getQuantity()).setScale(quantityScale, roundingMode));
    }

    //非管理员只能查询其可访问仓库的单据
    @Override
    public void prepareListjson() {
        buildObjectQuery();
        super.prepareListjson();
        ServletContext servletContext = ServletActionContext.getServletContext();
        @SuppressWarnings("unchecked")
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute("SystemSettingMap");
        // Only a setting whose text parses as true, ignoring case, turns the warehouse restriction
        // on. A missing setting leaves the query unrestricted.
        Object o = settingMap.get("queryScope");
        if (null != o && Boolean.parseBoolean(o.toString())) {
            Boolean isAdmin = false;
            Boolean findAll = false;
            Set<Role> setRole = getLoginUser().getRoles(); //查到所有角色
            for (Role role : setRole) {
                // Only a role named exactly "administrator" lifts the restriction.
                if (role.getName().equals("administrator")) {
                    //判断角色是否是管理员
                    isAdmin = true;
                }
            }
            if (!isAdmin) {
                // The user's warehouses come as a comma-separated string, and non-numeric entries
                // leave a null slot in the id array, so "3,5,x" gives [3, 5, null].
                String[] strings = getLoginUser().getWareStr().split(",");
                Long[] longs = new Long[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    if (StringUtil.isNumeric(strings[i])) {
                        Long wareID = new Long(strings[i]);
                        longs[i] = wareID;
                        // A warehouse id of 0 in the list opens bills from every warehouse, so no
                        // filter is added.
                        if (0 == wareID) {
                            //所有仓库单据都参与查询
                            findAll = true;
                        }
                    }
                }
                if (!findAll) {
                    QueryGroup queryGroup = new QueryGroup();
                    // Adds a nested group that requires warehouse.id to be one of the listed ids.
                    queryGroup.getRules().add(new QueryRule("warehouse.id", FieldOperation.in, longs));
                    objectQuery.getQueryGroup().getGroups().add(queryGroup);
                }
            }

        }
    }
}
