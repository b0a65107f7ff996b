/*
 * Station record of seven package-private strings. Every getter except getName turns null into an
 * empty string, so callers can display or concatenate the values without null checks.
 */
package com.belrero.cqgst.model;

public class DriveStationMDL {
    String name;
    String stake;
    String stakename;
    /**
     * The four speed values are separate strings; no relation between the _1 and _2 pairs is
     * enforced here.
     */
    String speed_empty_1;
    String speed_full_1;
    String speed_empty_2;
    String speed_full_2;

    /**
     * Unlike the other getters, this returns null when the name was never set.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStake() {
        return stake == null ? "" : stake;
    }

    public void setStake(String stake) {
        this.stake = stake;
    }

    public String getStakename() {
        return stakename == null ? "" : stakename;
    }

    public void setStakename(String stakename) {
        this.stakename = stakename;
    }

    public String getSpeed_empty_1() {
        return speed_empty_1 == null ? "" : speed_empty_1;
    }

    public void setSpeed_empty_1(String speed_empty_1) {
        this.speed_empty_1 = speed_empty_1;
    }

    public String getSpeed_full_1() {
        return speed_full_1 == null ? "" : speed_full_1;
    }

    public void setSpeed_full_1(String speed_full_1) {
        this.speed_full_1 = speed_full_1;
    }

    public String getSpeed_empty_2() {
        return speed_empty_2 == null ? "" : speed_empty_2;
    }

    public void setSpeed_empty_2(String speed_empty_2) {
        this.speed_empty_2 = speed_empty_2;
    }

    public String getSpeed_full_2() {
        return speed_full_2 == null ? "" : speed_full_2;
    }

    public void setSpeed_full_2(String speed_full_2) {
        this.speed_full_2 = speed_full_2;
    }
}
