package com.veldalin.retail.bean;

import com.veldalin.retail.tree.Node;
import com.veldalin.retail.tree.TreeNodeCount;
import com.veldalin.retail.tree.TreeNodeIsShow;

/**
 * A product category. As a Node it carries the marked id, parent code, name and code; its parent
 * code is its own code without the last two characters ("" at the top).
 */
public class CpflBean extends Node {

	@TreeNodeIsShow
	private String isShow;
	@TreeNodeCount
	private String count;
	private String desc;

	public CpflBean(int _id, String parentCode, String name, String code, String isShow, String count, String desc) {
		super(_id, parentCode, name, code);
		this.isShow = isShow;
		this.count = count;
		this.desc = desc;
	}
}
