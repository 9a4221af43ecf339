/*
 * Tree node holding one value and a list of child nodes, which buildTree fills through
 * getChildren.
 */
package cn.jalvelin.cd.util.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private T node;

	private List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

	public TreeNode(T node) {
		this.node = node;
	}

	public T getNode() {
		return node;
	}

	public void setNode(T node) {
		this.node = node;
	}

	/**
	 * Returns the live list, so adding to it changes this node's children.
	 */
	public List<TreeNode<T>> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode<T>> children) {
		this.children = children;
	}
	
	/**
	 * Wraps the raw value in a new node with no children.
	 */
	public void addChild(T child){
		children.add( new TreeNode<T>(child));
	}

}
