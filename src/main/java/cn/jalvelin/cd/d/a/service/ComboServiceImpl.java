/*
 * Saves combos through the shared CRUD base. The base's validate hook is routed to saveCombo,
 * which rejects a duplicate combo, adjusts each detail's valid-day count and then defers to the
 * base validation. After an insert, the base's afterInsert hook reaches afterSaveCombo, which
 * currently does nothing.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.service.base.ComboService;
import cn.jalvelin.cd.dao.base.ComboDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("comboService")
public class ComboServiceImpl extends AbstractCrudService implements ComboService{
	private ComboDao comboDao;
	@Resource(name="comboDao")
	public void setComboDao(ComboDao comboDao) {
		this.comboDao = comboDao;
	}

	@Override
	public GenericDao<Combo> getDao() {
		return comboDao;
	}

	
	
	
	/**
	 * Runs as the insert validation. A duplicate count above zero aborts with the "exist" business
	 * error before any detail is touched. The details are copied into a new list that holds the
	 * same objects, so a detail sent with validDays 0 is stored with null.
	 */
	protected Boolean saveCombo(Combo combo){
		Long existRecord = comboDao.countDuplicates(combo);
		if(existRecord>0) throw new BusinessException("pss.exception.exist","pss.combo");
		List<ComboDetail> comboDetails=new ArrayList<ComboDetail>();
		for (ComboDetail detail:combo.getDetails()) {
			// 有效天数为0时视为不限
			if(null!=detail.getValidDays()&&detail.getValidDays().intValue()==0) detail.setValidDays(null);
			comboDetails.add(detail);
		}
		combo.setDetails(comboDetails);
		return super.validate(combo);
	}
	
	
	@Override
	public Combo findByName(String name) {
		List<Combo> combos = comboDao.findByName(name);
		if(null!=combos&&combos.size()>0)
		   	return combos.get(0);
		else 
		   	return null;
	}
	public void afterSaveCombo(Combo combo){
	}
	@Override
	protected Boolean validate(Object entity) {
		return saveCombo((Combo)entity);
	}

	@Override
	public void afterInsert(Object entity) {
		afterSaveCombo((Combo)entity);
	}

}
