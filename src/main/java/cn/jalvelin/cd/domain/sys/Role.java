package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统角色: a name, the name shown, and the action resources it grants.
 */
public class Role extends IdModel implements DispAware<Role> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String dispName;
	private List<ActionResource> resources = new ArrayList<ActionResource>();

	public Role() {
	}

	public Role(Long id) {
		this.id = id;
	}

	public Role(String name, String dispName) {
		this.name = name;
		this.dispName = dispName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public List<ActionResource> getResources() {
		return resources;
	}

	public void setResources(List<ActionResource> resources) {
		this.resources = resources;
	}

	/**
	 * withDetail returns this instance with its resources; otherwise a new role with id, name and
	 * dispName only.
	 */
	@Override
	public Role toDisp(boolean withDetail) {
		Role role = null;
		if (withDetail) {
			role = this;
		} else {
			role = new Role(getId());
			role.setName(getName());
			role.setDispName(getDispName());
		}
		return role;
	}
}
