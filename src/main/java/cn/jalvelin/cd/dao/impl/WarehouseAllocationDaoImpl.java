package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.WarehouseAllocationDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * Repository for WarehouseAllocation records that checks name or item clashes and looks records up
 * by item or name through probe objects passed to findByExample.
 */
@Repository("warehouseAllocationDao")
public class WarehouseAllocationDaoImpl extends BaseDao<WarehouseAllocation>
		implements WarehouseAllocationDao {

	/**
	 * Returns true when any row shares the name, or shares the item when the item is not blank. A
	 * blank item is left out of the query, so only names are compared; no id is excluded, so a
	 * stored allocation matches itself.
	 */
	@Override
	public boolean existsDuplicate(WarehouseAllocation warehouseAllocation) {
		String hql = "select count(o) from " + entityClass.getName()
				+ " o where  o.name = :name ";

		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", warehouseAllocation.getName());
		if (StringUtils.isNotBlank(warehouseAllocation.getItem())) {
			hql += " or o.item = :item ";
			paramValue.put("item", warehouseAllocation.getItem());
		}

		return (Long) findUnique(hql, paramValue) > 0L;
	}

	@Override
	public List<WarehouseAllocation> findByItem(String item) {
		// Builds a probe carrying only the item and passes it to findByExample.
		WarehouseAllocation warehouseItem = new WarehouseAllocation();
		warehouseItem.setItem(item);

		return findByExample(warehouseItem);
	}

	@Override
	public List<WarehouseAllocation> findByName(String name) {
		// Builds a probe carrying only the name and passes it to findByExample.
		WarehouseAllocation allocation = new WarehouseAllocation();
		allocation.setName(name);

		return findByExample(allocation);
	}

}
