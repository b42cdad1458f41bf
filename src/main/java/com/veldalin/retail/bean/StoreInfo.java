/*
 * Bean for a store or a saved account: registration id, node id, name, address, zip, region,
 * contact, phone and a type code, all as text. The setters store the strings as given and check
 * none of them, type included.
 */
package com.veldalin.retail.bean;

/**
 * A store or a saved account. type: "1" the current login, "2" saved, "0" not saved.
 */
public class StoreInfo {
	private String regID;//注册ID
	private String nodeID;
	private String name;//店名
	private String itAdd;//地址
	private String zip;//邮编
	private String region;//地区
	private String contact;//联系人
	/**
	 * tel has a setter but no getter, so it can be written yet not read back through this class.
	 */
	private String tel;//电话
	/**
	 * The setter accepts any string, not only the three codes listed in the class note.
	 */
	private String type;//类型

	public String getRegID() {
		return regID;
	}

	public void setRegID(String regID) {
		this.regID = regID;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItAdd() {
		return itAdd;
	}

	public void setItAdd(String itAdd) {
		this.itAdd = itAdd;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
