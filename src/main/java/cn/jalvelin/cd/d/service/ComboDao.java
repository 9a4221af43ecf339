/*
 * Data access for Combo records: the generic operations plus a lookup by code.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Combo;

public interface ComboDao extends GenericDao<Combo> {

	/**
	 * 根据编号进行查询
	 * @param code
	 */
	public Combo findByCode(String code);

}
