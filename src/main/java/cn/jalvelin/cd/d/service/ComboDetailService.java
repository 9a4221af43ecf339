package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.ComboDetail;

import java.util.List;

/**
 * 套餐明细 service.
 */
public interface ComboDetailService extends GenericDao<ComboDetail> {

	/**
	 * Counts the stored details with this detail's id.
	 */
	public Long countCombos(ComboDetail comboDetail);

	/**
	 * The details of one combo.
	 */
	public List<ComboDetail> findByComboId(Long comboId);

}
