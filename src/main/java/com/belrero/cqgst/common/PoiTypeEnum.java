/*
 * Maps POI type code strings to constants. getPoiTypeEnum matches the whole string and returns
 * null for null or any code not listed, since there is no fallback constant.
 */
package com.belrero.cqgst.common;

public enum PoiTypeEnum {
	收费站("1002001"),
	全部服务区("1003001"),
	只有吃饭服务区("1003002"),
	只有加油站服务区("1003003"),
	停车服务区("1003004"),
	互通立交("1002003"),
	操作指南("1011006");
	

	private final String typeCode;

	PoiTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return this.typeCode;
	}

	public static PoiTypeEnum getPoiTypeEnum(String code) {
		for (PoiTypeEnum item : PoiTypeEnum.values()) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}

}
