package com.brilabex.sdk.remoteapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.brilabex.sdk.remoteapi.exception.GeneralException;
import com.brilabex.sdk.remoteapi.exception.InvalidLocationException;
import com.brilabex.sdk.remoteapi.model.Position;

/**
 * Stand-in for the navigation SDK's location calls (not served). The request goes to the bound
 * navigation app; with none bound, or when it reports an error, InvalidLocationException.
 */
public class ApiLocation {

	/**
	 * Returns the address the navigation app finds at the position.
	 */
	public static String getLocationAddressInfo(Position position, int appId) throws InvalidLocationException {
		Bundle result;
		try {
			result = Api.getInstance().getService().getLocationAddressInfo(position.getX(), position.getY(), appId);
		} catch (RemoteException e) {
			throw new InvalidLocationException(e);
		} catch (IllegalStateException e) {
			// Api not initialised or no navigation app bound
			throw new InvalidLocationException(e.getMessage(), GeneralException.ERROR_NOT_CONNECTED);
		}
		if (result.containsKey("exception")) throw new InvalidLocationException(result);
		return result.getString("value");
	}

	private ApiLocation() {}
}
