package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.WarehouseDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * Repository for Warehouse records covering duplicate checks on name or item, probe lookups,
 * region filtering and loading by an id array. Each method builds HQL or a probe object and
 * delegates execution to BaseDao.
 */
@Repository("warehouseDao")
public class WarehouseDaoImpl extends BaseDao<Warehouse> implements WarehouseDao {

	@Override
	public Long countDuplicate(Warehouse warehouse) {
		// The parentheses keep both name and item under the id exclusion added below; HQL binds
		// and before or, so without them only the item match would skip the card itself.
		String hql = "select count(o) from " + entityClass.getName() + " o where ( o.name = :name or o.item = :item )";

		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", warehouse.getName());
		paramValue.put("item", warehouse.getItem());
		if (null != warehouse.getId()) {
			hql += " and o.id <>:id ";
			paramValue.put("id", warehouse.getId());
		}

		return (Long) findUnique(hql, paramValue);
	}

	@Override
	public List<Warehouse> findByItem(String item) {
		Warehouse warehouse = new Warehouse();
		warehouse.setItem(item);

		return findByExample(warehouse);
	}

	@Override
	public List<Warehouse> findByName(String name) {
		Warehouse warehouse = new Warehouse();
		warehouse.setName(name);

		return findByExample(warehouse);
	}

	@Override
	public List<Warehouse> findByRegions(List<Region> regions) {
		// Binds the whole region list to one named parameter inside the in clause.
		String hql = "from Warehouse o where o.region in (:regions)";

		return findByNamedParam(hql, "regions", regions);
	}

	/**
	 * Joins the non-null ids into the text of an in clause. Example: {3, null, 7} gives "3,7,",
	 * which passes through StringUtil.formatIds before insertion. An empty or all-null array falls
	 * back to "o.id is null" instead of producing an empty in list.
	 */
	@Override
	public List<Warehouse> findByIdList(Long[] wareIds) {
		String hql = "from " + getEntityClass().getName() + " o ";

		String ids = "";
		for (Long wareId : wareIds) {
			if (wareId != null)
				ids += wareId + ",";
		}
		if (StringUtils.isBlank(ids))
			hql += " where  o.id is null ";
		else {
			ids = StringUtil.formatIds(ids);

			hql += " where  o.id in ( " + ids + " )";
		}
		return findListByMap(hql, null);
	}
}
