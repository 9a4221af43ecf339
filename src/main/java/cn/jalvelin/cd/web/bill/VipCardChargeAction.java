/*
 * Struts action for VIP card charge bills, built on the common bill action with
 * VipCardChargeService as its service. validateSave checks that the card and the employee were
 * given, loads both, and requires each loaded one to have state 1. It then puts the loaded
 * entities into the bill so the save uses stored data, and rejects missing or negative charge and
 * receive amounts. List display goes through the entity's toDisp(true), and getItem returns a
 * generated item as JSON.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.EmployeeDao;
import cn.jalvelin.cd.d.service.VipCardDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;
import cn.jalvelin.cd.service.bill.VipCardChargeService;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("vipCardChargeAction")
@Scope("prototype")
public class VipCardChargeAction extends BillAction<VipCardCharge> {
    private static final long serialVersionUID = 1L;

    private VipCardChargeService vipCardChargeService;
    private VipCardDao vipCardService;
    private EmployeeDao employeeService;

    @Resource
    public void setEmployeeService(EmployeeDao employeeService) {
        this.employeeService = employeeService;
    }

    @Resource
    public void setVipCardChargeService(VipCardChargeService vipCardChargeService) {
        this.vipCardChargeService = vipCardChargeService;
    }

    @Resource(name="vipCardService")
    public void setVipCardService(VipCardDao vipCardService) {
        this.vipCardService = vipCardService;
    }

    public VipCardChargeAction() {
        data = new VipCardCharge();
    }

    private Long vipCardId;

    @Override
    public void validateSave() {
        super.validateSave();

        // An id of -1 counts as no card selected, the same as a null card or id.
        if (data.getVipCard() != null && data.getVipCard().getId() != null
                && data.getVipCard().getId() != -1) {
            // The card is loaded by id, and any state other than 1 adds a state error. The loaded
            // card then replaces the submitted reference.
            VipCard vipCard = vipCardService.getById(data.getVipCard().getId());
            if (1 != vipCard.getState().intValue()) {
                addActionError(getText("pss.exception.state", new String[]{getText("pss.vipcard")}));
            }
            data.setVipCard(vipCard);
        } else {
            addEmptyFieldError("pss.vipcard");
        }

        if (data.getEmployee() != null && data.getEmployee().getId() != null) {
            // As with the card, the employee must have state 1 and is replaced by the loaded
            // entity.
            Employee employee = employeeService.getById(data.getEmployee().getId());
            if (1 != employee.getState().intValue()) {
                addActionError(getText("pss.exception.state", new String[]{getText("pss.employee")}));
            }
            data.setEmployee(employee);
        } else {
            addEmptyFieldError("pss.employee");
        }

        // Zero is accepted and only null or negative amounts fail: 0 passes, -5 adds the
        // empty-field error.
        if (data.getChargeAmount() == null || data.getChargeAmount().compareTo(BigDecimal.ZERO) < 0) {
            addEmptyFieldError("pss.vipcard.chargeamount");
        }

        if (data.getReceiveAmount() == null ||  data.getReceiveAmount().compareTo(BigDecimal.ZERO) < 0) {
            addEmptyFieldError("pss.vipcard.receiveamount");
        }
    }

    /**
     * Returns the service's generated item as JSON under "jsonList".
     */
    public String getItem() {
        actionJsonResult = new ActionJsonResult((Object) vipCardChargeService.generateItem());
        return "jsonList";
    }

    @Override
    protected VipCardCharge toDisplay(VipCardCharge master) {
        return master.toDisp(true);
    }

    @Override
    protected GenericDao<VipCardCharge> getService() {
        return vipCardChargeService;
    }

    public Long getVipCardId() {
        return vipCardId;
    }

    public void setVipCardId(Long vipCardId) {
        this.vipCardId = vipCardId;
    }


}
