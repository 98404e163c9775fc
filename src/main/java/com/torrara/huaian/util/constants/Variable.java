/*
 * Holds only constants, with no logic. Each value is the literal table or column name, so changing
 * one changes the names the cached rows are stored and looked up under.
 */
package com.torrara.huaian.util.constants;

/**
 * Table and column names of the local caches (SynchronizedDBHelper). The headline, top and screen
 * tables share the T_TABLE_LIST_* columns; the column-menu table uses fun, style and its own.
 */
public class Variable {
	public static final String T_TABLE_HEADLINES = "t_headlines";
	public static final String T_TABLE_TOP = "t_top";
	public static final String T_TABLE_SCREEN = "t_screen";
	public static final String T_TABLE_MENU = "t_menu";

	public static final String T_TABLE_LIST_FUN = "fun";
	public static final String T_TABLE_LIST_STYLE = "style";
	public static final String T_TABLE_LIST_SEARCH_COLUMNID = "search_columnid";
	public static final String T_TABLE_LIST_COLUMNID = "columnid";
	public static final String T_TABLE_LIST_CTIME = "ctime";
	public static final String T_TABLE_LIST_ID = "id";
	/**
	 * The stored names mix case (isClick and isHot against iscollect), so queries should use these
	 * constants rather than retyped spellings.
	 */
	public static final String T_TABLE_LIST_ISCLICK = "isClick";
	public static final String T_TABLE_LIST_ISHOT = "isHot";
	public static final String T_TABLE_LIST_ISTJ = "isTj";
	public static final String T_TABLE_LIST_ISCOLLECT = "iscollect";
	public static final String T_TABLE_LIST_SMALLPIC = "smallpic";
	public static final String T_TABLE_LIST_SUMMARY = "summary";
	public static final String T_TABLE_LIST_VIDEO = "video";
	public static final String T_TABLE_LIST_ORIGINALPIC = "originalpic";
	public static final String T_TABLE_LIST_TITLE = "title";

	/**
	 * Menu rows key on menu_id, a separate column from the list tables' id, alongside name and
	 * pid.
	 */
	public static final String T_TABLE_MENU_ID = "menu_id";
	public static final String T_TABLE_MENU_NAME = "name";
	public static final String T_TABLE_MENU_PID = "pid";
}
