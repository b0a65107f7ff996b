/*
 * Holds one rescue team's contact record: zone, name, duty line, the person in charge and the team
 * leader each with a phone number, and the range it covers.
 */
package com.belrero.cqgst.model;

/*
 * Function  : 救援队信息
 */
public class SaveTeamMDL {
	private String id;
	private String zone;
	private String name;
	/**
	 * All phone fields are plain strings that are not validated or formatted here.
	 */
	private String dutycalls;
	/**
	 * charge pairs with chargecalls and leader with leadercalls, so each name and its number
	 * should be updated together.
	 */
	private String charge;
	private String chargecalls;
	private String leader;
	private String leadercalls;
	/**
	 * Kept as text and not parsed.
	 */
	private String saverange;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDutycalls() {
		return dutycalls;
	}

	public void setDutycalls(String dutycalls) {
		this.dutycalls = dutycalls;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getChargecalls() {
		return chargecalls;
	}

	public void setChargecalls(String chargecalls) {
		this.chargecalls = chargecalls;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getLeadercalls() {
		return leadercalls;
	}

	public void setLeadercalls(String leadercalls) {
		this.leadercalls = leadercalls;
	}

	public String getSaverange() {
		return saverange;
	}

	public void setSaverange(String saverange) {
		this.saverange = saverange;
	}
}
