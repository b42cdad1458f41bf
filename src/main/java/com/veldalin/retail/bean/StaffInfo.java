/*
 * Holds one employee's profile as private fields with plain getters and setters, covering
 * identity, job, contact, documents and pay. Every field is a String except the monthly salary,
 * which is a double. Setters store values without checks, so unset fields stay null and the salary
 * stays 0.0.
 */
package com.veldalin.retail.bean;

public class StaffInfo {
	private String yUser;//员工昵称
	private String yName;//员工姓名
	private String yStatus;//员工类型
	private String yPost;//职位
	private String yDepartment;//部门
	private String ySex;//性别
	private String yTel;//联系电话
	private String yEntryDate;//入职日期
	/**
	 * The salary is the only numeric field; the commission below is kept as text, so any
	 * arithmetic on it needs parsing by the caller.
	 */
	private double yMonthlySalary;//月薪
	private String yHometown;//家乡
	private String yEducational;//学历
	/**
	 * The field is spelled yEmial, and its accessors follow as getyEmial and setyEmial.
	 */
	private String yEmial;//电子邮箱
	private String yDocTypes;//证件类型
	private String yDocNumber;//证件号码
	private String yAddress;//家庭住址
	private String yBirthday;//出生日期
	private String yQQ;//QQ号码
	private String yCommission;//提成
	private String yNote;//备注
	private String yCustManage;//管理顾客
	/**
	 * The flag is text, so a check must compare it with "1" as a string; any other value,
	 * including null, is simply stored.
	 */
	private String yIsInventory;//是否为清单管理员 1 是  0  否
	/**
	 * yidno has no label; it is null until setYidno is called.
	 */
	private String yidno;

	/**
	 * The yidno accessors capitalise the first letter, while the others below keep the lowercase
	 * y, as in getyUser and setyUser.
	 */
	public String getYidno() {
		return yidno;
	}

	public void setYidno(String yidno) {
		this.yidno = yidno;
	}

	public String getyUser() {
		return yUser;
	}

	public void setyUser(String yUser) {
		this.yUser = yUser;
	}

	public String getyName() {
		return yName;
	}

	public void setyName(String yName) {
		this.yName = yName;
	}

	public String getyStatus() {
		return yStatus;
	}

	public void setyStatus(String yStatus) {
		this.yStatus = yStatus;
	}

	public String getyPost() {
		return yPost;
	}

	public void setyPost(String yPost) {
		this.yPost = yPost;
	}

	public String getyDepartment() {
		return yDepartment;
	}

	public void setyDepartment(String yDepartment) {
		this.yDepartment = yDepartment;
	}

	public String getySex() {
		return ySex;
	}

	public void setySex(String ySex) {
		this.ySex = ySex;
	}

	public String getyTel() {
		return yTel;
	}

	public void setyTel(String yTel) {
		this.yTel = yTel;
	}

	public String getyEntryDate() {
		return yEntryDate;
	}

	public void setyEntryDate(String yEntryDate) {
		this.yEntryDate = yEntryDate;
	}

	public double getyMonthlySalary() {
		return yMonthlySalary;
	}

	public void setyMonthlySalary(double yMonthlySalary) {
		this.yMonthlySalary = yMonthlySalary;
	}

	public String getyHometown() {
		return yHometown;
	}

	public void setyHometown(String yHometown) {
		this.yHometown = yHometown;
	}

	public String getyEducational() {
		return yEducational;
	}

	public void setyEducational(String yEducational) {
		this.yEducational = yEducational;
	}

	public String getyEmial() {
		return yEmial;
	}

	public void setyEmial(String yEmial) {
		this.yEmial = yEmial;
	}

	public String getyDocTypes() {
		return yDocTypes;
	}

	public void setyDocTypes(String yDocTypes) {
		this.yDocTypes = yDocTypes;
	}

	public String getyDocNumber() {
		return yDocNumber;
	}

	public void setyDocNumber(String yDocNumber) {
		this.yDocNumber = yDocNumber;
	}

	public String getyAddress() {
		return yAddress;
	}

	public void setyAddress(String yAddress) {
		this.yAddress = yAddress;
	}

	public String getyBirthday() {
		return yBirthday;
	}

	public void setyBirthday(String yBirthday) {
		this.yBirthday = yBirthday;
	}

	public String getyQQ() {
		return yQQ;
	}

	public void setyQQ(String yQQ) {
		this.yQQ = yQQ;
	}

	public String getyCommission() {
		return yCommission;
	}

	public void setyCommission(String yCommission) {
		this.yCommission = yCommission;
	}

	public String getyNote() {
		return yNote;
	}

	public void setyNote(String yNote) {
		this.yNote = yNote;
	}

	public String getyCustManage() {
		return yCustManage;
	}

	public void setyCustManage(String yCustManage) {
		this.yCustManage = yCustManage;
	}

	public String getyIsInventory() {
		return yIsInventory;
	}

	public void setyIsInventory(String yIsInventory) {
		this.yIsInventory = yIsInventory;
	}
}
