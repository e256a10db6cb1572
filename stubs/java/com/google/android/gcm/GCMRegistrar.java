package com.google.android.gcm;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the GCM client's registrar (not served): only checkDevice, which throws when the
 * device lacks the Google Services Framework (package com.google.android.gsf) that push needs.
 */
public final class GCMRegistrar {

	private static final String GSF_PACKAGE = "com.google.android.gsf";

	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	private GCMRegistrar() {
	}
}
