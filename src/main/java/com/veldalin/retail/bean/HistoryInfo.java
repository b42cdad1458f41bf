/*
 * Holds one past sale line for a client as private fields with plain accessors, recording date,
 * unit price, quantity, total and four discount values.
 */
package com.veldalin.retail.bean;

public class HistoryInfo {
	private String client;
	private String operatingDate;
	private double price;
	/**
	 * The field and its accessors are spelled quantiy, so callers must use getQuantiy and
	 * setQuantiy as written.
	 */
	private int quantiy;
	/**
	 * The total is stored, not computed, and is not tied to price times quantity: a quantity of 2
	 * at 5.0 may sit beside any total the caller sets.
	 */
	private double total;
	private double sDiscount;
	private double sDiscount2;
	private double sDiscount3;
	private double sDiscount4;

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getOperatingDate() {
		return operatingDate;
	}

	public void setOperatingDate(String operatingDate) {
		this.operatingDate = operatingDate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getQuantiy() {
		return quantiy;
	}

	public void setQuantiy(int quantiy) {
		this.quantiy = quantiy;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getsDiscount() {
		return sDiscount;
	}

	public void setsDiscount(double sDiscount) {
		this.sDiscount = sDiscount;
	}

	public double getsDiscount2() {
		return sDiscount2;
	}

	public void setsDiscount2(double sDiscount2) {
		this.sDiscount2 = sDiscount2;
	}

	public double getsDiscount3() {
		return sDiscount3;
	}

	public void setsDiscount3(double sDiscount3) {
		this.sDiscount3 = sDiscount3;
	}

	public double getsDiscount4() {
		return sDiscount4;
	}

	public void setsDiscount4(double sDiscount4) {
		this.sDiscount4 = sDiscount4;
	}
}
