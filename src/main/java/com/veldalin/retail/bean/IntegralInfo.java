/*
 * Holds one points-change record for a membership card as private fields with plain getters and
 * setters; apart from value, every field is a string.
 */
package com.veldalin.retail.bean;

public class IntegralInfo {
	private String cardNum;//卡号
	private String nodeName;//门店
	private String behavior;//行为操作者
	private String behaviorInfo;//行为
	/**
	 * The value is an int accepted as given, including negative numbers.
	 */
	private int value;//积分
	private String iOperator;//积分操作者
	private String operatingDate;//日期

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}

	public String getBehaviorInfo() {
		return behaviorInfo;
	}

	public void setBehaviorInfo(String behaviorInfo) {
		this.behaviorInfo = behaviorInfo;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * These accessors keep the lowercase i, giving getiOperator and setiOperator.
	 */
	public String getiOperator() {
		return iOperator;
	}

	public void setiOperator(String iOperator) {
		this.iOperator = iOperator;
	}

	public String getOperatingDate() {
		return operatingDate;
	}

	public void setOperatingDate(String operatingDate) {
		this.operatingDate = operatingDate;
	}
}
