/*
 * Maps payment-type code strings to constants. Codes match as whole strings, so "0" gives 现金充值
 * while "00" gives 非银行签约. A lookup with no match returns null, not a default constant.
 */
package com.belrero.cqgst.common;

/**
 * 充值类型
 */
public enum ETCTypeEnum {
	现金充值("0"),
	pos充值("1"),
	网上银行充值("2"),
	app充值("3"),
	非银行签约("00"),
	农业银行("01"),
	建设银行("02"),
	工商银行("03"),
	华夏银行("04");
	private final String typeCode;

	ETCTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return this.typeCode;
	}

	public static ETCTypeEnum getEventTypeEnum(String code) {
		for (ETCTypeEnum item : ETCTypeEnum.values()) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}
}
