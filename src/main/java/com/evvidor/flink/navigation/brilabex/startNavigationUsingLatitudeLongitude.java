/*
 * Navigates to a latitude and longitude given at construction by handing them to
 * BrilabexUtil.StartNavigation, which takes longitude first.
 */
package com.evvidor.flink.navigation.brilabex;

import android.content.Context;

public class startNavigationUsingLatitudeLongitude implements BrilabexCommand{
	private Context _context;
	double _latitude;
	double _longitude;

	public startNavigationUsingLatitudeLongitude(Context context,
			double latitude, double longitude) {
		_context = context;
		_latitude = latitude;
		_longitude = longitude;
	}

	@Override
	public BrilabexUtil.ErrorClass execute() {
		// Longitude goes in as x and latitude as y.
		return BrilabexUtil.StartNavigation(_longitude,_latitude);
	}
}
