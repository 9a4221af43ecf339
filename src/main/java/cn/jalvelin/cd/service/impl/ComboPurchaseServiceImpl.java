/*
 * Handles combo purchases paid with a VIP card. Validation reloads each combo and checks that the
 * card's VIP level and balance are enough and that the card has not expired; it then runs the base
 * checks. Posting walks the details and, for each combo and quantity, adds the combo's products to
 * the card's VIP stock and calls the card DAO's purchaseCombo. Stock quantities are converted to
 * base units through the product unit relations when such a relation exists.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ComboPurchaseDao;
import cn.jalvelin.cd.dao.bill.VipStockDao;
import cn.jalvelin.cd.dao.base.ComboDao;
import cn.jalvelin.cd.dao.base.ComboDetailDao;
import cn.jalvelin.cd.dao.base.VipCardDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.domain.bill.ComboPurchaseDetail;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.service.bill.ComboPurchaseService;
import cn.jalvelin.cd.util.DateHelper;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("comboPurchaseService")
public class ComboPurchaseServiceImpl extends AbstractBillService implements ComboPurchaseService {
    private ComboPurchaseDao comboPurchaseDao;
    private ComboDetailDao comboDetailDao;
    private VipStockDao vipStockDao;
    private VipCardDao vipCardDao;
    private ComboDao comboDao;

    @Resource
    public void setComboDao(ComboDao comboDao) {
        this.comboDao = comboDao;
    }

    @Resource
    public void setVipCardDao(VipCardDao vipCardDao) {
        this.vipCardDao = vipCardDao;
    }

    @Resource
    public void setVipStockDao(VipStockDao vipStockDao) {
        this.vipStockDao = vipStockDao;
    }

    @Resource
    public void setComboDetailDao(ComboDetailDao comboDetailDao) {
        this.comboDetailDao = comboDetailDao;
    }

    @Resource
    public void setComboPurchaseDao(ComboPurchaseDao comboPurchaseDao) {
        this.comboPurchaseDao = comboPurchaseDao;
    }

    protected ComboPurchaseMaster findComboPurchase(ComboPurchaseMaster master) {
        return null;
    }

    protected Boolean validateVipPurchase(ComboPurchaseMaster t) {
        // Each detail's combo is reloaded by id and put back on the detail, so posting later works
        // with the stored combo rather than the submitted one.
        List<ComboPurchaseDetail> details = t.getDetails();
        List<ComboPurchaseDetail> newdetails = new ArrayList<ComboPurchaseDetail>();

        VipType vipTypeInVipCard = t.getVipCard().getVipType();
        //对每个组合进行检测

        for (ComboPurchaseDetail detail : details) {
            Combo combo = comboDao.getById(detail.getCombo().getId());
            VipType vipTypeInCombo = combo.getVipType();
            ///检查vip等级是否符合条件
            if (vipTypeInCombo.getPointsBaseAutoUpdate().compareTo(vipTypeInVipCard.getPointsBaseAutoUpdate()) > 0) {
                throw new BusinessException("pss.exception.vipcard", "pss.levelnotenough");
            }

            detail.setCombo(combo);
            newdetails.add(detail);
        }
        t.setDetails(newdetails);
        //检查vip 是否过期和金额是否足够
        VipCard vipCard = t.getVipCard();
        // compareTo returning 1 means the bill amount exceeds the card's current amount; an equal
        // amount passes. Example: an amount of 200 against a balance of 150 throws.
        if (t.getAmount().compareTo(vipCard.getCurrentAmount()) == 1) {
            throw new BusinessException("pss.exception.vipcard", "pss.notenough");
        }
        Date now = new Date();
        // A card whose valid date is earlier than the current time is treated as expired.
        if (vipCard.getValidDate().getTime() < now.getTime()) {
            throw new BusinessException("pss.exception.state", "pss.vipcard");
        }


        // The base validate then checks the bill's item number and applies the default state.
        return super.validate(t);
    }

    //获得一个组合
    @Override
    public void purchaseCombo(VipCard vipCard, Combo combo, BigDecimal quantity) {
        // Adds every detail of the combo to the card's stock, with the purchase quantity
        // multiplying each detail's amount and quantity.
        List<ComboDetail> comboDetails = comboDetailDao.findByComboId(combo.getId());
        //vip stock
        this.addVipStocks(vipCard, comboDetails, quantity);
    }

    protected void setDefaultState(ComboPurchaseMaster master) {
        if (master.getState() == null) {
            master.setState(StateManager.getDefaultState());
        }
    }

    protected void issueCombos(ComboPurchaseMaster master) {
        List<ComboPurchaseDetail> details = master.getDetails();
        //对每个组合进行扣款
        for (ComboPurchaseDetail detail : details) {
            // For each detail the card's stock is raised first, and then the card DAO records the
            // purchase for the same combo and quantity.
            BigDecimal quantity = detail.getQuantity();
            Combo combo = detail.getCombo();
            this.purchaseCombo(master.getVipCard(), combo, quantity);
            vipCardDao.purchaseCombo(master.getVipCard(), combo, quantity);
        }

    }

    @Override
    protected GenericDao<ComboPurchaseMaster> getDao() {
        return comboPurchaseDao;
    }


    public void addVipStocks(VipCard vipCard, List<ComboDetail> comboDetails, BigDecimal quantity) {
        for (ComboDetail cd : comboDetails) {
            // Only the first stock row found for this card and product is updated; when none
            // exists, a new row is created and saved.
            List<VipStock> vipStocks = vipStockDao.findByVipCardAndProduct(vipCard, (cd).getProduct());
            BigDecimal productQuantity = this.convertToBaseQuantity(cd, cd.getProduct());
            if (null != vipStocks && vipStocks.size() > 0) {
                VipStock vipStock = vipStocks.get(0);
                vipStock.setPrice(cd.getPrice());


                // Existing rows are increased, not replaced. With a detail amount of 100, a base
                // quantity of 6 and a purchase quantity of 3, current and total amount each grow
                // by 300 and current and total quantity by 18. Price, begin date, memos and expiry
                // are overwritten.
                vipStock.setCurrentAmount(vipStock.getCurrentAmount().add((cd).getAmount().multiply(quantity)));
                vipStock.setCurrentQuantity(vipStock.getCurrentQuantity().add(productQuantity.multiply(quantity)));
                vipStock.setTotalAmount(vipStock.getTotalAmount().add(cd.getAmount().multiply(quantity)));
                vipStock.setTotalQuantity(vipStock.getTotalQuantity().add(productQuantity.multiply(quantity)));
                vipStock.setBeginDate(new Date());
                Date d = new Date();
                // The expiry is the current time plus the detail's validDays in days, so a new
                // purchase restarts the validity of the whole row.
                vipStock.setInvalidDate(DateHelper.addField(d, Calendar.DAY_OF_MONTH, cd.getValidDays().intValue()));
                vipStock.setMemos(cd.getMemos());
                vipStockDao.update(vipStock);
            } else {
                VipStock vipStock = new VipStock();
                vipStock.setVipCard(vipCard);
                vipStock.setProduct((cd).getProduct());
                vipStock.setPrice(cd.getPrice());
                // A new row starts with nothing consumed; its quantities are the detail's quantity
                // times the purchase quantity.
                vipStock.setConsumedAmount(new BigDecimal(0));
                vipStock.setConsumedQuantity(new BigDecimal(0));
                vipStock.setCurrentAmount((cd).getAmount().multiply(quantity));
                vipStock.setCurrentQuantity((cd).getQuantity().multiply(quantity));
                vipStock.setTotalAmount(cd.getAmount().multiply(quantity));
                vipStock.setTotalQuantity(cd.getQuantity().multiply(quantity));

                vipStock.setBeginDate(new Date());
                Date d = new Date();
                vipStock.setInvalidDate(DateHelper.addField(d, Calendar.DAY_OF_MONTH, cd.getValidDays().intValue()));
                vipStock.setMemos(cd.getMemos());
                vipStockDao.save(vipStock);
            }

        }

    }


    //获得基本单位数量
    public BigDecimal convertToBaseQuantity(ComboDetail detail, Product product) {

        // The unit is looked up by its name. When the unit, its relation to the product or the
        // relation's base-unit count is missing, the detail's quantity is returned unchanged.
        // Example: 2 boxes with a relation of 12 base units per box give 24; with no relation the
        // result is 2.
        String productUnitStr = detail.getProductUnit();
        ProductUnit productUnit = productUnitDao.findByName(productUnitStr);
        ProductUnitRelation productUnitRelation = null;
        if (null != productUnit) {
            productUnitRelation = productUnitRelationDao.findByUnitAndProduct(productUnit, product);
        }
        //如果没有找到相应的对应关系，则以套的明细中的数量为基准
        Integer num = null;
        BigDecimal quantity = null;
        if (null != productUnitRelation) {
            num = productUnitRelation.getBaseUnitNum();
        }

        if (null != num) {
            quantity = detail.getQuantity().multiply(new BigDecimal(num.intValue()));
        } else {
            quantity = detail.getQuantity();
        }

        return quantity;
    }


    @Override
    protected Boolean validate(Object o) {
        // validate, postMaster, prepareMaster and loadOriginal map the untyped base hooks onto the
        // combo-purchase methods above.
        return this.validateVipPurchase((ComboPurchaseMaster) o);
    }

    @Override
    protected void postMaster(Object o) {
        this.issueCombos((ComboPurchaseMaster) o);
    }

    @Override
    protected void prepareMaster(Object o) {
        this.setDefaultState((ComboPurchaseMaster) o);
    }

    @Override
    protected Object loadOriginal(Object o) {
        return this.findComboPurchase((ComboPurchaseMaster) o);
    }
}
