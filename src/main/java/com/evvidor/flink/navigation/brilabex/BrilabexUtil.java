/*
 * Turns a coordinate pair or address parts into Brilabex navigation calls and reduces their
 * exceptions to an ErrorClass result. Coordinates are scaled to integer positions and named by a
 * reverse address lookup. Address parts are joined into one comma-separated string.
 * navigateToAddress passes street and house number to checkAndSplitStreetAndHouseNo through two
 * static fields, so that helper only works right after they are set.
 */
package com.evvidor.flink.navigation.brilabex;

import android.util.Log;

import com.brilabex.sdk.remoteapi.ApiLocation;
import com.brilabex.sdk.remoteapi.ApiNavigation;
import com.brilabex.sdk.remoteapi.exception.InvalidLocationException;
import com.brilabex.sdk.remoteapi.exception.NavigationException;
import com.brilabex.sdk.remoteapi.model.Position;
import com.brilabex.sdk.remoteapi.model.WayPoint;

public class BrilabexUtil {

	/**
	 * noError means the call went through, terminal a negative exception code, retryable any other
	 * code including zero.
	 */
	public static enum ErrorClass {
		noError, retryable, terminal
	};

	private static String TAG = "BrilabexUtil";
	private static String _street;
	private static String _houseNo;


	private static ErrorClass getErrorClass(NavigationException exception) {
        return exception.getCode() < 0 ? ErrorClass.terminal : ErrorClass.retryable;
	}

	private static ErrorClass getErrorClass(InvalidLocationException exception) {
		return exception.getCode() < 0 ? ErrorClass.terminal : ErrorClass.retryable;
	}

	/**
	 * Scales degrees by 100000 and rounds, e.g. 12.56834 becomes 1256834, which the cast then
	 * narrows to int.
	 */
	public static Position xyToPosition (double x, double y) {
		return new Position((int) Math.round(x*100000), (int) Math.round(y*100000));
	}

	/**
	 * x is the longitude and y the latitude, as the callers pass them; the position is first named
	 * by address lookup, then used as the single waypoint.
	 */
	public static ErrorClass StartNavigation(double x, double y) {
		try{
			Position pos = xyToPosition(x,y);
			String name=ApiLocation.getLocationAddressInfo(pos, 0);
			Log.d("BRILABEX","StartNavigation(double geocodeX, double geocodeY)");
			ApiNavigation.startNavigation(new WayPoint(name,pos.getX(), pos.getY()),0, false, 0);
		} catch (NavigationException e) {
			Log.e(TAG, "StartNavigation error NavigationException");
			return getErrorClass(e);
		} catch (InvalidLocationException e) {
			Log.e(TAG, "StartNavigation error InvalidLocationException");
			return getErrorClass(e);
		}
		return ErrorClass.noError;
	}

	/**
	 * All five strings must be non-null because isEmpty is called on them or on the split results.
	 */
	public static ErrorClass navigateToAddress(String stopCountry, String stopZipCode, String stopCity, String stopStreetName, String stopHouseNo)
	{

		StringBuilder sb = new StringBuilder();
		// An empty country falls back to "DNK".
		sb.append(stopCountry.isEmpty() ? "DNK" : stopCountry);

		// A zip code wins over the city, and the same flag tells the API which of the two it got.
		boolean useZip = !stopZipCode.isEmpty();

		sb.append("," + (useZip ? stopZipCode : stopCity));

		_street = stopStreetName;
		_houseNo = stopHouseNo;
		// For street "Vej 12" and an empty house number this leaves street "Vej" and house number
		// "12".
		checkAndSplitStreetAndHouseNo();

		sb.append("," + _street);
        sb.append("," + _houseNo);

		try{
            ApiNavigation.navigateToAddress(sb.toString(), useZip, 0, 0);
		}
		catch (NavigationException e) {
			Log.e(TAG, "navigateToAddress error");
			return getErrorClass(e);
		}
		return ErrorClass.noError;
	}

	/**
	 * Moves trailing digits into _houseNo only when no house number was given. Tracing "Vej 12": i
	 * stops at 3 on the space, j is 4, house number "12", street "Vej", and the character at i is
	 * dropped. For "123" i ends at -1, giving house number "123" and an empty street. Without
	 * trailing digits j equals the length and nothing changes.
	 */
	private static void checkAndSplitStreetAndHouseNo() {
		if (!_houseNo.isEmpty()) return;
		int i = _street.length()-1;
		while (i >= 0 && '0' <= _street.charAt(i) && _street.charAt(i) <= '9'){
			i--;
		}
		final int j = i + 1;
		if (j < _street.length()) {
			_houseNo = _street.substring(j, _street.length());
			_street = _street.substring(0,Math.max(i,0));
		}
	}
}
