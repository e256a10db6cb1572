package com.brilabex.sdk.remoteapi.exception;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the navigation SDK's InvalidLocationException (not served); see GeneralException.
 */
public class InvalidLocationException extends GeneralException {

	public InvalidLocationException(Bundle result) {
		super(result);
	}

	public InvalidLocationException(RemoteException e) {
		super(e);
	}

	public InvalidLocationException(String message, int code) {
		super(message, code);
	}
}
