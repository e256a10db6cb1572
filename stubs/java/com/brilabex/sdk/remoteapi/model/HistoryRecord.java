package com.brilabex.sdk.remoteapi.model;

import android.os.Bundle;

/**
 * Stand-in for the navigation SDK's history entry (not served): one record of the navigation
 * app's history list, kept as the Bundle it sent.
 */
public class HistoryRecord {

	private final Bundle mData;

	private HistoryRecord(Bundle data) {
		mData = data;
	}

	public static HistoryRecord readBundle(Bundle record) {
		return new HistoryRecord(record);
	}
}
