/*
 * Data access for WarehouseAllocation. existsAllocation reports whether any row shares the name
 * or, when one is given, the item. The finders match by example on item or on name.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("warehouseAllocationDao")
public class WarehouseAllocationDao extends BaseDao<WarehouseAllocation>
		implements cn.jalvelin.cd.dao.base.WarehouseAllocationDao {

	@Override
	public boolean existsAllocation(WarehouseAllocation warehouseAllocation) {
		String hql = "select count(o) from " + this.entityClass.getName()
				+ " o where  o.name = :name ";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", warehouseAllocation.getName());

		if (StringUtils.isNotBlank(warehouseAllocation.getItem())) {
			// Appended without parentheses, giving "name = :name or item = :item"; no id is
			// excluded, so a saved allocation matches itself.
			hql += " or o.item = :item ";
			paramValue.put("item", warehouseAllocation.getItem());
		}

		// True when at least one row matches.
		return ((Long) this.uniqueByHql(hql, paramValue)) > 0 ? true : false;
	}

	@Override
	public List<WarehouseAllocation> findByItem(String item) {

		WarehouseAllocation allocation = new WarehouseAllocation();
		allocation.setItem(item);
		return this.findByExample(allocation);
	}

	@Override
	public List<WarehouseAllocation> findByName(String name) {
		WarehouseAllocation allocation = new WarehouseAllocation();
		allocation.setName(name);
		return this.findByExample(allocation);
	}

}
