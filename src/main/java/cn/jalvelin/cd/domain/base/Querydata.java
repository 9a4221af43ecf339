package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;

/**
 * 查询条件: a query kept for an action (actionName).
 */
public class Querydata extends IdModel {

	private static final long serialVersionUID = 1L;

	private String actionName;

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
}
