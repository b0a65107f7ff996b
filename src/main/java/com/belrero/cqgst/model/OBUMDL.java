/*
 * Holds an ETC card and its on-board unit record as strings bound by field name. Every value is
 * text, including dates, vehicle sizes, wheel and axle counts and tonnage, so any arithmetic or
 * date comparison needs parsing by the caller. Several fields have only a setter and cannot be
 * read back through this class.
 */
package com.belrero.cqgst.model;

/*
 * Function  : ETC 卡及车载单元（OBU）信息，字段名即 JSON 键
 */
public class OBUMDL {
	/**
	 * custno, cardno and obuid are the identifiers this class lets callers both write and read.
	 */
	private String custno;
	private String cardno;
	private String vehclass;
	private String vehplate;
	private String vehcolor;
	private String vehengine;
	/**
	 * begindate and enddate have no format enforced here; comparing them as text orders correctly
	 * only if both use the same fixed-width layout.
	 */
	private String begindate;
	private String enddate;
	private String etcagio;
	/**
	 * cardtype and cardflag are opaque codes passed through unchanged; this class gives their
	 * values no meaning.
	 */
	private String cardtype;
	private String cardflag;
	private String cardname;
	private String regdatetime;
	private String vehcustclass;
	/**
	 * The three size fields, wheelnum, axisnum, wheelbase, tonseat, vehmark and obuflag are
	 * setter-only, and no method in this class reads them back.
	 */
	private String vehsizel;
	private String vehsizew;
	private String vehsizeh;
	private String wheelnum;
	private String axisnum;
	private String wheelbase;
	private String tonseat;
	private String vehmark;
	private String obuflag;
	/**
	 * Stays null until set or bound from JSON, like every other field here.
	 */
	private String obuid;
	/**
	 * status has a setter but no getter.
	 */
	private String status;

	public String getCustno() {
		return custno;
	}

	public void setCustno(String custno) {
		this.custno = custno;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setVehclass(String vehclass) {
		this.vehclass = vehclass;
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

	public void setVehengine(String vehengine) {
		this.vehengine = vehengine;
	}

	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setEtcagio(String etcagio) {
		this.etcagio = etcagio;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getCardflag() {
		return cardflag;
	}

	public void setCardflag(String cardflag) {
		this.cardflag = cardflag;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public void setRegdatetime(String regdatetime) {
		this.regdatetime = regdatetime;
	}

	public void setVehcustclass(String vehcustclass) {
		this.vehcustclass = vehcustclass;
	}

	public void setVehsizel(String vehsizel) {
		this.vehsizel = vehsizel;
	}

	public void setVehsizew(String vehsizew) {
		this.vehsizew = vehsizew;
	}

	public void setVehsizeh(String vehsizeh) {
		this.vehsizeh = vehsizeh;
	}

	public void setWheelnum(String wheelnum) {
		this.wheelnum = wheelnum;
	}

	public void setAxisnum(String axisnum) {
		this.axisnum = axisnum;
	}

	public void setWheelbase(String wheelbase) {
		this.wheelbase = wheelbase;
	}

	public void setTonseat(String tonseat) {
		this.tonseat = tonseat;
	}

	public void setVehmark(String vehmark) {
		this.vehmark = vehmark;
	}

	public void setObuflag(String obuflag) {
		this.obuflag = obuflag;
	}

	public String getObuid() {
		return obuid;
	}

	public void setObuid(String obuid) {
		this.obuid = obuid;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
