/*
 * Device summary of five strings: name, favourite flag, picture path, picture time and cctvid.
 * Each is returned exactly as stored, with null for anything unset.
 */
package com.belrero.cqgst.model;

/*
 * Function  : CCTV信息返回实体
 */
public class CctvMDL {
    private String name;// 名称
    /**
     * The flag is text, so test it with a string comparison such as "1".equals(getIsfavorite())
     * rather than parsing it.
     */
    private String isfavorite;// 1收藏了 0未收藏
    private String picturefile;// 图片路径
    private String picturetime;// 更新时间
    private String cctvid;// cctvid

    public String getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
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

    public String getPicturetime() {
        return picturetime;
    }

    public void setPicturetime(String picturetime) {
        this.picturetime = picturetime;
    }

    public String getCctvid() {
        return cctvid;
    }

    public void setCctvid(String cctvid) {
        this.cctvid = cctvid;
    }

}
