// Stand-in for Vitamio's LibsChecker, written from PlayActivityNew: there are no native libraries to check, so it answers true.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		// Always true here, whereas Vitamio's checker returns false and starts its own library
		// set-up activity until the native libraries are ready.
		return true;
	}
}
