package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.PssSetting;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface PssSettingDao extends GenericDao<PssSetting> {

	/**
	 * 通过subName找到PssSetting实体进行更新。
	 * 
	 * @param subName
	 *            PssSetting的唯一的key
	 * @param value
	 *            key对应的值
	 */
	public void saveValue(String subName, String value);

	/**
	 * 使用subName找到PssSetting进行更新。必须并且只能有一个实体符合条件，否则不进行更新操作。 readonly不为null时同时设置ReadOnly
	 * 
	 * @param subName
	 *            PssSetting的唯一的subName
	 * @param value
	 *            subName对应的值
	 * @param readonly
	 *            ReadOnly值
	 */
	public void saveValueWithReadonly(String subName, String value,
			Boolean readonly);

	/**
	 * 根据名称得到记录
	 * 
	 * @param subName
	 * @return
	 */
	public PssSetting findBySubName(String subName);

	/**
	 * 通过subName查找PssSetting实体中的value值
	 * 
	 * @param subName
	 * @return
	 */
	public String findValue(String subName);

	/**
	 * 商品单价精度
	 * 
	 * @return 商品单价精度
	 */
	public Integer getPriceScale();

	/**
	 * 商品金额精度
	 * 
	 * @return 商品金额精度
	 */
	public Integer getAmountScale();

	/**
	 * 商品数量精度
	 * 
	 * @return 商品数量精度
	 */
	public Integer getQuantityScale();

	/**
	 * 默认精度
	 * 
	 * @return 默认精度
	 */
	public Integer getDefaultScale();

	/**
	 * 看该套账的状态
	 * 
	 * @return 套账状态码。
	 */
	public Integer getState();

	/**
	 * 获取所有可用的配置（不含dataUrl、token、industypeCode）
	 * 
	 * @return
	 */
	public List<PssSetting> findAllActive();

	/**
	 * 将套账状态设为初始化，并清空开账日期
	 */
	public void setStateInit();

	/**
	 * 将套账状态设为已开账，并记录开账日期
	 * 
	 * @param openDate
	 */
	public void setStateAfterOpen(Date openDate);

	/**
	 * 将套账状态设为已开始做单
	 */
	public void setStateAfterBill();

	/**
	 * 判断是否有成本异常警告
	 * 
	 * @return 有成本异常警告为true
	 */
	public Boolean isCostUnusualWarn();

	/**
	 * 获取成本异常可设置的百分数
	 * 
	 * @return 百分数值
	 */
	public BigDecimal getUnusualPercent();

	/**
	 * 获取是否单据中修改单价的价格从订货单参考价格中取出
	 * 
	 * @return
	 */
	public Boolean isBillChangeOrderPrice();

	/**
	 * 单据页面是否记住仓库
	 * 
	 * @return
	 */
	public Boolean isRememberWarehouse();

	/**
	 * 单据页面是否记住业务员
	 * 
	 * @return
	 */
	public Boolean isRememberEmployee();

	/**
	 * 单据页面是否记住科目
	 * 
	 * @return
	 */
	public Boolean isRememberAccount();

	/**
	 * 欠款是否自动取得总金额
	 * 
	 * @return
	 */
	public Boolean isAutoFitAmount();

	/**
	 * 单据页面是否修改业务员
	 * 
	 * @return
	 */
	public Boolean isChangeEmployee();

	/**
	 * 单据页面是否修改单据日期
	 * 
	 * @return
	 */
	public Boolean isChangeBillDate();

	/**
	 * 单据执行是否可以超过应收金额
	 * 
	 * @return
	 */
	public Boolean isPerformARExceed();

	/**
	 * 销售单价低于采购价格是否需要警告
	 * 
	 * @return
	 */
	public Boolean isPriceBelowPurchaseWarn();

	/**
	 * 销售单价低于采购价格是否需要审核
	 * 
	 * @return
	 */
	public Boolean isPerformPriceBelowPurchase();

	/**
	 * 连环交易中是否自动保存采购价格
	 * 
	 * @return
	 */
	public Boolean isAutoSaveNestPurchasePrice();

	/**
	 * 连环交易中是否自动保存发给第三方的价格。
	 * 
	 * @return
	 */
	public Boolean isAutoSaveNestDeliveryPrice();

	/**
	 * 是否打印前保存
	 * 
	 * @return
	 */
	public Boolean isSaveBeforePrint();

	/**
	 * 只能操作市场商品
	 * 
	 * @return
	 */
	public Boolean isOnlyMarket();

	/**
	 * 库存是否允许为负数
	 * 
	 * @return
	 */
	public boolean isInventoryAllowNegate();

}
