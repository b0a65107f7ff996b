/*
 * Record of five package-private strings, endatetime, exdatetime, ensfz, exsfz and fee, each
 * returned as stored. Times and fee stay unparsed, so sorting or summing needs conversion first;
 * for example "9.5" sorts after "10.0" as text.
 */
package com.belrero.cqgst.model;

/*
 * Function  : Etc历史实体
 */
public class ETCHistoryMDL {
    String endatetime;
    String exdatetime;
    String ensfz;
    String exsfz;
    String fee;

    public String getEndatetime() {
        return endatetime;
    }

    public void setEndatetime(String endatetime) {
        this.endatetime = endatetime;
    }

    public String getExdatetime() {
        return exdatetime;
    }

    public void setExdatetime(String exdatetime) {
        this.exdatetime = exdatetime;
    }

    public String getEnsfz() {
        return ensfz;
    }

    public void setEnsfz(String ensfz) {
        this.ensfz = ensfz;
    }

    public String getExsfz() {
        return exsfz;
    }

    public void setExsfz(String exsfz) {
        this.exsfz = exsfz;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
