/*
 * Plain bean for one payment: its type and date as text and its amount as a double, each stored as
 * set with no checks.
 */
package com.veldalin.retail.bean;

/**
 * One payment of a member.
 */
public class PayInfo {
	private String payType;//类型
	private double payMoney;//金额
	private String payDate;//日期

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
}
