/*
 * Turns records whose getLft/getRgt intervals nest, with a child's interval inside its parent's,
 * into parent links or a TreeNode hierarchy. Each method keeps a stack of the current ancestry. It
 * pops ancestors until one encloses the record, and that one becomes the parent.
 */
package cn.jalvelin.cd.util.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class TreeBuilder<T extends BaseEntity> {

	/**
	 * The caller must pass records already sorted by getLft, with the first one enclosing every
	 * other. If no ancestor encloses a record, peek on the emptied stack throws
	 * EmptyStackException.
	 */
	public List<AdjacencyNode<T>> buildAdjacency(List<T> records) {
		Stack<T> resourceStack = new Stack<T>();
		List<AdjacencyNode<T>> adjacencyNodes = new ArrayList<AdjacencyNode<T>>();
		AdjacencyNode<T> root = null;
		T nestParent = null;
		for (T resource : records) {
			// nestParent is null only for the first record, which becomes the root.
			if (nestParent != null) {
				nestParent = resourceStack.peek();
				while (resource.getLft() < nestParent.getLft()
						|| resource.getRgt() > nestParent.getRgt()) {
					resourceStack.pop();
					nestParent = resourceStack.peek();
				}
				root = new AdjacencyNode<T>(resource, nestParent);
			} else {
				nestParent = resource;
				root = new AdjacencyNode<T>(resource, null);
			}
			resourceStack.push(resource);
			adjacencyNodes.add(root);
		}
		return adjacencyNodes;
	}

	/**
	 * Sorts the caller's list in place and returns null if it is empty. Example: for A(1,6),
	 * B(2,3), C(4,5), B nests in A. C's rgt 5 exceeds B's 3, so B is popped and C also becomes a
	 * child of A.
	 */
	public TreeNode<T> buildTree(List<T> records) {
		TreeNode<T> rootMenu = null;
		T nestParent = null;
		TreeNode<T> nestMenu = null;

		Collections.sort(records, new LftComparator());

		Stack<T> resourceStack = new Stack<T>();
		// Stays the same depth as resourceStack, because the two stacks are pushed and popped
		// together.
		Stack<TreeNode<T>> menuStack = new Stack<TreeNode<T>>();

		for (T resource : records) {
			TreeNode<T> tmpChild = new TreeNode<T>(resource);
			if (nestParent != null) {
				nestParent = resourceStack.peek();
				nestMenu = menuStack.peek();
				while (resource.getLft() < nestParent.getLft()
						|| resource.getRgt() > nestParent.getRgt()) {
					resourceStack.pop();
					nestParent = resourceStack.peek();
					menuStack.pop();
					nestMenu = menuStack.peek();
				}
				nestMenu.getChildren().add(tmpChild);
				nestMenu = tmpChild;
			} else {
				nestParent = resource;
				nestMenu = tmpChild;
				rootMenu = nestMenu;
			}

			resourceStack.push(resource);
			menuStack.push(nestMenu);
		}
		return rootMenu;
	}

}
