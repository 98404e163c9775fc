/*
 * Serializable entry with id, title, summary, time, image file, several status flags, a user count
 * and a validity range, all as strings. Every field is read-only except usrCount, whose setter
 * lets the count be changed on an entry already received.
 */
package com.torrara.huaian.entity.jsonentity;

import java.io.Serializable;

public class InteractionObj implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String summary;
	private String ctime;
	private String imagefile;
	private String isOp;
	private String isdel;
	private String isnDl;
	private String oitype;
	private String status;
	private String usrCount;
	private String validBegin;
	private String validEnd;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getSummary() { return summary; }
	public String getCtime() { return ctime; }
	public String getImagefile() { return imagefile; }
	public String getIsOp() { return isOp; }
	public String getIsdel() { return isdel; }
	public String getIsnDl() { return isnDl; }
	public String getOitype() { return oitype; }
	public String getStatus() { return status; }
	public String getUsrCount() { return usrCount; }
	public String getValidBegin() { return validBegin; }
	public String getValidEnd() { return validEnd; }
	public void setUsrCount(String usrCount) { this.usrCount = usrCount; }
}
