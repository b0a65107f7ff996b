/*
 * Holds the logged-in user's profile and session: identity and contact details, the login token
 * with its timing, level, score, ETC binding and a list of order statistics. Time values stay as
 * strings of seconds, so checking whether the token has lapsed means parsing timelogin and
 * timelife and comparing their sum with the current time.
 */
package com.belrero.cqgst.model;

import java.util.HashMap;
import java.util.List;

/*
 * Function  : 登录用户信息
 */
public class UserMDL {
	private String userid;
	private String username;
	/**
	 * password has a setter but no getter, so it cannot be read back through this class.
	 */
	private String password;
	private String phone;
	private String email;
	private String token;
	// 登录时间（秒）
	private String timelogin;
	// 令牌有效期（秒）
	private String timelife;
	private String level;
	private String levelname;
	private String type;
	private String uscore;
	private String ucode;
	/**
	 * Defaults to false until set.
	 */
	private boolean bindetc;
	// 订单统计，键为 key、value
	private List<HashMap<String, String>> orders;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTimelogin() {
		return timelogin;
	}

	public void setTimelogin(String timelogin) {
		this.timelogin = timelogin;
	}

	/**
	 * For example, timelogin "1000" and timelife "7200" put the end of validity at second 8200;
	 * neither getter computes this.
	 */
	public String getTimelife() {
		return timelife;
	}

	public void setTimelife(String timelife) {
		this.timelife = timelife;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUscore() {
		return uscore;
	}

	public void setUscore(String uscore) {
		this.uscore = uscore;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public boolean isBindetc() {
		return bindetc;
	}

	public void setBindetc(boolean bindetc) {
		this.bindetc = bindetc;
	}

	/**
	 * Returns the stored list reference, which stays null until setOrders is called, so guard
	 * before iterating.
	 */
	public List<HashMap<String, String>> getOrders() {
		return orders;
	}

	public void setOrders(List<HashMap<String, String>> orders) {
		this.orders = orders;
	}
}
