/*
 * Flat holder of nineteen string properties describing a device: position, identifiers, type,
 * direction, picture and video file paths, timestamps and status. Every value is stored and
 * returned as text, with no conversion, defaults or validation. Numbers, coordinates and times
 * must therefore be parsed by the caller, and any field never set reads back as null. Setters
 * store the reference they are given, null included.
 */
package com.belrero.cqgst.model;

public class CCTVNew {
    /**
     * Coordinates are kept as text; unlike DevicePoiMDL, no GeoPoint is derived from them here.
     */
    private String coor_x;
    private String coor_y;
    private String deviceid;
    private String devicephotofile;
    private String devicetype;
    private String direction;
    private String iconfile;
    private String miles;
    private String name;
    /**
     * Three separate picture paths; nothing ties them together or requires the later ones to be
     * set when the first is.
     */
    private String picturefile;
    private String picturefile2;
    private String picturefile3;
    /**
     * picturetime and updatetime are unparsed strings, so ordering by time needs the caller to
     * convert them first.
     */
    private String picturetime;
    private String remark;
    private String roadoldid;
    /**
     * seq and status are text too, so compare them as strings or parse them first; for example
     * "10" sorts before "9" as text.
     */
    private String seq;
    private String status;
    private String updatetime;
    private String videofile;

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

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicephotofile() {
        return devicephotofile;
    }

    public void setDevicephotofile(String devicephotofile) {
        this.devicephotofile = devicephotofile;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getIconfile() {
        return iconfile;
    }

    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicturefile() {
        return picturefile;
    }

    public void setPicturefile(String picturefile) {
        this.picturefile = picturefile;
    }

    public String getPicturefile2() {
        return picturefile2;
    }

    public void setPicturefile2(String picturefile2) {
        this.picturefile2 = picturefile2;
    }

    public String getPicturefile3() {
        return picturefile3;
    }

    public void setPicturefile3(String picturefile3) {
        this.picturefile3 = picturefile3;
    }

    public String getPicturetime() {
        return picturetime;
    }

    public void setPicturetime(String picturetime) {
        this.picturetime = picturetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getVideofile() {
        return videofile;
    }

    public void setVideofile(String videofile) {
        this.videofile = videofile;
    }
}
