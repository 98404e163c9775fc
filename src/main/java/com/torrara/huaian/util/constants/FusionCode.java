/*
 * Collects shared error and status codes, paging defaults, network-type values, return-format
 * codes and one process-wide timer as static fields.
 */
package com.torrara.huaian.util.constants;

import java.util.Timer;

public class FusionCode {
	public static final String ERROR_CODE_PARSE = "parse";// 内容解析错误
	public static final String ERROR_CODE_FAIL = "fail";// 请求失败
	public static final String ERROR_CODE_NOTMORE = "notmore";// 没有更多数据

	public static boolean mainStartedFlag = false;// MainActivity 启动标志

	/**
	 * One Timer is created when the class loads, and its single background thread runs every task
	 * scheduled on it in turn, so a slow task delays the tasks queued after it.
	 */
	public static Timer timer = new Timer();

	public static final int NETWORK_ERROR = 500;
	public static final int NETWORK_TIMEOUT_ERROR = 520;
	public static final int NETWORK_CANCLE = 521;
	public static final int MSG_REQUEST_CANCLE = 0;

	public static final int GET_PIC_SUCCESS = 600;
	public static final int GET_PIC_FAILED = 601;
	/**
	 * Non-final, so page size and starting index can be changed globally at run time; PAGEINDEX
	 * starts at 1.
	 */
	public static int PAGE_SIZE = 10;
	public static int PAGEINDEX = 1;

	public static final String CITYNO = "130";
	public static final String PIC_NO = "130";

	/**
	 * The six network types have distinct values from 0 to 5, with 0 marking an invalid network.
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_WAP = 1;
	public static final int NETWORKTYPE_2G = 2;
	public static final int NETWORKTYPE_3G = 3;
	public static final int NETWORKTYPE_WIFI = 4;
	public static final int NETWORKTYPE_2G_3G = 5;

	public static final int MAX_CONNECTION_TIMEOUT = 20 * 1000;// 网络连接超时时间

	// 返回数据格式前缀
	public static final int RETURN_JSONOBJECT = 300;
	public static final int RETURN_JSONARRAY = 301;
	public static final int RETURN_BITMAP = 302;

	public static boolean IS_SHOW = false;
	public static String INIT = "0";
	public static String MORE = "2";
	public static String REFSH = "1";

}
