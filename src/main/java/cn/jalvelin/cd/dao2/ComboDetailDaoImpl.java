/*
 * Implements ComboDetail queries: a count by id, and a list of the details belonging to one combo
 * through the combo association.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.ComboDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("comboDetailDao")
public class ComboDetailDaoImpl extends cn.jalvelin.cd.dao.support.BaseDao<ComboDetail> implements
		cn.jalvelin.cd.dao.base.ComboDetailDao {

	@Override
	public Long countDuplicates(ComboDetail comboDetail) {
		// The count matches on id alone, giving 1 when a row with that id exists and 0 otherwise.
		String hql = "select count(o) from " + entityClass.getName() + " o where o.id=:id";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("id", comboDetail.getId());
		return (Long) findUnique(hql, paramValue);
	}

	@Override
	public List<ComboDetail> findByComboId(Long comboID) {
		// The filter walks the combo association to its id, with comboID bound as the cid
		// parameter.
		String hql = "from  ComboDetail o where o.combo.id = :cid";
		return findByNamedParam(hql,"cid",comboID);
	}

}
