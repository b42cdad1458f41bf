/*
 * Holds one expense entry as private fields with plain accessors; amounts are doubles, and the
 * date, payment method and category are free strings.
 */
package com.veldalin.retail.bean;

public class CostInfo {

	private String buyProject;//名目
	private String payment;//付款方式
	private String purchaser;//买支人
	private String entryDate;//日期
	private String type;//类别
	private double buyAmount;//买支金额
	/**
	 * The balance is stored as given; this class does not compute it from buyAmount or from any
	 * earlier entry.
	 */
	private double balance;//余额

	public String getBuyProject() {
		return buyProject;
	}

	public void setBuyProject(String buyProject) {
		this.buyProject = buyProject;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPurchaser() {
		return purchaser;
	}

	public void setPurchaser(String purchaser) {
		this.purchaser = purchaser;
	}

	public String getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getBuyAmount() {
		return buyAmount;
	}

	public void setBuyAmount(double buyAmount) {
		this.buyAmount = buyAmount;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}
