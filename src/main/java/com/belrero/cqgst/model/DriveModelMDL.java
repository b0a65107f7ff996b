/*
 * Holds one drive mode with its id, display name, description and the per-station speeds held in
 * DriveStationMDL entries.
 */
package com.belrero.cqgst.model;

import java.util.List;

/*
 * Function  : 驾驶模式（车型）及其各站车速
 */
public class DriveModelMDL {
	private String id;
	private String name;
	private String description;
	/**
	 * The list reference is stored and returned as is, so edits made through getStations change
	 * this model directly.
	 */
	private List<DriveStationMDL> stations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<DriveStationMDL> getStations() {
		return stations;
	}

	public void setStations(List<DriveStationMDL> stations) {
		this.stations = stations;
	}
}
