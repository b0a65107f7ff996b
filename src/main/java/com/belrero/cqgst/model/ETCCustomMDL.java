/*
 * Customer record of thirteen package-private strings with matching getters and setters, and no
 * annotations, conversions or defaults. Values such as bindnums and regdatetime are kept as text
 * and must be parsed by the caller before any numeric or date use. Any field never set reads back
 * as null.
 */
package com.belrero.cqgst.model;

/*
 * Function  : Etc客户信息实体
 */
public class ETCCustomMDL {

    /**
     * The fields have package access, so classes in this package can read or write them directly,
     * bypassing the setters.
     */
    String custno;
    String custname;
    /**
     * ETCMDL documents certtype codes 1 and 2. This class stores a field of the same name without
     * checking its value and has no link to that class.
     */
    String certtype;
    String certid;
    String bankname;
    String trantype;
    String accttype;
    String custphone;
    String custaddr;
    String bindnums;
    String regtype;
    String regdatetime;
    /**
     * status is free text; no set of allowed values is checked here.
     */
    String status;

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getCerttype() {
        return certtype;
    }

    public void setCerttype(String certtype) {
        this.certtype = certtype;
    }

    public String getCertid() {
        return certid;
    }

    public void setCertid(String certid) {
        this.certid = certid;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getTrantype() {
        return trantype;
    }

    public void setTrantype(String trantype) {
        this.trantype = trantype;
    }

    public String getAccttype() {
        return accttype;
    }

    public void setAccttype(String accttype) {
        this.accttype = accttype;
    }

    public String getCustphone() {
        return custphone;
    }

    public void setCustphone(String custphone) {
        this.custphone = custphone;
    }

    public String getCustaddr() {
        return custaddr;
    }

    public void setCustaddr(String custaddr) {
        this.custaddr = custaddr;
    }

    public String getBindnums() {
        return bindnums;
    }

    public void setBindnums(String bindnums) {
        this.bindnums = bindnums;
    }

    public String getRegtype() {
        return regtype;
    }

    public void setRegtype(String regtype) {
        this.regtype = regtype;
    }

    public String getRegdatetime() {
        return regdatetime;
    }

    public void setRegdatetime(String regdatetime) {
        this.regdatetime = regdatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
