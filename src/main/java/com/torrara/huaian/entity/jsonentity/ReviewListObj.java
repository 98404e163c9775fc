/*
 * Review entry with id, summary and time, plus a Puser holding dn and a Pcontent for the reviewed
 * article. The article's columnId is a ColumnRef of id, fun and style rather than a plain string,
 * so reading the column's fun takes getPcontent().getColumnId().getFun(). Any level that is not
 * filled is null.
 */
package com.torrara.huaian.entity.jsonentity;

public class ReviewListObj {
	private String id;
	private String summary;
	private String ctime;
	private Puser puser;
	private Pcontent pcontent;

	public String getId() { return id; }
	public String getSummary() { return summary; }
	public String getCtime() { return ctime; }
	public Puser getPuser() { return puser; }
	public Pcontent getPcontent() { return pcontent; }

	public static class Puser {
		private String dn;

		public String getDn() { return dn; }
	}

	/** The commented article; its columnId is an object. */
	public static class Pcontent {
		private String id;
		private String title;
		private String summary;
		private String smallpic;
		private ColumnRef columnId;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getSummary() { return summary; }
		public String getSmallpic() { return smallpic; }
		public ColumnRef getColumnId() { return columnId; }
	}

	public static class ColumnRef {
		private String id;
		private String fun;
		private String style;

		public String getId() { return id; }
		public String getFun() { return fun; }
		public String getStyle() { return style; }
	}
}
