/*
 * Video entry with twelve public string fields, one for each item column of the cache tables, so
 * Screendb can copy it to and from a row field by field. Two entries are equal when they share a
 * non-null id, and hashCode uses the same id, so contains checks and sets match entries by id.
 */
package com.torrara.huaian.entity.jsonentity;

/** Filled by hand in JsonController.getScreenInfo and Screendb. */
public class ScreenObj {
	public String columnid;
	public String ctime;
	public String id;
	public String isClick;
	public String isHot;
	public String isTj;
	public String iscollect;
	public String originalpic;
	public String smallpic;
	public String summary;
	public String title;
	public String video;

	public String getCtime() { return ctime; }
	public String getId() { return id; }
	public String getOriginalpic() { return originalpic; }
	public String getTitle() { return title; }
	public String getVideo() { return video; }

	/** The same video by id, as PlayActivityNew's list expects when it adds the top items. */
	@Override
	public boolean equals(Object o) { return o instanceof ScreenObj && id != null && id.equals(((ScreenObj) o).id); }

	@Override
	public int hashCode() { return id == null ? 0 : id.hashCode(); }
}
