package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.tree.BaseEntity;

/**
 * 权限资源: a node of the permission tree. linkAddress is the action URL it controls; state is the
 * system state (ConstValue.SYS_STATE_*) from which it is offered.
 */
public class ActionResource extends BaseEntity implements Comparable<ActionResource>, DispAware<ActionResource> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String linkAddress;
	private String menuName;
	private String icon;
	private Integer state;

	public ActionResource() {
	}

	public ActionResource(Long id) {
		this.id = id;
	}

	public ActionResource(String name, String linkAddress, String menuName, String icon, Integer state) {
		this.name = name;
		this.linkAddress = linkAddress;
		this.menuName = menuName;
		this.icon = icon;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * Tree order: by lft, so a parent comes before its children.
	 */
	@Override
	public int compareTo(ActionResource o) {
		return lft.compareTo(o.getLft());
	}

	/**
	 * withDetail returns this instance; otherwise a new node with the same fields.
	 */
	@Override
	public ActionResource toDisp(boolean withDetail) {
		ActionResource resource = null;
		if (withDetail) {
			resource = this;
		} else {
			resource = new ActionResource(name, linkAddress, menuName, icon, state);
			resource.setId(getId());
			resource.setItem(getItem());
			resource.setLft(getLft());
			resource.setRgt(getRgt());
		}
		return resource;
	}
}
