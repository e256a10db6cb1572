package com.brilabex.sdk.remoteapi.exception;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the navigation SDK's base exception (not served): an error the navigation app
 * reported in its answer Bundle ("exception" message, "code"), a failed Binder call, or no app
 * bound. Negative codes are errors a retry will not mend.
 */
public class GeneralException extends Exception {

	/** No navigation app bound, or its service died. */
	public static final int ERROR_NOT_CONNECTED = -1;

	private final int mCode;

	public GeneralException(Bundle result) {
		super(result.getString("exception"));
		mCode = result.getInt("code");
	}

	public GeneralException(RemoteException e) {
		super(e);
		mCode = ERROR_NOT_CONNECTED;
	}

	public GeneralException(String message, int code) {
		super(message);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
