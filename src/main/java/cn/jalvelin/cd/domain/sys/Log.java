/*
 * Holds one log entry as a serializable data object built on IdModel: its type, action name, link
 * address, time, department and employee names, IP, content and post string. Every field is read
 * and written only through plain getters and setters with no checks, so any field may be null.
 */
package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.io.Serializable;
import java.util.Date;

public class Log extends IdModel implements DispAware<Log>,Serializable{

	/**
	 * Capitalised field name; setLogType assigns it without this because the parameter name
	 * differs from the field in case.
	 */
	private Integer LogType;
	private String actionName;
	private String linkAddress;
	private Date logTime;
	private String deptName;
	private String empName;
	private String IP;
	private String logContent;
	private String postString;
	public Integer getLogType() {
		return LogType;
	}
	public void setLogType(Integer logType) {
		LogType = logType;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getLinkAddress() {
		return linkAddress;
	}
	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}
	public Date getLogTime() {
		return logTime;
	}
	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	public String getIP() {
		return IP;
	}
	/**
	 * The lowercase parameter ip differs from the field IP, so the bare assignment reaches the
	 * field.
	 */
	public void setIP(String ip) {
		IP = ip;
	}
	public String getLogContent() {
		return logContent;
	}
	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}
	public String getPostString() {
		return postString;
	}
	public void setPostString(String postString) {
		this.postString = postString;
	}
	
	@Override
	public Log toDisp(boolean b) {
		return null;
	}
	
	
	
	
}
