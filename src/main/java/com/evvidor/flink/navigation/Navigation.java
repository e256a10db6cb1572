package com.evvidor.flink.navigation;

import android.content.Context;
import android.location.Location;

import com.evvidor.flink.api.obj.Stop;

/**
 * Common entry points for each navigation backend; the location-based variants take an optional
 * current position as the start.
 */
public interface Navigation {

	/**
	 * Start navigation according to library (Brilabex/Google...)
	 * @param context
	 */
	public void startNavigation(Context context);
	
	/** 
	 * Start navigation according to library (Brilabex/Google...)
	 * @param context
	 * @param geocodeX
	 * @param geocodeY
	 */
	public void startNavigation(Context context, double geocodeX, double geocodeY); 
	
	/** 
	 * Start navigation according to library (Brilabex/Google...)
	 * @param context
	 * @param stop
	 */
	public void startNavigation(Context context, Stop stop); 
	
	/** 
	 * Start navigation according to library (Brilabex/Google...)
	 * @param context
	 * @param location
	 * @param geocodeX
	 * @param geocodeY
	 */
	public void startNavigationUsingLocation(Context context, Location location, double geocodeX, double geocodeY); 
	
	/** 
	 * Start navigation according to library (Brilabex/Google...)
	 * @param context
	 * @param location
	 * @param stop
	 */
	public void startNavigationUsingLocation(Context context, Location location, Stop stop); 
	
}
