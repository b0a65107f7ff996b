/*
 * Describes one server-side file version entry parsed from JSON, where the file type decides
 * whether Remark holds a download address or a configuration value.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.util.ObjectHelper;

/*
 * Function  : 服务器文件版本（应用安装包、数据文件、配置项）
 */
public class FileVersionMDL {
	// "1001002" 为应用安装包
	@SerializedName("filetype")
	private String FileType;
	@SerializedName("filename")
	private String FileName;
	@SerializedName("versionno")
	private String VersionNo;
	// 安装包下载地址或配置值
	@SerializedName("remark")
	private String Remark;

	public String getFileType() {
		return FileType;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String val) {
		FileName = val;
	}

	/**
	 * VersionNo is kept as the raw JSON string and parsed to float by ObjectHelper on every call,
	 * so version comparisons should use this getter rather than the text.
	 */
	public float getVersionNo() {
		return ObjectHelper.Convert2Float(VersionNo);
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}
}
