package cn.jalvelin.cd.util.state.basedata;

/**
 * 基础资料状态: the Integer state 1 is enabled, any other value disabled (DataStateManager.convert).
 */
public enum DataState {
	DISABLED, ENABLED
}
