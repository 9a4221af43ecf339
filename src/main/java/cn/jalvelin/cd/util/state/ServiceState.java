/*
 * Three work-order states, each holding a fixed Chinese label that getMsg returns.
 */
package cn.jalvelin.cd.util.state;

/**
 * 工单状态
 */
public enum ServiceState {
    SERVICEING("维修中"),
    SERVICECOMPLETE("维修完成"),
    COMPLETE("完成");

    private String msg;

    ServiceState(String name) {
        msg = name;
    }

    public String getMsg() {
        return msg;
    }
}
