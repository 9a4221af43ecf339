/*
 * Generic tree node holding a payload, an optional checked flag, an open or closed state, an
 * attribute string and a list of children. addChild links nodes into nested trees.
 */
package cn.jalvelin.cd.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个树节点
 * 
 * @param <T>
 *            节点对象类型.
 */
public class TreeNode<T> {

    public static final String STATE_OPEN = "open";

    public static final String STATE_CLOSED = "closed";
    /** 当前节点对象. */
    private T node;

    /** 勾选状态. */
    private Boolean checked;

    /** 树子节点状态: open,closed. */
    private String state = STATE_OPEN;

    /** 字符串形式的属性. */
    private String attributes;

    /** 子节点. */
    private List<TreeNode<T>> children;

    public TreeNode() {
        // The no-argument form starts open, with no payload.
        this(null, STATE_OPEN);
    }

    public TreeNode(T node, String state) {
        this.node = node;
        // A null or empty state gives closed rather than the open default, so new TreeNode(x, "")
        // is closed. Any other string is kept as given, without checking it against the two
        // constants.
        if (null != state && state.length() != 0) {
            this.state = state;
        } else {
            this.state = STATE_CLOSED;
        }
        // Each constructor creates an empty list so addChild works at once. setChildren replaces
        // that list, and addChild then appends to whatever list it holds.
        children = new ArrayList<TreeNode<T>>();
    }

    public void addChild(TreeNode<T> child) {
        children.add(child);
    }

    public T getNode() {
        return node;
    }

    public void setNode(T node) {
        this.node = node;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode<T>> children) {
        this.children = children;
    }

    /**
     * Returns the Boolean as stored, where null means the flag was never set.
     */
    public Boolean isChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
