/*
 * Vehicle entry holding cardno, cardname, vehplate, vehcolor and vehmark strings mapped from
 * same-named JSON keys. It implements Serializable because ETCMDL holds a list of these, and
 * serializing that object requires every element to be serializable.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
 * Function  : Etc账号汽车实体
 */

public class ETCCarMDL implements Serializable {
    /**
     * Each key matches its field name, so the annotations keep the JSON mapping fixed if a field
     * is renamed.
     */
    @SerializedName("cardno")
    private String cardno;
    @SerializedName("cardname")
    private String cardname;
    @SerializedName("vehplate")
    private String vehplate;
    @SerializedName("vehcolor")
    private String vehcolor;
    @SerializedName("vehmark")
    private String vehmark;

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getVehplate() {
        return vehplate;
    }

    public void setVehplate(String vehplate) {
        this.vehplate = vehplate;
    }

    public String getVehcolor() {
        return vehcolor;
    }

    public void setVehcolor(String vehcolor) {
        this.vehcolor = vehcolor;
    }

    public String getVehmark() {
        return vehmark;
    }

    public void setVehmark(String vehmark) {
        this.vehmark = vehmark;
    }

}
