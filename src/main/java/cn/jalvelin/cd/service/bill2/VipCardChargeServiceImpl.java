package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.a.dao.VipCardDao;
import cn.jalvelin.cd.dao.bill.VipCardChargeDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;
import cn.jalvelin.cd.service.bill.VipCardChargeService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 会员卡充值service实现类
 */
@Service("vipCardChargeService")
public class VipCardChargeServiceImpl extends
		AbstractBillService<VipCardCharge> implements VipCardChargeService {
	//定义会员卡充值dao
	private VipCardChargeDao vipCardChargeDao;
	//定义会员卡dao
	private VipCardDao vipCardDao;
	//定义资金帐户dao
	private FundAccountDao fundAccountDao;
	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}
	@Resource
	public void setVipCardDao(VipCardDao vipCardDao) {
		this.vipCardDao = vipCardDao;
	}
	@Resource
	public void setVipCardChargeDao(VipCardChargeDao vipCardChargeDao) {
		this.vipCardChargeDao = vipCardChargeDao;
	}	
	/**
	 * Supplies the charge DAO that the base class uses for its generic bill operations.
	 */
	@Override
	protected GenericDao<VipCardCharge> getCardOptions() {
		return this.vipCardChargeDao;
	}
	/**
	 * 用于查找的主单操作
	 * @param master
	 * @return
	 */
	protected VipCardCharge findMaster(VipCardCharge master) {
		VipCardCharge m = (VipCardCharge) getById(master.getId());
		return m;
	}
	/**
	 * 返回主单据名称
	 * @return
	 */
	@Override
	protected String getMasterClassName() {
		return "VipCardCharge";
	}
	/**
	 * 应用会员卡充值
	 * @param master
	 */
	protected void applyCharge(VipCardCharge master) {
		// The fund account is credited with receiveAmount while the card is recharged with
		// chargeAmount, so the two amounts may differ.
		FundAccount fundAccount = master
				.getFundAccount();
		// Only a fund account that has an id is credited; without one the card is still recharged.
		if (null != fundAccount
				&& null != fundAccount.getId()) {
			this.fundAccountDao.increaseBalance(fundAccount.getId(),
					master.getReceiveAmount());
			// Reload the account so the bill carries its balance after the increase.
			master.setFundAccount(this.fundAccountDao
					.findById(fundAccount.getId()));
		}
		this.vipCardDao.recharge(master.getVipCard(), master
				.getChargeAmount());
	}
	/**
	 * 主单验证
	 * @param master
	 */
	protected void validateMaster(VipCardCharge master) {
		
	}
	/**
	 * 作废会员卡充值: takes back what applyCharge booked, from the fund account and from the card.
	 * Only a posted charge comes here (AbstractBillService.afterSave).
	 * @param master
	 */
	protected void revertCharge(VipCardCharge master) {
		FundAccount fundAccount = master.getFundAccount();
		if (null != fundAccount && null != fundAccount.getId()) {
			this.fundAccountDao.decreaseBalance(fundAccount.getId(),
					master.getReceiveAmount());
		}
		VipCard vipCard = master.getVipCard();
		vipCard.setCurrentAmount(vipCard.getCurrentAmount().subtract(
				master.getChargeAmount()));
		this.vipCardDao.update(vipCard);
	}
	/**
	 * 新建单据类实例
	 * @return
	 */
	protected VipCardCharge newMaster() {	
		return new VipCardCharge();
	}
	/**
	 * 根据会员卡查找充值记录
	 * @param vipCard 会员卡
	 */
	@Override
	public List<VipCardCharge> findChargesByCard(VipCard vipCard) {
		return vipCardChargeDao.findByCard(vipCard);
	}
	@Override
	protected VipCardCharge newBill()
	{
		return newMaster();
	}
	/**
	 * 作废单据: the charge is taken back
	 */
	@Override
	protected void onDiscard(VipCardCharge billBase)
	{
		validateMaster(billBase);
		revertCharge(billBase);
	}
	/**
	 * 插入一个新的单据
	 * @param billBase 单据实例
	 */
	@Override
	protected void applyBill(VipCardCharge billBase)
	{
		// Auditing a charge applies it, fund account first and then the card.
		applyCharge(billBase);
	}
	@Override
	protected VipCardCharge loadDbMaster(VipCardCharge billBase)
	{
		// Returns the record stored under the bill's id; of the passed bill only the id is used.
		return findMaster(billBase);
	}
}
