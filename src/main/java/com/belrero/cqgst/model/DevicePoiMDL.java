/*
 * Device point record whose fields map to JSON keys through SerializedName. Id, road id, mileage
 * and coordinates are kept as strings and converted to int, double or GeoPoint through
 * ObjectHelper on each get. Type and direction are likewise derived from their code strings on
 * every call through the enums' lookup methods. Identity is the numeric device id, used by both
 * equals and hashCode. Two records with the same id therefore count as one element in sets and map
 * keys, whatever their other fields hold.
 */
package com.belrero.cqgst.model;

import com.amap.api.location.core.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.common.DeviceTypeEnum;
import com.belrero.cqgst.common.DirectionTypeEnum;
import com.belrero.cqgst.util.ObjectHelper;

/*
 * Function  : 监控设备
 */
@SuppressWarnings("ALL")
public class DevicePoiMDL {
    @SerializedName("name")
    private String Name;
    @SerializedName("devicetype")
    private String DeviceTypeCode;
    @SerializedName("direction")
    private String DirectionCode;
    @SerializedName("deviceid")
    private String DeviceId;
    @SerializedName("remark")
    private String Remark;

    public String getVideofile() {
        return videofile;
    }

    public void setVideofile(String videofile) {
        this.videofile = videofile;
    }

    @SerializedName("videofile")
    private String videofile;
    @SerializedName("roadoldid")
    private String RoadOldId;
    @SerializedName("miles")
    private String Miles;
    /**
     * Coor, Time, DeviceType and DirectionType carry no SerializedName. The getters for the point
     * and both enums compute their results from the string fields instead of reading these fields.
     */
    private GeoPoint Coor;
    private String Time;
    private DeviceTypeEnum DeviceType;
    private DirectionTypeEnum DirectionType;
    @SerializedName("coor_x")
    private String coor_x;
    @SerializedName("coor_y")
    private String coor_y;

    /**
     * The String overloads of the id, road id and miles setters store the text as given. The int
     * and double overloads below store the converted text, and the getters parse either form.
     */
    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setRoadOldId(String roadOldId) {
        RoadOldId = roadOldId;
    }

    public void setMiles(String miles) {
        Miles = miles;
    }

    public String getPicturefile() {
        return picturefile;
    }

    public void setPicturefile(String picturefile) {
        this.picturefile = picturefile;
    }

    @SerializedName("picturefile")
    private String picturefile;

    public String getCoor_x() {
        return coor_x;
    }

    public void setCoor_x(String coor_x) {
        this.coor_x = coor_x;
    }

    public String getCoor_y() {
        return coor_y;
    }

    public void setCoor_y(String coor_y) {
        this.coor_y = coor_y;
    }

    public boolean isBreakCCTV() {
        return breakCCTV;
    }

    public void setBreakCCTV(boolean breakCCTV) {
        this.breakCCTV = breakCCTV;
    }

    /**
     * Plain flag that stays false until setBreakCCTV(true) is called.
     */
    private boolean breakCCTV;// 是否存在断点CCTV

    /**
     * Parses the stored mileage text with ObjectHelper.Convert2Double on each call. The result for
     * null or non-numeric text depends on that helper.
     */
    public double getMiles() {
        return ObjectHelper.Convert2Double(Miles);
    }

    public void setMiles(double val) {
        this.Miles = ObjectHelper.Convert2String(val);
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String val) {
        this.Remark = val;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String val) {
        this.Time = val;
    }

    /**
     * Parsed from the string id on each call; equals and hashCode both rely on this value.
     */
    public int getDeviceId() {
        return ObjectHelper.Convert2Int(DeviceId);
    }

    public void setDeviceId(int val) {
        this.DeviceId = ObjectHelper.Convert2String(val);
    }

    public int getRoadOldId() {
        return ObjectHelper.Convert2Int(RoadOldId);
    }

    public void setRoadOldId(int val) {
        this.RoadOldId = ObjectHelper.Convert2String(val);
    }

    public String getName() {
        return Name;
    }

    public void setName(String val) {
        this.Name = val;
    }

    public String getDeviceTypeCode() {
        return DeviceTypeCode;
    }

    public void setDeviceTypeCode(String val) {
        this.DeviceTypeCode = val;
    }

    /**
     * Looks up the enum from DeviceTypeCode each time, so setDeviceTypeCode changes the result
     * while setDeviceType does not.
     */
    public DeviceTypeEnum getDeviceType() {
        return DeviceTypeEnum.getDeviceTypeEnum(this.DeviceTypeCode);
    }

    public void setDeviceType(DeviceTypeEnum val) {
        this.DeviceType = val;
    }

    public String getDirectionCode() {
        return DirectionCode;
    }

    public void setDirectionCode(String val) {
        this.DirectionCode = val;
    }

    /**
     * Derived the same way from DirectionCode; setDirectionType only stores its field.
     */
    public DirectionTypeEnum getDirectionType() {
        return DirectionTypeEnum.getDirectionTypeEnum(this.DirectionCode);
    }

    public void setDirectionType(DirectionTypeEnum val) {
        this.DirectionType = val;
    }

    /**
     * Builds the point from the text fields, passing coor_y first and coor_x second. This matches
     * setCoor, which writes latitude to coor_y and longitude to coor_x.
     */
    public GeoPoint getCoor() {
        return ObjectHelper.Convert2GeoPoint(coor_y, coor_x);
    }

    /**
     * Dividing the E6 integers by 1000000.0 keeps the fraction: a latitudeE6 of 29500000 becomes
     * 29.5, where integer division would give 29. A null argument throws NullPointerException.
     */
    public void setCoor(GeoPoint val) {
        this.coor_y = ObjectHelper.Convert2String((val.getLatitudeE6() / 1000000.0));
        this.coor_x = ObjectHelper.Convert2String((val.getLongitudeE6() / 1000000.0));
    }

    /**
     * Objects of exactly this class with equal numeric ids are equal. Null, or any other class
     * including a subclass, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isequals = false;
        if (obj == null) {
            isequals = false;
        } else if (getClass() == obj.getClass()) {
            DevicePoiMDL other = (DevicePoiMDL) obj;
            if (this.getDeviceId() == other.getDeviceId()) {
                isequals = true;
            } else {
                isequals = false;
            }
        }

        return isequals;
    }

    /**
     * Returns the parsed id, so objects that are equal share a hash as the equals contract
     * requires.
     */
    @Override
    public int hashCode() {
        return getDeviceId();
    }
}
