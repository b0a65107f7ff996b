/*
 * Area record whose number is stored as text and converted to and from int through ObjectHelper on
 * each get and set. The name passes through unchanged.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.util.ObjectHelper;

/*
 * Function  : 地区信息实体
 */
public class AreaMDL {
    @SerializedName("areano")
    private String AreaNo;
    @SerializedName("areaname")
    private String AreaName;

    public int getAreaNo() {
        return ObjectHelper.Convert2Int(AreaNo);
    }

    public void setAreaNo(int val) {
        this.AreaNo = ObjectHelper.Convert2String(val);
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String val) {
        this.AreaName = val;
    }
}
