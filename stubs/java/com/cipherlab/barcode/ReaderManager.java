package com.cipherlab.barcode;

import android.content.Context;

import com.cipherlab.barcodebase.ReaderCallback;

/**
 * Stand-in for the CipherLab reader manager (not served). No reader service is found: it never
 * broadcasts com.cipherlab.barcodebaseapi.SERVICE_CONNECTED, so the callback is never attached and
 * no barcode is delivered.
 */
public class ReaderManager {

	private ReaderCallback mCallback;
	private boolean mActive;

	private ReaderManager() {
	}

	public static ReaderManager InitInstance(Context context) {
		return new ReaderManager();
	}

	/** No reader found. */
	public String GetReaderType() {
		return "NONE";
	}

	public void SetReaderCallback(ReaderCallback callback) {
		mCallback = callback;
	}

	public void SetActive(boolean active) {
		mActive = active;
	}

	public void Release() {
		mCallback = null;
		mActive = false;
	}
}
