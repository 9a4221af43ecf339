package cn.jalvelin.cd.d.service2;

import org.springframework.transaction.annotation.Transactional;

/**
 * 系统维护服务类接口
 */
@Transactional
public interface MaintenanceService {
	/**
	 * 清除系统缓存
	 * @param apiKey API密钥
	 */
	void clearCache(String apiKey);

	/**
	 * 备份系统数据
	 * @param backupKey 备份密钥
	 * @throws Exception 备份异常
	 */
	void backupData(String backupKey) throws Exception;

	/**
	 * 重建数据库索引
	 * @throws Exception 重建索引异常
	 */
	void rebuildIndexes() throws Exception;

	/**
	 * 清理过期数据
	 * @throws Exception 清理数据异常
	 */
	void purgeExpiredData() throws Exception;

	/**
	 * 启动系统维护模式
	 */
	void startMaintenance();

	/**
	 * 停止系统维护模式
	 */
	void stopMaintenance();

	/**
	 * 数据库健康检查
	 */
	void checkIntegrity();

	/**
	 * 优化存储空间
	 */
	void compactStorage();

	/**
	 * 系统诊断导出
	 */
	void exportDiagnostics();

}
