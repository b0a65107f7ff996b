/*
 * Holds three raw strings, areano, con and eventtype, with plain getters and setters and no
 * conversion or defaults, so unset values read back as null.
 */
package com.belrero.cqgst.model;

public class C041MDL {

    private String areano;
    private String con;
    private String eventtype;

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public String getAreano() {
        return areano;
    }

    public void setAreano(String areano) {
        this.areano = areano;
    }

}
