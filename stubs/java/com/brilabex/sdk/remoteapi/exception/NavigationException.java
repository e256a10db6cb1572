package com.brilabex.sdk.remoteapi.exception;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the navigation SDK's NavigationException (not served); see GeneralException.
 */
public class NavigationException extends GeneralException {

	public NavigationException(Bundle result) {
		super(result);
	}

	public NavigationException(RemoteException e) {
		super(e);
	}

	public NavigationException(String message, int code) {
		super(message, code);
	}
}
