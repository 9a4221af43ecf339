/*
 * Bill states, each with a Chinese label read through getMsg; StateManager rules which changes
 * between them are allowed.
 */
package cn.jalvelin.cd.util.state;

/**
 * 单据状态
 */
public enum State {
	NEW("新建"),
	AUDITING("审核中"),
	AUDITED("已审核"),
	AUDITFAIL("审核未通过"),
	PROCESS("执行中"),
	COMPLETE("完成"),
	DISCARD("作废"),
	STOP("中止"),
	SUSPEND("挂起");

	private String msg;

	State(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
