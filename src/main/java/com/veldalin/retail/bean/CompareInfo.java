/*
 * Holds one supplier's row of a price comparison: how many purchases there were, their total and
 * quantity, and the lowest, average and highest price. Nothing here computes these figures. Each
 * setter stores its value as given, so the values agree with one another only if the caller sets
 * them that way.
 */
package com.veldalin.retail.bean;

/**
 * Purchase prices of one product compared by supplier.
 */
public class CompareInfo {
	private String supplier;//供应商
	private String date;//最近进货日期
	private int count;//次数
	private double total;//合计
	private int quantity;//数量
	/**
	 * A field with its own accessors, separate from avgPrice; setting either one leaves the other
	 * unchanged.
	 */
	private double avgPprice;
	private double minPrice;//最低价
	private double avgPrice;//平均价
	private double maxPrice;//最高价

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getAvgPprice() {
		return avgPprice;
	}

	public void setAvgPprice(double avgPprice) {
		this.avgPprice = avgPprice;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}

	public double getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(double avgPrice) {
		this.avgPrice = avgPrice;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}
}
