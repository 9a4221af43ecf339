package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.api.WarehouseAllocationDao;
import cn.jalvelin.cd.dao.support.BaseDaoImpl;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("warehouseAllocationDao")
public class WarehouseAllocationDaoImpl extends BaseDaoImpl<WarehouseAllocation> implements WarehouseAllocationDao{

	@Override
	public boolean existsByNameOrItem(WarehouseAllocation entity) {
		String hql = "select count(o) from " + entityClass.getName() + " o where  o.name = :name ";
		Map<String, Object> paramValue = new HashMap();
		paramValue.put("name", entity.getName());
		// A blank item is left out, so only the name is compared.
		if (StringUtils.isNotBlank(entity.getItem())) {
			hql += " or o.item = :item ";
			paramValue.put("item", entity.getItem());
		}
		// Any match gives true, including the entity's own row, because no id is excluded.
		return (Long) findUniqueByHql(hql, paramValue) > 0L;
	}

	@Override
	public List<WarehouseAllocation> findByItem(String item) {
		WarehouseAllocation w=new WarehouseAllocation();
		w.setItem(item);
		return findByExample(w);
	}

	@Override
	public List<WarehouseAllocation> findByName(String name) {
		WarehouseAllocation w=new WarehouseAllocation();
		w.setName(name);
		return findByExample(w);
	}

}
