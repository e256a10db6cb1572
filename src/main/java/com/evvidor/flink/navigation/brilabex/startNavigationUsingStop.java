/*
 * Navigates to a Stop, preferring its geocode coordinates and falling back to its address fields
 * when the coordinates are missing or zero-like. Both paths return BrilabexUtil's ErrorClass
 * unchanged.
 */
package com.evvidor.flink.navigation.brilabex;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.utils.Utils;

public class startNavigationUsingStop implements BrilabexCommand{

	private Context _context;
	private Stop _stop;
	private static String TAG="startNavigationUsingLS";
	private Location _location;

	public startNavigationUsingStop(Context context, Stop stop) {
		_context = context;
		_stop = stop;
	}

	@Override
	public BrilabexUtil.ErrorClass execute() {
		// Both coordinates must be present and not close to zero by Utils.closeToZero; a stop at
		// 0,0 or with one coordinate missing is routed by address instead.
		if (_stop.stopGeocodeY!=null&&_stop.stopGeocodeX!=null
				&&!Utils.closeToZero(_stop.stopGeocodeY)&&
				!Utils.closeToZero(_stop.stopGeocodeX)){
			Log.d("BRILABEX","BrilabexUtil.ErrorClass execute()");
			return BrilabexUtil.StartNavigation(_stop.stopGeocodeX,_stop.stopGeocodeY);
		}
		else {
			return BrilabexUtil.navigateToAddress(_stop.stopCountry, _stop.stopZipCode, _stop.stopCity, _stop.stopStreetName, _stop.stopHouseNo);
		}
	}
}
