/*
 * Maps direction code strings to 正向 or 反向. The lookup returns 未知 for null, for "" and for any
 * other unknown code.
 */
package com.belrero.cqgst.common;

public enum DirectionTypeEnum {
	正向("1005001"),
	反向("1005002"),
	未知("");
	private final String typeCode;

	DirectionTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return this.typeCode;
	}
	public static DirectionTypeEnum getDirectionTypeEnum(String code) {
		for (DirectionTypeEnum item : DirectionTypeEnum.values()) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return 未知;
	}
}
