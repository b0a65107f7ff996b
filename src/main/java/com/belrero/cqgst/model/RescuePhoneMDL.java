/*
 * Pairs a rescue service label with its phone number; Serializable, so it can be carried through
 * Java serialization.
 */
package com.belrero.cqgst.model;

import java.io.Serializable;

/*
 * Function  : 救援电话，对应表 RescuePhone（remark 为 name 列，phonenumber 为 phone 列）
 */
@SuppressWarnings("serial")
public class RescuePhoneMDL implements Serializable {
	private String remark;
	/**
	 * The number is kept as the raw string, with no formatting or validation.
	 */
	private String phonenumber;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
