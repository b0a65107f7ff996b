/*
 * Maps event type code strings to constants. Unlike the device and direction lookups, an unknown
 * code or null returns null. Only "" maps to 未知.
 */
package com.belrero.cqgst.common;

public enum EventTypeEnum {
	重大事件("1006001"),
	计划施工("1006002"),
	公告("1006003"),
	集团内部事件("1006004"),
	管制事件("1006005"),
	未知("");
	private final String typeCode;

	EventTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return this.typeCode;
	}

	public static EventTypeEnum getEventTypeEnum(String code) {
		for (EventTypeEnum item : EventTypeEnum.values()) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}
}
