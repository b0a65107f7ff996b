/*
 * Account record that maps etc_-prefixed JSON keys and balance onto fields, holds extra type and
 * keyboat strings, and carries a list of ETCCarMDL. It and the car entries are both Serializable,
 * so the whole object, cars included, can be written with Java serialization.
 */
package com.belrero.cqgst.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/*
 * Function  : Etc账号返回实体
 */


public class ETCMDL implements Serializable {
    @SerializedName("etc_name")
    String custname;// 客户名称
    @SerializedName("etc_custno")
    String custno;// 客户号

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public String getCertid() {
        return certid;
    }

    public void setCertid(String certid) {
        this.certid = certid;
    }

    @SerializedName("etc_certid")
    String certid;// 证件号
    /**
     * type and keyboat have no SerializedName and start as empty strings, so they read back as ""
     * rather than null until set.
     */
    String type = "";
    @SerializedName("etc_phone")
    String telno;// 手机号
    @SerializedName("etc_type")
    String certtype;// 1:身份证、2:企业注册号或税号
    @SerializedName("balance")
    String balance;// 余额
    /**
     * Has no default, so getCars returns null until a list is set.
     */
    List<ETCCarMDL> cars;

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

    public String getTelno() {
        return telno;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A null or empty balance becomes "0.0". Any other text, even non-numeric, is returned
     * unchanged.
     */
    public String getBalance() {
        return TextUtils.isEmpty(balance) ? "0.0" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getKeyboat() {
        return keyboat;
    }

    public void setKeyboat(String keyboat) {
        this.keyboat = keyboat;
    }

    String keyboat = "";// 添加的车标
    public List<ETCCarMDL> getCars() {
        return cars;
    }

    public void setCars(List<ETCCarMDL> cars) {
        this.cars = cars;
    }
}
