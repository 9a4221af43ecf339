package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.domain.sys.PssSetting;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * 进销存系统设置服务接口
 *
 */
public interface PssSettingService {

	/**
	 * 列出所有设置
	 * @return 所有设置列表
	 */
	List<PssSetting> listSettings();

	/**
	 * 列出所有启用的PSS系统设置
	 * @return 所有启用的PSS系统设置列表
	 */
	List<PssSetting> listEnabledSettings();

	/**
	 * 删除一个参数
	 * @param code 参数代码
	 */
	void deleteSetting(String code);

	/**
	 * 列出所有PSS系统设置
	 * @return 所有PSS系统设置列表
	 */
	List<PssSetting> listAllSettings();

	/**
	 * 批量保存设置
	 * @param settings 要保存的设置列表
	 */
	@Transactional
	void saveSettings(List<PssSetting> settings);

	/**
	 * 根据代码查找PSS系统设置
	 * @param code PSS系统设置代码
	 * @return 找到的PSS系统设置
	 */
	PssSetting findSettingByCode(String code);

	// 便捷访问方法

	/**
	 * 获取所有设置作为Map（Code -> Value）
	 * @return 设置Map
	 */
	Map<String, String> getSettingMap();

	/**
	 * 获取价格小数位数
	 * @return 价格小数位数
	 */
	int getPriceScale();

	/**
	 * 获取价格取舍方式
	 * @return 价格取舍方式
	 */
	int getPriceRounding();

	/**
	 * 获取金额小数位数
	 * @return 金额小数位数
	 */
	int getAmountScale();

	/** 四舍五入方式(BigDecimal.ROUND_*) */
	int getRoundingMode();

	/**
	 * 获取金额取舍方式
	 * @return 金额取舍方式
	 */
	int getAmountRounding();

	/**
	 * 获取数量小数位数
	 * @return 数量小数位数
	 */
	int getQuantityScale();

	/**
	 * 获取默认货币代码
	 * @return 默认货币代码
	 */
	String getCurrencyCode();

	/**
	 * 是否允许负库存出库
	 * @return 是否允许负库存出库
	 */
	boolean isNegativeStockAllowed();

	/**
	 * 是否启用成本核算
	 * @return 是否启用成本核算
	 */
	boolean isCostCalcEnabled();

	/**
	 * 设置账套启用日期
	 * @param periodStart 账套启用日期
	 */
	void setPeriodStart(Date periodStart);

	/**
	 * 更新系统设置
	 * @param type 参数类型
	 */
	@Transactional
	void updateSetting(String type);

	/**
	 * 初始化系统设置参数
	 */
	@Transactional
	void initSettings();

	/**
	 * 重置为默认设置
	 */
	@Transactional
	void resetSettings();

}
