package cn.jalvelin.cd.vo.common;

import java.io.Serializable;

/**
 * Action 返回给前台的 JSON 结果: 操作是否成功, 消息类型, 消息, 以及结果对象.
 */
public class ActionJsonResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息类型 */
	public enum MessageType {
		INFO, WARN, ERROR
	}

	/** 操作是否成功 */
	private boolean operate = true;
	/** 消息类型 */
	private MessageType messageType = MessageType.INFO;
	/** 消息 */
	private String message;
	/** 结果对象 */
	private Object resultObj;

	public ActionJsonResult() {
	}

	/**
	 * A successful result carrying an object (entity, list, pager, map).
	 */
	public ActionJsonResult(Object resultObj) {
		this.resultObj = resultObj;
	}

	public ActionJsonResult(boolean operate, String message) {
		this.operate = operate;
		this.message = message;
	}

	public ActionJsonResult(boolean operate, MessageType messageType, String message) {
		this.operate = operate;
		this.messageType = messageType;
		this.message = message;
	}

	/**
	 * A message of the given type; an ERROR message marks the operation as failed.
	 */
	public ActionJsonResult(MessageType messageType, String message) {
		this(messageType != MessageType.ERROR, messageType, message);
	}

	public boolean getOperate() {
		return operate;
	}

	public void setOperate(boolean operate) {
		this.operate = operate;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}
}
