/*
 * Declares data access for WarehouseAllocation. Its duplicate check returns a boolean rather than
 * a Long count, and its item and name lookups return lists.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;

import java.util.List;

public interface WarehouseAllocationDao extends BaseDao<WarehouseAllocation> {

	public boolean existsByNameOrItem(WarehouseAllocation entity);

	/**
	 * 根据编号查询仓库情况
	 *
	 * @param q
	 * @return
	 */
	public List<WarehouseAllocation> findByItem(String q);

	/**
	 * 根据名称查询仓库情况
	 *
	 * @param q
	 * @return
	 */
	public List<WarehouseAllocation> findByName(String q);
}
