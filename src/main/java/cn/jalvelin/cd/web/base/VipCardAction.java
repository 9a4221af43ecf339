/*
 * Struts action for VIP cards on the jqGrid base. Saves require a card number and a card type, and
 * each amount and point field is passed through NumberUtils.decimalOrZero. Grid and overdue lists
 * return display copies made with toDisp(true). The overdue list uses a day count read from the
 * system settings and hands it to findByVipStatus. changePassword replaces a card's password only
 * after the old one matches.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.VipCardDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("vipCardAction")
@Scope("prototype")
public class VipCardAction extends JQGridAction<VipCard>
{
    private static final long serialVersionUID = 1L;

    private VipCardDao vipCardService;

    @Resource(name = "vipCardService")
    public void setVipCardService(VipCardDao vipCardService)
    {
        this.vipCardService = vipCardService;
    }

    @Override
    public void prepareSave()
    {
        this.data = new VipCard();

    }

    @Override
    public void validateSave()
    {
        String errormsg;

        if (StringUtils.isBlank(data.getVipNo()))
        {
            addEmptyFieldError("pss.vipno");
        }

        if (data.getVipType() == null || data.getVipType().getId() == null)
        {
            errormsg = getText("pss.exception.empty", new String[] { getText("pss.viptype") });
            this.addActionError(errormsg);
        }

        // This runs after the error checks whatever their outcome, so the bound card is normalized
        // even when validation fails.
        roundAmounts(data);
    }

    /**
     * Each of the total and current amounts and points is replaced with the value that
     * NumberUtils.decimalOrZero returns for it.
     */
    private void roundAmounts(VipCard data)
    {
        data.setTotalAmount(NumberUtils.decimalOrZero(data.getTotalAmount()));

        data.setCurrentAmount(NumberUtils.decimalOrZero(data.getCurrentAmount()));

        data.setTotalPoints(NumberUtils.decimalOrZero(data.getTotalPoints()));

        data.setCurrentPoints(NumberUtils.decimalOrZero(data.getCurrentPoints()));

    }

    /**
     * Grid rows are shown as toDisp(true) copies rather than the stored entities.
     */
    @Override
    protected VipCard toDisplay(VipCard master)
    {
        return master.toDisp(true);
    }

    @Override
    protected GenericDao<VipCard> getService()
    {
        return this.vipCardService;
    }

    @Override
    public String listjson()
    {
        this.pager = getService().findPage(objectQuery);
        List<VipCard> rowsData = new ArrayList<VipCard>();
        // Each page row is converted on its own. A row whose conversion throws is logged, left out
        // and reported as an action error, and the remaining rows still replace the page's rows.
        for (VipCard card : pager.getRows())
        {
            try
            {

                rowsData.add(card.toDisp(true));
            } catch (Exception e)
            {
                logger.error(e.getMessage(), e);
                this.addActionError(getText("pss.exception.cannotperform"));
            }
        }
        this.pager.setRows(rowsData);
        actionJsonResult = new ActionJsonResult(this.pager);
        return "jsonList";
    }

    public String findVipCardListByOverdue()
    {

        ServletContext servletContext = ServletActionContext.getServletContext();
        // The day count comes from the overdueVipCardNotification entry of the SystemSettingMap
        // servlet-context attribute. A missing or non-numeric entry keeps the default of 7, while
        // an entry of 15 gives 15.
        Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext
                .getAttribute("SystemSettingMap");
        Object settingValue = settingMap.get("overdueVipCardNotification");
        String settingText = "";
        if (null != settingValue) {
            settingText = settingValue.toString();
        }
        Integer days = 7;
        if (StringUtil.isNumeric(settingText)) {
             days = Integer.parseInt(settingText);
        }

        // findByVipStatus receives that day count, and its cards are converted under the same
        // skip-and-report rule as in listjson.
        List<VipCard> overdueVipCards = vipCardService.findByVipStatus(days);
        List<VipCard> overdueVipCardsToDisp = new ArrayList<VipCard>();
        for (VipCard card : overdueVipCards) {
            try {

                overdueVipCardsToDisp.add(card.toDisp(true));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                this.addActionError(getText("pss.exception.cannotperform"));
            }
        }
        actionJsonResult = new ActionJsonResult(overdueVipCardsToDisp);
        return "jsonList";
    }

    public String changePassword()
    {
        VipCard vipCard = null;
        String VipCardId = getRequest().getParameter("vipCardId");
        // A blank vipCardId leaves vipCard null, which falls into the same failure reply as a
        // wrong old password.
        if (StringUtil.isNotEmpty(VipCardId)) {
            Long vipId = Long.parseLong(VipCardId);
            vipCard = vipCardService.getById(vipId);
        }

        if (null != vipCard && checkOldPassword(vipCard)) {
            // On success the newPassword parameter is set on the card and saved with update.
            String newPassword = getRequest().getParameter("newPassword");
            vipCard.setPassword(newPassword);
            vipCardService.update(vipCard);
            actionJsonResult = new ActionJsonResult(true, "修改成功");
            return "jsonList";
        } else {
            actionJsonResult = new ActionJsonResult(false, "原始密码错误");
            return "jsonList";
        }
    }

    private Boolean checkOldPassword(VipCard vipCard)
    {
        String oldPassword = getRequest().getParameter("oldPassword");

        // The oldPassword parameter is encrypted with PasswordUtils.encrypt and compared with the
        // stored password, so a match needs the stored value to be in that encrypted form.
        return PasswordUtils.encrypt(oldPassword).equals(vipCard.getPassword());
    }
}
