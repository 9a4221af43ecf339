/*
 * Models an employee: item, name, pinyin, nickname, department, linked user account, birthday
 * fields, hire and leave dates, job, phones, address, a discount limit, state and notes. The
 * integer state is the stored value and dataState is its converted form. dataState is set only
 * through setState, since it has no setter of its own. toDisp builds a short copy with id, item
 * and name, or a full copy whose department and user are replaced by light objects carrying only
 * id and name.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.basedata.DataState;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 员工
 */
public class Employee extends IdModel implements IPinYinLogic, DispAware<Employee> {

	private static final long serialVersionUID = 1L;

	private String item;
	private String name;
	private String py;
	private String nickName;
	private Department department;
	/**
	 * May be null for an employee with no account; toDisp checks for that before copying.
	 */
	private User user;
	private Date birthday;
	private Boolean birthChn; // 农历生日
	private Boolean birthYear; // 生日含年份
	private Date birthdayLunar;
	/**
	 * hireDate and leaveDate are independent; nothing here checks their order.
	 */
	private Date hireDate;
	private Date leaveDate;
	private String job;
	private String mobilePhone;
	private String telePhone;
	private String address;
	private BigDecimal discount; // 打折下限
	private Integer state;
	/**
	 * Has no setter; setState is its only writer, so both fields change together.
	 */
	private DataState dataState;
	private String memos;

	public Employee() {
	}

	/**
	 * Builds an id-only reference; toDisp starts every copy from one.
	 */
	public Employee(Long id) {
		this.id = id;
	}

	public Employee(String name) {
		this.name = name;
	}

	public Employee(Long id, String name) {
		this.id = id;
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

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Boolean getBirthChn() {
		return birthChn;
	}

	public void setBirthChn(Boolean birthChn) {
		this.birthChn = birthChn;
	}

	public Boolean getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(Boolean birthYear) {
		this.birthYear = birthYear;
	}

	public Date getBirthdayLunar() {
		return birthdayLunar;
	}

	public void setBirthdayLunar(Date birthdayLunar) {
		this.birthdayLunar = birthdayLunar;
	}

	public Date getHireDate() {
		return hireDate;
	}

	public void setHireDate(Date hireDate) {
		this.hireDate = hireDate;
	}

	public Date getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(Date leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public Integer getState() {
		return state;
	}

	/**
	 * Also sets dataState from the new state.
	 */
	public void setState(Integer state) {
		this.state = state;
		// Converting on every set keeps dataState matched to the latest state.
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

	@Override
	public String pySource() {
		return name;
	}

	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}

	/**
	 * Without detail only id, item and name are copied. With detail every property is copied;
	 * the department and the user come as their id and name only.
	 */
	@Override
	public Employee toDisp(boolean withDetail) {
		Employee employee = new Employee(id);
		if (withDetail) {
			// Department and user are handled separately below, each built fresh, so the copy
			// shares neither object with this employee.
			BeanCopyUtil.copyProperties(this, employee, "department", "user");
			if (null != department) {
				// The light department carries only name and id; its parent, manager and the rest
				// stay null.
				Department dispDepartment = new Department(department.getName());
				dispDepartment.setId(department.getId());
				employee.setDepartment(dispDepartment);
			}
			if (null != user) {
				// Only the user's name and id travel; the constructor's second argument is passed
				// as null.
				User dispUser = new User(user.getName(), null);
				dispUser.setId(user.getId());
				employee.setUser(dispUser);
			}
		} else {
			// The short copy adds only item and name to the id.
			employee.setItem(item);
			employee.setName(name);
		}
		return employee;
	}
}
