package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.PssSetting;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Settings are kept as key/value pairs, as saveValue and findValue show. saveValueWithFlag stores
 * a value together with an encrypted marker. The Boolean and Integer getters return wrapper types,
 * so callers must allow for null before unboxing.
 */
public interface PssSettingDao extends GenericDao<PssSetting> {

	// 保存属性值
	void saveValue(String pssKey, String pssValue);

	// 保存属性值和加密标记
	void saveValueWithFlag(String pssKey, String pssValue, Boolean encrypted);

	// 通过key查找属性对象
	PssSetting findByKey(String key);

	// 通过key查找属性值
	String findValue(String key);

	// 获取结转开始日
	Integer getStartDay();

	// 获取结转结束日
	Integer getEndDay();

	// 获取小数点位数
	Integer getDecimalPlaces();

	// 获取取整模式
	Integer getRoundingMode();

	// 获取税率
	Integer getTaxRate();

	// 获取所有
	List<PssSetting> findAllSettings();

	// 重置
	void resetSettings();

	// 设置上次设置的日期
	void setLastClosedDate(Date date);

	// 初始化
	void initDefaults();

	// 获取自动结转
	Boolean isAutoCarry();

	// 获取默认的汇率
	BigDecimal getDefaultRate();


	// 是否开启库存
	Boolean isEnableStock();

	// 获取是否启用审核
	Boolean isEnableAudit();

	// 是否启用成本
	Boolean isEnableCost();


	// 是否严格模式
	Boolean isStrictMode();

	// 库存是否允许负数
	Boolean isAllowNegative();

	// 是否显示0
	Boolean isShowZero();

	// 是否打印详情
	Boolean isPrintDetail();


	// 是否启动批次商品
	Boolean isEnableBatch();

	// 是否启用序列商品
	Boolean isEnableSerial();


	// 是否启用日志
	Boolean isEnableLog();

	// 是否启用定时器
	Boolean isEnableTimer();

	// 是否启用警告
	Boolean isEnableAlert();

	// 是否启用提醒
	Boolean isEnableNotice();
}
