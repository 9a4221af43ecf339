/*
 * Records one work shift of a retail salesperson: the employee, the shop warehouse, the start and
 * end times, and a flag telling whether the shift is still running. It is a plain bean. Nothing
 * here ties working to whether endTime is set, so callers must keep the two consistent.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Warehouse;

import java.util.Date;

/**
 * 零售营业员上下班记录
 */
public class RetailEmployeeWorkTable extends IdModel {

	private static final long serialVersionUID = 1L;

	private Employee employee;
	private Warehouse warehouse;
	private Date startTime;				//上班时间
	private Date endTime;				//下班时间
	/**
	 * A Boolean, so it may be null as well as true or false.
	 */
	private Boolean working;			//是否正在上班

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Boolean getWorking() {
		return working;
	}

	public void setWorking(Boolean working) {
		this.working = working;
	}
}
