/*
 * Pairs each user type with a string code and looks a constant up by its code.
 */
package com.belrero.cqgst.common;

public enum UserTypeEnum {
	普通会员("1"),管理员("0"),未知("");

	// 成员变量
	private final String typeCode;

	// 构造方法
	private UserTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	// 普通方法
	public String getCode() {
		return typeCode;
	}

	public static UserTypeEnum getDeviceTypeEnum(String code) {
		for (UserTypeEnum item : UserTypeEnum.values()) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		// Unmatched or null codes fall back to 未知.
		return UserTypeEnum.未知;
	}
}
