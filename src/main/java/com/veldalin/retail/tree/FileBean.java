/*
 * Plain tree record whose id, parent id, label and code fields carry this package's run-time
 * annotations so reflection can locate them.
 */
package com.veldalin.retail.tree;

public class FileBean {

    @TreeNodeId
    private int _id;
    @TreeNodePid
    private int parentId;
    @TreeNodeLabel
    private String name;
    @TreeNodeCode
    private String code;
    private long length;
    private String desc;


    public FileBean(int _id, int parentId, String name, String code) {
        this._id = _id;
        this.parentId = parentId;
        this.name = name;
        this.code=code;
    }
	
}
