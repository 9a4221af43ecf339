/*
 * Supports saving and looking up ComboDetail records: it hands ComboDetailDao to the inherited
 * CRUD logic through getCardOptions and adds a duplicate check that runs through checkLogic.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.ComboDetailDao;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.exception.MessageException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 组合明细service
 */
@Service("comboDetailService")
public class ComboDetailService extends AbstractCrudService<ComboDetail> implements cn.jalvelin.cd.d.service.ComboDetailService  {

	private ComboDetailDao comboDetailDao;

	@Resource(name = "comboDetailDao")
	public void setComboDetailDao(ComboDetailDao comboDetailDao) {
		this.comboDetailDao = comboDetailDao;
	}

	@Override
	public GenericDao<ComboDetail> getCardOptions() {
		return this.comboDetailDao;
	}

	/**
	 * Duplicates are rejected before the superclass checks run.
	 */
	protected void validateUnique(ComboDetail t) {

		// Any count above zero aborts with the exist message, so the base checks never run for a
		// duplicate.
		Long existRecord = comboDetailDao.countDuplicates(t);
		if (existRecord > 0) {
			throw new MessageException("pss.exception.exist", "pss.combodetail");
		}
		super.checkLogic(t);
	}

	@Override
	public Long countCombos(ComboDetail comboDetail) {
		// Returns the same count the duplicate check uses, so callers can test for a clash before
		// saving.
		return comboDetailDao.countDuplicates(comboDetail);
	}

	@Override
	public List<ComboDetail> findByComboId(Long comboID) {
		return comboDetailDao.findByComboId(comboID);
	}

	@Override
	protected void checkLogic(ComboDetail t) {
		// validateUnique calls super.checkLogic itself, so the base checks run once along this
		// path.
		validateUnique(t);

	}
}
