/*
 * Describes a warehouse with its code, name, region, address and numeric state, and builds display
 * copies of itself for other bills. Setting the numeric state also refreshes a derived DataState.
 * toDisp makes a new instance on every call: a short one with id, item and name, or a detailed one
 * whose region is swapped for a small Region built from the original's id, item and name.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.basedata.DataState;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

/**
 * 仓库
 */
public class Warehouse extends IdModel implements DispAware<Warehouse> {

	private static final long serialVersionUID = 1L;

	private String item;
	private String name;
	private Region region;
	private String address;
	private Integer state;
	/**
	 * Derived from state by DataStateManager.convert inside setState; it has no setter of its own.
	 */
	private DataState dataState;
	private String memos;

	public Warehouse() {
	}

	public Warehouse(Long id) {
		this.id = id;
	}

	public Warehouse(String name) {
		this.name = name;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getState() {
		return state;
	}

	/**
	 * Also sets dataState from the new state.
	 */
	public void setState(Integer state) {
		this.state = state;
		this.dataState = DataStateManager.convert(state);
	}

	public DataState getDataState() {
		return dataState;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	/**
	 * Without detail only id, item and name are copied. With detail every property is copied and
	 * the region comes as its id, item and name.
	 */
	@Override
	public Warehouse toDisp(boolean withDetail) {
		Warehouse warehouse = new Warehouse(id);
		warehouse.setItem(item);
		warehouse.setName(name);
		if (withDetail) {
			// Region is left out of the bulk copy so the display copy does not point at this
			// warehouse's full Region; a reduced one is attached below when region is set.
			BeanCopyUtil.copyProperties(this, warehouse, "region");
			if (null != region) {
				// The reduced Region gets only item, name and id, so its py and memos stay null in
				// the display form.
				Region dispRegion = new Region(region.getItem(), region.getName());
				dispRegion.setId(region.getId());
				warehouse.setRegion(dispRegion);
			}
		}
		return warehouse;
	}
}
