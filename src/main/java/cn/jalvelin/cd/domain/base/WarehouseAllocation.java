/*
 * Models a named, coded location inside a warehouse and produces display copies of it. toDisp
 * builds a new instance on every call and reduces the linked warehouse to that warehouse's short
 * form of id, item and name, whether or not detail is asked for. Detail only decides whether the
 * invalid flag and memos come along.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

/**
 * 仓库区位: a place inside a warehouse.
 */
public class WarehouseAllocation extends IdModel implements DispAware<WarehouseAllocation> {

	private static final long serialVersionUID = 1L;

	private String item;
	private String name;
	private Warehouse warehouse;
	private String invalid; // 状态
	private String memos;

	public WarehouseAllocation() {
	}

	public WarehouseAllocation(Long id) {
		this.id = id;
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

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public String getInvalid() {
		return invalid;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	/**
	 * A new copy whose warehouse is the warehouse's short display form. Without detail only id,
	 * item and name are copied besides.
	 */
	@Override
	public WarehouseAllocation toDisp(boolean withDetail) {
		WarehouseAllocation allocation = new WarehouseAllocation(id);
		allocation.setItem(item);
		allocation.setName(name);
		if (withDetail) {
			allocation.setInvalid(invalid);
			allocation.setMemos(memos);
		}
		// Runs in both branches, so a display copy never holds the full Warehouse object; a null
		// warehouse stays null.
		allocation.setWarehouse(null == warehouse ? null : warehouse.toDisp(false));
		return allocation;
	}
}
