/*
 * Holds a login account's data through plain getters and setters, with no logic of its own. It has
 * no toDisp, so whoever reads it gets the whole object, password included. Roles start as an empty
 * set, so getRoles returns null only if setRoles was given null.
 */
package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 登录用户: name and the encrypted password, its roles, the skin, the query scope (comma-separated
 * warehouse, department and fund-account ids) and the default ids the bills start from.
 */
public class User extends IdModel {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Nothing here hashes or checks the password; the value is kept exactly as given.
	 */
	private String password;
	/**
	 * state and expireDate are wrapper or object types and stay null until set.
	 */
	private Integer state;
	private Date expireDate;
	private String skin;
	/**
	 * wareStr, depStr and accStr are each one string of comma-separated ids, so they must be split
	 * before use; they are null until set.
	 */
	private String wareStr;
	private String depStr;
	private String accStr;
	/**
	 * The default ids are stored as Long values, not as object references, so this class does not
	 * check them against real warehouses, accounts or units.
	 */
	private Long defaultAccount;
	private Long defaultWarehouse;
	private Long defaultAccountForRetail;
	private Long defaultWarehouseForRetail;
	private Long defaultBusinessUnitForRetail;
	private Set<Role> roles = new HashSet<Role>();

	public User() {
	}

	/**
	 * Sets only name and password; state, expiry, scope strings and all the default ids stay null.
	 */
	public User(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public String getWareStr() {
		return wareStr;
	}

	public void setWareStr(String wareStr) {
		this.wareStr = wareStr;
	}

	public String getDepStr() {
		return depStr;
	}

	public void setDepStr(String depStr) {
		this.depStr = depStr;
	}

	public String getAccStr() {
		return accStr;
	}

	public void setAccStr(String accStr) {
		this.accStr = accStr;
	}

	public Long getDefaultAccount() {
		return defaultAccount;
	}

	public void setDefaultAccount(Long defaultAccount) {
		this.defaultAccount = defaultAccount;
	}

	public Long getDefaultWarehouse() {
		return defaultWarehouse;
	}

	public void setDefaultWarehouse(Long defaultWarehouse) {
		this.defaultWarehouse = defaultWarehouse;
	}

	public Long getDefaultAccountForRetail() {
		return defaultAccountForRetail;
	}

	public void setDefaultAccountForRetail(Long defaultAccountForRetail) {
		this.defaultAccountForRetail = defaultAccountForRetail;
	}

	public Long getDefaultWarehouseForRetail() {
		return defaultWarehouseForRetail;
	}

	public void setDefaultWarehouseForRetail(Long defaultWarehouseForRetail) {
		this.defaultWarehouseForRetail = defaultWarehouseForRetail;
	}

	public Long getDefaultBusinessUnitForRetail() {
		return defaultBusinessUnitForRetail;
	}

	public void setDefaultBusinessUnitForRetail(Long defaultBusinessUnitForRetail) {
		this.defaultBusinessUnitForRetail = defaultBusinessUnitForRetail;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}
