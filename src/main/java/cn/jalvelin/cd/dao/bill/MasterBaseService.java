/*
 * Adds findById2 to the ReportBaseService contract for any master type.
 */
package cn.jalvelin.cd.dao.bill;

import java.io.Serializable;

public interface MasterBaseService<T> extends ReportBaseService<T> {
	/**
	 * 根据ID获取主记录
	 * 
	 * @param masterId
	 * @return
	 */
	T findById2(Serializable masterId);
}
