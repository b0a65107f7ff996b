/*
 * Event record whose fields map to JSON keys through SerializedName and are stored as text.
 * Getters convert road id, mileage and times to int, double and Date through ObjectHelper on each
 * call. The event type exists twice: as a raw code string reached by both getEventtype and
 * getEventTypeCode, and as a separate enum field. The enum is only set and read directly and is
 * never derived from the code. The coordinate getter prefers an explicitly set GeoPoint and
 * otherwise builds one from the coor_y and coor_x strings.
 */
package com.belrero.cqgst.model;

import com.amap.api.location.core.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.Date;

@SuppressWarnings("serial")
/*
 * Function  : 事件基础信息
 */
public class EventMDL {

    @SerializedName("startnodename")
    private String StartNodeName;
    @SerializedName("startstake")
    private String StartStake;
    @SerializedName("endnodename")
    private String EndNodeName;
    @SerializedName("endstake")
    private String EndStake;
    @SerializedName("eventcausename")
    private String EventCauseName;
    // 事件类型
    private EventTypeEnum EventType;

    /**
     * Returns the raw eventstatus text; no enum or conversion is applied.
     */
    public String getEventstatus() {
        return EventStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @SerializedName("eventstatus")
    private String EventStatus;

    // 对应EventType的类型编码
    @SerializedName("eventtype")
    private String Eventtype;

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTrafficsplitcode() {
        return trafficsplitcode;
    }

    /**
     * Writes the same StartNodeName field as setStartNodeName, so the two spellings are
     * interchangeable.
     */
    public void setStartnodename(String startnodename) {
        this.StartNodeName = startnodename;
    }

    public void setTrafficsplitcode(String trafficsplitcode) {
        this.trafficsplitcode = trafficsplitcode;
    }

    @SerializedName("trafficsplitcode")
    private String trafficsplitcode;

    @SerializedName("seq")
    private String seq;

    /**
     * The planovertime key lands in overTime. getOverTime returns it as a Date, while setOverTime
     * takes text.
     */
    @SerializedName("planovertime")
    private String overTime;

    @SerializedName("createtime")
    private String createTime;

    public String getIntime() {
        return intime;
    }

    /**
     * Writes the same field as setEventTypeCode; neither updates the EventType enum.
     */
    public void setEventtype(String eventtype) {
        this.Eventtype = eventtype;
    }

    @SerializedName("intime")
    private String intime;

    public String getSeq() {
        return seq;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    /**
     * Returns the same field as getStartNodeName.
     */
    public String getStartnodename() {
        return StartNodeName;
    }

    /**
     * Returns the same value as getEventTypeCode.
     */
    public String getEventtype() {
        return Eventtype;
    }

    public void setEventstatus(String eventstatus) {
        EventStatus = eventstatus;
    }

    @SerializedName("miles")
    private String miles;

    public String getAjust_x() {
        return ajust_x;
    }

    public void setAjust_x(String ajust_x) {
        this.ajust_x = ajust_x;
    }

    public String getAjust_y() {
        return ajust_y;
    }

    public void setAjust_y(String ajust_y) {
        this.ajust_y = ajust_y;
    }

    /**
     * ajust_x and ajust_y have no SerializedName and are not used by getCoor; they are only read
     * back through their own getters.
     */
    private String ajust_x;
    private String ajust_y;

    /**
     * Null becomes an empty string, so callers comparing or concatenating ids need no null check;
     * "" then stands for a missing id.
     */
    public String getEventId() {
        return eventId == null ? "" : eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    // 事件标识
    @SerializedName("eventid")
    private String eventId;

    @SerializedName("roadoldid")
    private String roadOldId;// 路段老Id
    @SerializedName("shortname")
    private String shortName;// 短名称
    @SerializedName("remark")
    private String remark;// 描述
    @SerializedName("occtime")
    private String occTime;// 发生时间
    @SerializedName("occplace")
    private String occPlace;// 发生地方
    @SerializedName("coor_x")
    private String coor_x;
    @SerializedName("coor_y")
    private String coor_y;
    private GeoPoint Coor;// 事件坐标

    /**
     * Parsed on each call, so the string setter accepts any text and conversion problems surface
     * only when this getter runs.
     */
    public int getRoadOldId() {
        return ObjectHelper.Convert2Int(this.roadOldId);
    }

    public void setRoadOldId(String roadOldId) {
        this.roadOldId = roadOldId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * occTime, overTime and createTime are stored as text and parsed to Date only in their
     * getters. The result for missing or malformed text depends on ObjectHelper.Convert2Date.
     */
    public Date getOccTime() {
        return ObjectHelper.Convert2Date(occTime);
    }

    public void setOccTime(String occTime) {
        this.occTime = occTime;
    }

    public Date getOverTime() {
        return ObjectHelper.Convert2Date(this.overTime);
    }

    public Date getCreateTime() {
        return ObjectHelper.Convert2Date(this.createTime);
    }

    /**
     * Parses the mileage string on each call; setMiles takes text, and there is no double overload
     * here.
     */
    public double getMiles() {
        return ObjectHelper.Convert2Double(miles);
    }

    public String getOccPlace() {
        return occPlace;
    }

    public void setOccPlace(String occPlace) {
        this.occPlace = occPlace;
    }

    public String getStartNodeName() {
        return StartNodeName;
    }

    public void setStartNodeName(String startNodeName) {
        StartNodeName = startNodeName;
    }

    public String getStartStake() {
        return StartStake;
    }

    public void setStartStake(String startStake) {
        StartStake = startStake;
    }

    public String getEndNodeName() {
        return EndNodeName;
    }

    public void setEndNodeName(String endNodeName) {
        EndNodeName = endNodeName;
    }

    public String getEndStake() {
        return EndStake;
    }

    public void setEndStake(String endStake) {
        EndStake = endStake;
    }

    public String getEventCauseName() {
        return EventCauseName;
    }

    public void setEventCauseName(String eventCauseName) {
        EventCauseName = eventCauseName;
    }

    /**
     * Alias of getEventtype over the same Eventtype string.
     */
    public String getEventTypeCode() {
        return Eventtype;
    }

    public void setEventTypeCode(String eventType) {
        this.Eventtype = eventType;
    }

    /**
     * Not derived from the Eventtype code, so it stays null unless setEventType is called.
     */
    public EventTypeEnum getEventType() {
        return EventType;
    }

    public void setEventType(EventTypeEnum eventType) {
        this.EventType = eventType;
    }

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

    /**
     * A set Coor wins: after setCoor(p), changing coor_x or coor_y has no effect until
     * setCoor(null). The getter then falls back to building the point from coor_y then coor_x, the
     * same argument order DevicePoiMDL uses.
     */
    public GeoPoint getCoor() {
        return Coor == null ? ObjectHelper.Convert2GeoPoint(coor_y, coor_x) : Coor;
    }

    public void setCoor(GeoPoint coor) {
        Coor = coor;
    }

}
