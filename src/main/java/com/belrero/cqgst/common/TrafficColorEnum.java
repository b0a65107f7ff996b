/*
 * Maps traffic state code strings to constants. getTrafficColorEnum returns null for null or any
 * code not listed, and also if the loop throws, because the exception is caught.
 */
package com.belrero.cqgst.common;

public enum TrafficColorEnum {
	正常("1008001"),
	缓慢("1008002"),
	阻塞("1008003"),
	中断("1008004");

	private final String typeCode;

	TrafficColorEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return this.typeCode;
	}

	public static TrafficColorEnum getTrafficColorEnum(String code) {
		try {
			for (TrafficColorEnum item : TrafficColorEnum.values()) {
				if (item.getCode().equals(code)) {
					return item;
				}
			}
		} catch (Exception e) {
		}

		return null;
	}
}
