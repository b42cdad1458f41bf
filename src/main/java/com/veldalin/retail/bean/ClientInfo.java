/*
 * Carries one client's record as private fields behind plain getters and setters, covering
 * location, contact, membership card, balances, payments, points and sales totals. Setters store
 * values as given, with no validation or conversion, and getters return them unchanged. Dates and
 * durations stay strings, so their format is whatever the caller supplies.
 */
package com.veldalin.retail.bean;

public class ClientInfo {
	private String wregion;//地区
	private String wcity;//城市
	private String wzip;//邮编
	/**
	 * Coordinates default to 0.0 when never set, which cannot be told apart from a real point at
	 * latitude and longitude zero.
	 */
	private double latitude;//纬度
	private double longitude;//经度
	private String waddress;//地址
	private String wtele;//电话
	private String wname;//客户编码
	private String wfax;//兴趣1
	private String wnote;//备注
	private String wcardNumber;//法定会员卡号
	private String wintDate;//注册时间
	private String typeTime;//有效期限
	/**
	 * Amounts from here down are doubles, so a decimal value such as 0.1 is held as the nearest
	 * binary fraction and sums can differ slightly from exact cents.
	 */
	private double typeAmount;//会员金额
	private double wamountOwed;//欠款金额
	private double money;//余额
	private double bankPay;//银行卡扣款
	private double cashPay;//现金支付
	/**
	 * Points are an int that defaults to 0, with no range or sign check.
	 */
	private int wintegral;//积分
	private String wAge;//年龄
	private String sex;//性别
	private int cardQuantity;//会员卡数量
	private String memberType;//卡的类型
	private String memberEndDate;//卡的结束日期
	private double salesTotal;//消费总额
	private String salesDate;//上次消费日期
	private String widno;//证件号
	/**
	 * wnameIt and wnameCn have no label; like the other strings they are null until set.
	 */
	private String wnameIt;
	private String wnameCn;

	public String getWidno() {
		return widno;
	}

	public void setWidno(String widno) {
		this.widno = widno;
	}

	public String getWnameIt() {
		return wnameIt;
	}

	public void setWnameIt(String wnameIt) {
		this.wnameIt = wnameIt;
	}

	public String getWnameCn() {
		return wnameCn;
	}

	public void setWnameCn(String wnameCn) {
		this.wnameCn = wnameCn;
	}

	public String getWregion() {
		return wregion;
	}

	public void setWregion(String wregion) {
		this.wregion = wregion;
	}

	public String getWcity() {
		return wcity;
	}

	public void setWcity(String wcity) {
		this.wcity = wcity;
	}

	public String getWzip() {
		return wzip;
	}

	public void setWzip(String wzip) {
		this.wzip = wzip;
	}

	public String getWaddress() {
		return waddress;
	}

	public void setWaddress(String waddress) {
		this.waddress = waddress;
	}

	public String getWtele() {
		return wtele;
	}

	public void setWtele(String wtele) {
		this.wtele = wtele;
	}

	public String getWname() {
		return wname;
	}

	public void setWname(String wname) {
		this.wname = wname;
	}

	public String getWfax() {
		return wfax;
	}

	public void setWfax(String wfax) {
		this.wfax = wfax;
	}

	public String getWnote() {
		return wnote;
	}

	public void setWnote(String wnote) {
		this.wnote = wnote;
	}

	public String getWcardNumber() {
		return wcardNumber;
	}

	public void setWcardNumber(String wcardNumber) {
		this.wcardNumber = wcardNumber;
	}

	public String getWintDate() {
		return wintDate;
	}

	public void setWintDate(String wintDate) {
		this.wintDate = wintDate;
	}

	/**
	 * The amount owed is stored apart from money; nothing here derives one from the other or from
	 * the payment fields.
	 */
	public double getWamountOwed() {
		return wamountOwed;
	}

	public void setWamountOwed(double wamountOwed) {
		this.wamountOwed = wamountOwed;
	}

	/**
	 * The accessors keep the field's lowercase w, so the pair is getwAge and setwAge rather than
	 * getWAge.
	 */
	public String getwAge() {
		return wAge;
	}

	public void setwAge(String wAge) {
		this.wAge = wAge;
	}


	public double getBankPay() {
		return bankPay;
	}

	public void setBankPay(double bankPay) {
		this.bankPay = bankPay;
	}

	public double getCashPay() {
		return cashPay;
	}

	public void setCashPay(double cashPay) {
		this.cashPay = cashPay;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getMemberEndDate() {
		return memberEndDate;
	}

	public void setMemberEndDate(String memberEndDate) {
		this.memberEndDate = memberEndDate;
	}

	public int getCardQuantity() {
		return cardQuantity;
	}

	public void setCardQuantity(int cardQuantity) {
		this.cardQuantity = cardQuantity;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getSalesDate() {
		return salesDate;
	}

	public void setSalesDate(String salesDate) {
		this.salesDate = salesDate;
	}

	public double getSalesTotal() {
		return salesTotal;
	}

	public void setSalesTotal(double salesTotal) {
		this.salesTotal = salesTotal;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public double getTypeAmount() {
		return typeAmount;
	}

	public void setTypeAmount(double typeAmount) {
		this.typeAmount = typeAmount;
	}

	public String getTypeTime() {
		return typeTime;
	}

	public void setTypeTime(String typeTime) {
		this.typeTime = typeTime;
	}

	public int getWintegral() {
		return wintegral;
	}

	public void setWintegral(int wintegral) {
		this.wintegral = wintegral;
	}

	/**
	 * Latitude and longitude each default to 0.0 on their own, so setting one leaves the other at
	 * zero.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
