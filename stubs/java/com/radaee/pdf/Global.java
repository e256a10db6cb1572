package com.radaee.pdf;

import android.app.Activity;

/**
 * Stand-in for the Radaee PDF SDK's global settings and licence activation (not served). The
 * licence check stays: the stand-in knows no licence key, so no Init call activates it, and while
 * it is not active no Document opens.
 */
public class Global {

	public static boolean debug_mode = false;
	public static int def_view = 0;

	/** Init without a licence: not activated. */
	public static boolean Init(Activity act) {
		return isActive();
	}

	/** Init with a licence: whatever key is passed, the stand-in stays inactive. */
	public static boolean Init(Activity act, int licenseType, String company, String mail, String serial) {
		return isActive();
	}

	static boolean isActive() {
		return false;
	}

	/** No temporary files are made. */
	public static void RemoveTmp() {
	}
}
