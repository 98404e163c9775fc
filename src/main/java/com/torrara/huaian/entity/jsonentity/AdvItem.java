/*
 * Read-only pair of an image string and a link address string.
 */
package com.torrara.huaian.entity.jsonentity;

public class AdvItem {
	private String image;
	private String linkaddr;

	public String getImage() { return image; }
	public String getLinkaddr() { return linkaddr; }
}
