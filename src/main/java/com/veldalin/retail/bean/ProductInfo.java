/*
 * Bean for a product or for one line of a document: names in two languages, barcode, code, stock
 * and line quantity, image path, sale price, up to four discounts and a total. Every value is
 * stored as given and the class derives nothing. total therefore agrees with price, quantity and
 * discounts only if the caller keeps it so.
 */
package com.veldalin.retail.bean;

/**
 * A product, or one line of a document. kc is the stock, quantity the line quantity.
 */
public class ProductInfo {
	private String idno;
	private String nameIt;//意大利文名
	private String nameCn;//中文名
	private String barcode;//条码
	/**
	 * Only a setter exists for code, so the value cannot be read back through this class.
	 */
	private String code;//编码
	private int kc;//库存
	private int quantity;//数量
	private String imgPath;//图片
	private double sPrice;//售价
	private double sDiscount;//折扣
	/**
	 * sDiscount2 to sDiscount4 likewise have setters but no getters; sDiscount is the only
	 * discount that can be read back.
	 */
	private double sDiscount2;
	private double sDiscount3;
	private double sDiscount4;
	private double total;//合计

	public String getIdno() {
		return idno;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public String getNameIt() {
		return nameIt;
	}

	public void setNameIt(String nameIt) {
		this.nameIt = nameIt;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getKc() {
		return kc;
	}

	public void setKc(int kc) {
		this.kc = kc;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public double getsPrice() {
		return sPrice;
	}

	public void setsPrice(double sPrice) {
		this.sPrice = sPrice;
	}

	public double getsDiscount() {
		return sDiscount;
	}

	public void setsDiscount(double sDiscount) {
		this.sDiscount = sDiscount;
	}

	public void setsDiscount2(double sDiscount2) {
		this.sDiscount2 = sDiscount2;
	}

	public void setsDiscount3(double sDiscount3) {
		this.sDiscount3 = sDiscount3;
	}

	public void setsDiscount4(double sDiscount4) {
		this.sDiscount4 = sDiscount4;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
