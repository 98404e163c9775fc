// Working replacement for Vitamio's io.vov.utils.StringUtils, written from PlayActivityNew: a time label from milliseconds.
package io.vov.utils;

public class StringUtils {
	/** mm:ss, or hh:mm:ss from one hour on. */
	public static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}
}
