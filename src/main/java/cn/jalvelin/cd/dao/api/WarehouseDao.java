package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;

import java.util.List;

/**
 * Warehouse lookups by item, name or region, plus a count of duplicates.
 */
public interface WarehouseDao extends BaseDao<Warehouse>{
	/**
	 * 统计重复项
	 * @param warehouse
	 * @return
	 */
	public Long countDuplicate(Warehouse warehouse);
	
	/**
	 * 根据编号查询仓库情况
	 * @param q
	 * @return
	 */
	public List<Warehouse>findByItem(String q);
	
	/**
	 * 根据名称查询仓库情况
	 * @param q
	 * @return
	 */
	public List<Warehouse>findByName(String q);
	
	/**
	 * Warehouses belonging to any of the selected regions.
	 */
	public List<Warehouse> findByRegions(List<Region> selectedRegions);
}
