/*
 * Unchecked exception that carries a message key and optional string parameters rather than
 * message text. No text reaches the superclass, so getMessage() returns null and callers read
 * getMessageKey and getParams instead. The key starts as ExceptionKeys.DEFAULT and is replaced by
 * any key a constructor receives, null included.
 */
package cn.jalvelin.cd.util.exception;

/**
 * 带信息Key的异常
 * 
 */
public class MessageException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_MESSAGE_KEY = ExceptionKeys.DEFAULT;

	
	private String messageKey = DEFAULT_MESSAGE_KEY;

	private String[] params;

	public MessageException() {

		super();
		messageKey = DEFAULT_MESSAGE_KEY;

	}

	/**
	 * 带信息
	 * 
	 * @param messagekey
	 *            信息Key
	 */
	public MessageException(String messagekey) {
		super();
		this.messageKey = messagekey;
	}

	/**
	 * 带信息Key及信息中的替换参数
	 */
	public MessageException(String messagekey, String... params) {
		super();
		this.messageKey = messagekey;
		// Only this constructor sets params; a call with just a key binds to the key-only
		// constructor, so params stay null there.
		this.params = params;

	}

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messagekey) {
		this.messageKey = messagekey;
	}

	public String[] getParams() {
		return params;
	}

	public void setParams(String[] params) {
		this.params = params;
	}

}
