/*
 * Holds a report's start and end dates through setters; no code in this class reads either date
 * back.
 */
package cn.jalvelin.cd.web.report;

import cn.jalvelin.cd.web.BaseAction;

import java.util.Date;

public class ArapReportAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	private Date startDate;
	private Date endDate;


	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
