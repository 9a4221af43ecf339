/*
 * Provides CRUD for ComboDetail records through the generic service, rejecting duplicate inserts
 * and offering a lookup of details by combo id.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.ComboDetailDao;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.service.base.ComboDetailApi;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.exception.BusinessException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("comboDetailService")
public class ComboDetailService extends AbstractCrudService<ComboDetail> implements ComboDetailApi {

	private ComboDetailDao comboDetailDao;

	@Resource(name = "comboDetailDao")
	public void setComboDetailDao(ComboDetailDao comboDetailDao) {
		this.comboDetailDao = comboDetailDao;
	}

	@Override
	public GenericDao<ComboDetail> getDao() {
		return comboDetailDao;
	}

	
	/**
	 * Throws pss.exception.exist when countDuplicates reports any match, before the inherited
	 * insert checks.
	 */
	@Override
	protected Boolean insertChecked(ComboDetail t) {
		Long existRecord=comboDetailDao.countDuplicates(t);
		if(existRecord>0){
			throw new BusinessException("pss.exception.exist","pss.combodetail");
		}
		return super.insertChecked(t);
	}
	
	/**
	 * Saves nothing and only returns the count from countDuplicates for the given detail, so 0
	 * means no existing match.
	 */
	@Override
	public Long saveComboDetail(ComboDetail comboDetail) {
		return comboDetailDao.countDuplicates(comboDetail);
	}

	@Override
	public List<ComboDetail> findByComboId(Long comboID) {
		return comboDetailDao.findByComboId(comboID);
	}
	
}
