/*
 * Pairs a value with its parent value, giving a flat parent-link form of a tree that
 * buildAdjacency produces.
 */
package cn.jalvelin.cd.util.tree;

import java.io.Serializable;

public class AdjacencyNode<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private T node;

	private T parent;

	/**
	 * buildAdjacency passes a null parent only for the first record.
	 */
	public AdjacencyNode( T node , T parent){
		this.node = node;
		this.parent = parent;
	}
	
	public T getNode() {
		return node;
	}

	public void setNode(T node) {
		this.node = node;
	}

	public T getParent() {
		return parent;
	}

	public void setParent(T parent) {
		this.parent = parent;
	}

}
