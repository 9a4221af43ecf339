/*
 * Spring service for Combo records that hands comboDao to the shared CRUD base class as its data
 * access object and adds combo rules. A save is rejected when comboDao counts a record with the
 * same name, and detail rows with zero valid days are set to null before the base checks run.
 * Lookup by code returns the first record that matches by name.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ComboDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.exception.MessageException;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 组合
 */
@Service("comboService")
public class ComboService extends AbstractCrudService<Combo> implements cn.jalvelin.cd.d.service.ComboDao {
	private ComboDao comboDao;

	@Resource(name = "comboDao")
	public void setComboDao(ComboDao comboDao) {
		this.comboDao = comboDao;
	}

	@Override
	public GenericDao<Combo> getCardOptions() {
		return comboDao;
	}

	@Override
	protected void checkLogic(Combo t) {
		Long existRecord = comboDao.countByName(t);
		if (existRecord > 0) {
			throw new MessageException("pss.exception.exist", "pss.combo");
		}
		// A fresh list is built and set back on the combo, so it carries the details after the
		// zero-to-null change.
		List<ComboDetail> comboDetails = new ArrayList<ComboDetail>();
		for (ComboDetail detail : t.getDetails()) {
			// 有效天数为0视为不限
			if (null != detail.getValidDays() && detail.getValidDays() == 0) {
				detail.setValidDays(null);
			}
			comboDetails.add(detail);
		}
		t.setDetails(comboDetails);
		super.checkLogic(t);
	}

	@Override
	public void afterSave(Combo t) {
	}

	@Override
	public Combo findByCode(String name) {
		List<Combo> combos = comboDao.findByName(name);
		// A null result and an empty list both give null.
		if (null != combos && combos.size() > 0) {
			return combos.get(0);
		}
		return null;
	}
}
