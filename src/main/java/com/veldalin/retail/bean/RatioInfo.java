/*
 * Bean for one period of a growth comparison: quantity and amount for this period and for the
 * earlier one, plus a growth rate. The rate is stored as set and is not computed from the amounts
 * here.
 */
package com.veldalin.retail.bean;

/**
 * One period of a year-on-year or month-on-month comparison. The s-prefixed values are the earlier period.
 */
public class RatioInfo {
	private String date;//时间
	private int sQuantity;
	private int quantity;
	private double sAmount;
	private double amount;
	/**
	 * Nothing in this class ties the rate to either the quantities or the amounts; the caller
	 * decides which it reflects.
	 */
	private double ratio;//增长率(%)

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getsQuantity() {
		return sQuantity;
	}

	public void setsQuantity(int sQuantity) {
		this.sQuantity = sQuantity;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getsAmount() {
		return sAmount;
	}

	public void setsAmount(double sAmount) {
		this.sAmount = sAmount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
}
