package com.brilabex.sdk.remoteapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.brilabex.sdk.remoteapi.exception.GeneralException;
import com.brilabex.sdk.remoteapi.exception.NavigationException;
import com.brilabex.sdk.remoteapi.model.WayPoint;

/**
 * Stand-in for the navigation SDK's navigation calls (not served). Each request goes to the bound
 * navigation app; with none bound, or when it reports an error, NavigationException.
 */
public class ApiNavigation {

	public static void startNavigation(WayPoint wayPoint, int mode, boolean flag, int appId) throws NavigationException {
		Bundle result;
		try {
			result = Api.getInstance().getService().startNavigation(wayPoint.getName(), wayPoint.getX(), wayPoint.getY(), mode, flag, appId);
		} catch (RemoteException e) {
			throw new NavigationException(e);
		} catch (IllegalStateException e) {
			// Api not initialised or no navigation app bound
			throw new NavigationException(e.getMessage(), GeneralException.ERROR_NOT_CONNECTED);
		}
		if (result.containsKey("exception")) throw new NavigationException(result);
	}

	/**
	 * The address is "country,zip or city,street,houseNo"; zipCode tells whether the second field
	 * is a zip code.
	 */
	public static void navigateToAddress(String address, boolean zipCode, int mode, int appId) throws NavigationException {
		Bundle result;
		try {
			result = Api.getInstance().getService().navigateToAddress(address, zipCode, mode, appId);
		} catch (RemoteException e) {
			throw new NavigationException(e);
		} catch (IllegalStateException e) {
			throw new NavigationException(e.getMessage(), GeneralException.ERROR_NOT_CONNECTED);
		}
		if (result.containsKey("exception")) throw new NavigationException(result);
	}

	private ApiNavigation() {}
}
