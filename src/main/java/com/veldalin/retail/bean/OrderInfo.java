/*
 * Carries the header of one document as a plain bean: number, status, type, counterpart, operator
 * and date, discount, amount, invoice number, received amount and tax. Values are stored exactly
 * as set. No total or tax is derived from the others here.
 */
package com.veldalin.retail.bean;

/**
 * One purchase, return or sales document header. fatturaid stays null when the document has none.
 */
public class OrderInfo {
	private String djidno;//单据号
	private String status;//状态
	private String docType;//单据类型
	private String suppliers;//供应商/客户
	private String pOperator;//操作员
	private String pOperatingDate;//操作日期
	/**
	 * Stored as given; nothing in this class applies it to amount.
	 */
	private double discount;//折扣
	private double amount;//金额
	private String fatturaid;//发票号
	/**
	 * Set on its own; the class does not derive it from amount and discount.
	 */
	private double sAmount;//实收金额
	/**
	 * tax, taxAmout and token have only getters. This class never assigns them, so they keep their
	 * defaults (0.0, 0.0 and null) unless something fills the fields without a setter.
	 */
	private double tax;//税率
	private double taxAmout;//税额
	private String token;

	public String getDjidno() {
		return djidno;
	}

	public void setDjidno(String djidno) {
		this.djidno = djidno;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(String suppliers) {
		this.suppliers = suppliers;
	}

	public String getpOperator() {
		return pOperator;
	}

	public void setpOperator(String pOperator) {
		this.pOperator = pOperator;
	}

	public String getpOperatingDate() {
		return pOperatingDate;
	}

	public void setpOperatingDate(String pOperatingDate) {
		this.pOperatingDate = pOperatingDate;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getFatturaid() {
		return fatturaid;
	}

	public void setFatturaid(String fatturaid) {
		this.fatturaid = fatturaid;
	}

	public double getsAmount() {
		return sAmount;
	}

	public void setsAmount(double sAmount) {
		this.sAmount = sAmount;
	}

	public double getTax() {
		return tax;
	}

	public double getTaxAmout() {
		return taxAmout;
	}

	public String getToken() {
		return token;
	}
}
