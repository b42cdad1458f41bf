/*
 * Forms a permission tree: each node has a name, a code, a selected flag and a list of child nodes
 * that can nest to any depth.
 */
package com.veldalin.retail.bean;

import java.util.ArrayList;

/**
 * A permission, or a group of permissions holding its children.
 */
public class PermissionInfo {
	private String pName;//名称
	private String pCode;//编码
	private boolean select;//是否选中
	/**
	 * Starts as null, not as an empty list, so code that walks the tree must check for null before
	 * iterating.
	 */
	private ArrayList<PermissionInfo> pChildren;//子权限

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getpCode() {
		return pCode;
	}

	public void setpCode(String pCode) {
		this.pCode = pCode;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public ArrayList<PermissionInfo> getpChildren() {
		return pChildren;
	}

	public void setpChildren(ArrayList<PermissionInfo> pChildren) {
		this.pChildren = pChildren;
	}
}
