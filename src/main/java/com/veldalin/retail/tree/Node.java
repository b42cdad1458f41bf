package com.veldalin.retail.tree;

import com.veldalin.retail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a tree list. Its parent is the node whose code equals pId ("" for a root). The
 * marked fields are read like those of any bean, so a subclass such as CpflBean is a data bean
 * and a node at once.
 */
public class Node {

	@TreeNodeId
	private int id;
	@TreeNodePid
	private String pId;
	@TreeNodeLabel
	private String name;
	@TreeNodeCode
	private String code;
	private boolean isExpand;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, String pId, String name, String code) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.code = code;
	}

	int getId() {
		return id;
	}

	String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isExpand() {
		return isExpand;
	}

	void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	List<Node> getChildren() {
		return children;
	}

	void setParent(Node parent) {
		this.parent = parent;
		parent.children.add(this);
	}

	boolean isRoot() {
		return parent == null;
	}

	/**
	 * 0 for a root.
	 */
	int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * Shown when every ancestor is expanded.
	 */
	boolean isVisible() {
		return parent == null || parent.isExpand && parent.isVisible();
	}

	/**
	 * The expanded or collapsed arrow of a branch; -1 for a leaf, which has none.
	 */
	public int getIcon() {
		if (isLeaf()) {
			return -1;
		}
		return isExpand ? R.mipmap.tree_ex : R.mipmap.tree_ec;
	}
}
