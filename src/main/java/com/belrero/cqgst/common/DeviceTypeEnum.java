/*
 * Maps device type code strings to constants. getDeviceTypeEnum matches the code exactly and
 * returns 未知 for any code not listed, for null, and for "" (未知's own code), never null.
 */
package com.belrero.cqgst.common;

public enum DeviceTypeEnum {
	CCTV("1004001"), 
	超速仪("1004002"),
	超速仪起("1004003"), 
	超速仪止("1004004"),
	VMS("1004005"),
	救援点("1004007"),
	网点("1004008"),
	充值点("1004009"),
	未知(""); 
	// VMS情报板 

	private final String typeCode;

	DeviceTypeEnum(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getCode() {
		return this.typeCode;
	}

	public static DeviceTypeEnum getDeviceTypeEnum(String code) {
		for (DeviceTypeEnum item : DeviceTypeEnum.values()) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return 未知;
	}

}
