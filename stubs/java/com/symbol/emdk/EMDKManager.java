package com.symbol.emdk;

import android.content.Context;

/**
 * Stand-in for the Zebra EMDK manager (not served). There is no EMDK service on the devices this
 * build runs on: getEMDKManager reports FAILURE and never calls onOpened, so no scanner is set up.
 */
public class EMDKManager {

	public interface EMDKListener {
		void onOpened(EMDKManager manager);

		void onClosed();
	}

	public enum FEATURE_TYPE {
		BARCODE
	}

	private EMDKManager() {
	}

	public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
		return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
	}

	/** No feature is available without the EMDK service. */
	public Object getInstance(FEATURE_TYPE type) {
		return null;
	}

	public void release() {
	}
}
