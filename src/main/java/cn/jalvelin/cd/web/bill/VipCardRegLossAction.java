/*
 * Action for VIP card report-loss and card-change records on the JQGrid base action, backed by
 * VipCardRegLossService. listjson pages through objectQuery and converts each row with
 * toDisp(true); a row whose conversion throws is logged, reported and left out. validateSave loads
 * the card and requires an operation type. A card change needs a new card number that the card
 * service does not report as existing, and a report-loss is refused for a card whose state is 0.
 * It also requires an employee and sets the bill date to the start of the current day when none is
 * given.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.VipCardDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;
import cn.jalvelin.cd.service.bill.VipCardRegLossService;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("vipCardRegLossAction")
@Scope("prototype")
public class VipCardRegLossAction extends JQGridAction<VipCardRegLoss> {

    private static final long serialVersionUID = 1L;

    private VipCardRegLossService vipCardRegLossService;

    @Resource
    public void setVipCardRegLossService(VipCardRegLossService vipCardRegLossService) {
        this.vipCardRegLossService = vipCardRegLossService;
    }

    @Resource(name="vipCardService")
    public void setVipCardService(VipCardDao vipCardService) {
        this.vipCardService = vipCardService;
    }

    private VipCardDao vipCardService;

    public VipCardRegLossAction() {
        data = new VipCardRegLoss();
    }

    /**
     * Request-bound properties; validateSave reads the operation type from data, not from opType.
     */
    private Long vipCardId;
    private Integer opType;

    @Override
    public String listjson() {
        // The page uses objectQuery as it stands when this method runs; no filter is added here.
        pager = getService().findPage(objectQuery);
        List<VipCardRegLoss> rowsData = new ArrayList<VipCardRegLoss>();
        VipCardRegLoss bean = null;
        for (VipCardRegLoss t : pager.getRows()) {
            // A row that fails conversion is left out, so a page can hold fewer rows than the
            // pager counted.
            try {
                bean = t.toDisp(true);
                rowsData.add(bean);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                addActionError(getText("pss.exception.cannotperform"));
            }
        }
        pager.setRows(rowsData);
        actionJsonResult = new ActionJsonResult(pager);
        return "jsonList";
    }

    @Override
    public void validateSave() {
        if (data.getVipCard() != null && data.getVipCard().getId() != null){
            VipCard vipCard = vipCardService.getById(data.getVipCard().getId());
            // The loaded card replaces the submitted one, so the report-loss check below sees the
            // stored state, not a value sent by the client.
            data.setVipCard(vipCard);
        } else {
            String errormsg = getText("pss.exception.empty", new String[]{getText("pss.vipcard")});
            addActionError(errormsg);
        }

        if (null == data.getOpType()){
            String errormsg = getText("pss.exception.empty", new String[] {getText("pss.vipcard.optype")});
            addActionError(errormsg);
        }

        // For a card change, the current card id and the new number are passed to saveCard. Any
        // positive count it returns is reported as the card number already existing.
        if (null != data.getOpType() && data.getOpType().equals(VipCardRegLoss.CHANGENEWCARD)){
            if (null != data.getNewCardNo() && !"".equals(data.getNewCardNo())) {
                //验证新卡号是否已经存在
                VipCard vipCard = new VipCard();
                vipCard.setId(data.getVipCard() == null ? null : data.getVipCard().getId());
                vipCard.setVipNo(data.getNewCardNo());
                Long size = vipCardService.saveCard(vipCard);
                if (size > 0) {
                    String errormsg = getText("pss.exception.exist", new String[] {getText("pss.vipno")});
                    addActionError(errormsg);
                }
            } else {
                // A null or empty new number adds the empty-field error for the card number.
                addEmptyFieldError("pss.vipno");
            }
        }

        // Only a card whose state is exactly 0 is refused; a null state passes.
        if (null != data.getOpType() && data.getOpType().equals(VipCardRegLoss.REGLOSS)) {
            if (data.getVipCard() != null && data.getVipCard().getState() != null
                    && 0 == data.getVipCard().getState().intValue()) {
                String errormsg = getText("pss.exception.state", new String[]{getText("pss.vipcard")});
                addActionError(errormsg);
            }
        }

        if (data.getEmployee() == null || data.getEmployee().getId() == null) {
            addEmptyFieldError("pss.employee");
        }

        if (null == data.getBillDate()) {
            // The default date is the day start of the service's current timestamp, so a timestamp
            // at 14:30 becomes 00:00 of that day.
            Date timestamp = DateUtil2.getDayStart(vipCardRegLossService.getCurrentTimestamp());
            data.setBillDate(timestamp);
        }
    }

    @Override
    protected GenericDao<VipCardRegLoss> getService() {
        return this.vipCardRegLossService;
    }

    public Long getVipCardId() {
        return vipCardId;
    }

    public void setVipCardId(Long vipCardId) {
        this.vipCardId = vipCardId;
    }

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }
}
