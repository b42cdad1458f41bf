/*
 * Plain holder for a card's number, status and generation date, all kept as strings and stored by
 * the setters without checks.
 */
package com.veldalin.retail.bean;

/**
 * A member card.
 */
public class CardInfo {
	private String cardNum;//卡号
	private String cardStatus;//状态
	/**
	 * Kept as the text it was set with; nothing here parses it as a date.
	 */
	private String generteDate;//生成日期

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getGenerteDate() {
		return generteDate;
	}

	public void setGenerteDate(String generteDate) {
		this.generteDate = generteDate;
	}
}
