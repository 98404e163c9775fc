/*
 * Stateless static helpers. Request JSON is packed for a URL or a form body, and dotted version
 * strings are compared for updates. The image cache folder is measured, sized and emptied, and
 * device facts such as IP, network type and version name are read. loadMenuData builds the rows
 * the left menu binds under the key ItemTitle.
 */
package com.torrara.huaian.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.torrara.huaian.ui.R;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for requests, versions, the disk cache, sizes and the left menu.
 */
public class Utility {

	/** The request JSON as the URL-encoded value of a URL's sign parameter. */
	public static String jsonToStr(JSONObject json) {
		try {
			// Java always supports UTF-8, so the empty result is not expected.
			return URLEncoder.encode(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The same sign value as a form field of the request body, for requests that carry a password. */
	public static RequestParams signBody(JSONObject json) {
		RequestParams body = new RequestParams();
		body.addBodyParameter("sign", json.toString());
		return body;
	}

	/** The device's first non-loopback IPv4 address, or "" without one. */
	public static String getIp(Context context) {
		try {
			// getNetworkInterfaces may return null; the catch turns that and any socket error into
			// the empty result.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers.
	 * @return [0] forced update (the remote major number is higher), [1] optional update (a later
	 *         part is higher); both false when the remote version is not newer
	 */
	public static boolean[] matchVersion(String local, String remote) {
		boolean[] result = new boolean[2];
		String[] localParts = local.split("\\.");
		String[] remoteParts = remote.split("\\.");
		// Example: local 1.2.9 and remote 1.3 match at part 0, then 3 beats 2 at part 1, giving an
		// optional update. Local 2.0 against remote 1.9 stops at part 0 with nothing set. A
		// missing part counts as 0, so 1.2 equals 1.2.0.
		for (int i = 0; i < Math.max(localParts.length, remoteParts.length); i++) {
			int localNumber = i < localParts.length ? toInt(localParts[i]) : 0;
			int remoteNumber = i < remoteParts.length ? toInt(remoteParts[i]) : 0;
			if (localNumber != remoteNumber) {
				if (remoteNumber > localNumber) {
					result[i == 0 ? 0 : 1] = true;
				}
				break;
			}
		}
		return result;
	}

	private static int toInt(String part) {
		// Non-digits are dropped, so "3b" reads as 3 and a part without digits reads as 0.
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public static void startBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK allows starting from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The folder image loading caches into. */
	public static String getDiskCacheDir(Context context) {
		return context.getCacheDir().getPath();
	}

	public static long getTotalSizeOfFilesInDir(File dir) {
		// A plain file counts its own length. A directory sums its children, and one that cannot
		// be listed adds 0.
		if (dir.isFile()) {
			return dir.length();
		}
		long total = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}

	/** Size in megabytes, e.g. "1.25M"; 0 gives "0M". */
	public static String convertFileSize(long size) {
		// Example: 1310720 bytes is 1.25 MB and prints 1.25M. Trailing zeros are dropped, so
		// exactly 2 MB prints 2M.
		return new DecimalFormat("0.##").format(size / 1048576.0) + "M";
	}

	/** Deletes everything inside the folder, keeping the folder itself. */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subfolders are emptied first because File.delete only removes an empty directory.
			if (file.isDirectory()) {
				delAllFile(file.getPath());
			}
			file.delete();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to nearest for positive values: 3dp at density 1.5
		// is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The year-month-day part of "yyyy-MM-dd HH:mm:ss". */
	public static String getTimeOfYYR(String ctime) {
		// A null or shorter string comes back unchanged; longer ones are cut to their first ten
		// characters.
		return ctime == null || ctime.length() < 10 ? ctime : ctime.substring(0, 10);
	}

	/** 0 = no network, 1 = Wi-Fi, 2 = another network. */
	public static int checkNetworkStatus(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** The nine left-menu cells in LeftFragment.onItemClick's order, titled as FragmentBuilder titles them. */
	public static List<Map<String, Object>> loadMenuData(Context context) {
		int[] titles = { R.string.main_left_menu_xysy, R.string.main_left_menu_xxfb, R.string.main_left_menu_zjdl,
				R.string.main_left_menu_hlxy, R.string.main_left_menu_cyxy, 0, R.string.main_left_menu_zltx,
				R.string.main_left_menu_xhgc, R.string.main_left_menu_wbzx };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int title : titles) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The 0 at index 5 marks the one cell titled with a fixed literal instead of a string
			// resource.
			map.put("ItemTitle", title == 0 ? "便民服务" : context.getString(title));
			list.add(map);
		}
		return list;
	}
}
