package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;

import java.util.Date;

/**
 * 会计期间
 */
public class AccountingPeriod extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the opening period; closed periods are named by their end date (yyyyMMdd).
	 */
	private static final String INIT_PERIOD_NAME = "initPeriod";

	private String name;
	private Date start;
	private Date end;
	/**
	 * 1 open (current), 2 closed.
	 */
	private Integer state;
	private String year;
	private String month;

	public AccountingPeriod() {
	}

	public AccountingPeriod(String name, Date start, Date end) {
		this.name = name;
		this.start = start;
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * True for the opening period, the one created when the system is opened.
	 */
	public boolean isInitPeriod() {
		return INIT_PERIOD_NAME.equals(name);
	}
}
