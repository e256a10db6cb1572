/*
 * Gets a single location fix by listening to whichever of the GPS and network providers are
 * enabled. The first callback to deliver a result cancels the 20-second timer and removes both
 * listeners, so normally only one result reaches the LocationResult. If no fix arrives in time,
 * GetLastLocation removes the listeners and reports the best last-known location instead. Fresh
 * readings win over stale ones, and GPS wins over network within each group. The timer, manager
 * and flags are instance state shared by getLocation, the listeners and the timer task.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation
{
	/**
	 * A reading older than 300000 ms is stale; for example, one taken 360000 ms ago is outdated.
	 */
	public static int GPS_OUTDATED_MILLISECONDS = 300000; //5 min
	Timer timer1;
	LocationManager lm;
	LocationResult locationResult;
	boolean gps_enabled=false;
	boolean network_enabled=false;

	/**
	 * Returns false and registers nothing when neither provider is enabled. Otherwise the result
	 * arrives later through result.gotLocation.
	 */
	public boolean getLocation(Context context, LocationResult result)
	{
		//LocationResult callback class passes the location value from MyLocation to user code.
		locationResult=result;
		if(lm==null)
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		//exceptions will be thrown if provider is not permitted.
		try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
		try{network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}

		//don't start listeners if no provider is enabled
		if(!gps_enabled && !network_enabled)
			return false;

		if(gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
		if(network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
		if(timer1!=null)
			timer1.cancel();
		timer1=new Timer();
		// After 20 seconds without a fix, falls back to last known locations. Calling getLocation
		// again cancels the earlier timer before replacing timer1.
		timer1.schedule(new GetLastLocation(), 20000);
		return true;
	}

	LocationListener locationListenerGps = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// A GPS fix is taken at once, with no comparison against network data.
			timer1.cancel();
			locationResult.gotLocation(location, "gps lc");
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerNetwork);
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	LocationListener locationListenerNetwork = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// A network fix gives way to a GPS last-known location that is no more than five
			// minutes old, because GPS is preferred even when it is only cached.
			if (gps_enabled)
			{
				Location lastKnownByGPP = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (lastKnownByGPP != null && !isOutdatedLocation(lastKnownByGPP))
				{
					timer1.cancel();
					locationResult.gotLocation(lastKnownByGPP, "gps (lc net)");
					lm.removeUpdates(this);
					lm.removeUpdates(locationListenerGps);
					return;
				}
			}
			timer1.cancel();
			locationResult.gotLocation(location, "net lc");
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerGps);
		}
	    public void onProviderDisabled(String provider) {}
	    public void onProviderEnabled(String provider) {}
	    public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	/**
	 * Runs on the Timer's own background thread, so gotLocation may be called off the thread that
	 * called getLocation.
	 */
	class GetLastLocation extends TimerTask
	{
		@Override
		public void run()
		{
			timer1.cancel();
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);
			Location gps_loc=null,network_loc=null;
			if(gps_enabled)
				gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(network_enabled)
				network_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			//prefer a recent gps location, then a recent network location
			if(gps_loc!=null && !isOutdatedLocation(gps_loc))
			{
				locationResult.gotLocation(gps_loc, "gps");
				return;
			}
			if(network_loc!=null && !isOutdatedLocation(network_loc))
			{
				locationResult.gotLocation(network_loc, "net");
				return;
			}
			
			//fall back to outdated locations, gps first
			if(gps_loc!=null)
			{
				locationResult.gotLocation(gps_loc, "gps o");
				return;
			}
			if(network_loc!=null)
			{
				locationResult.gotLocation(network_loc, "net o");
				return;
			}
			
			// With no last-known location at all, the callback still runs, with a null location
			// and an empty provider label.
			locationResult.gotLocation(null, "");
		}
	}

	private static boolean isOutdatedLocation(Location location)
	{
		// Math.abs also treats timestamps far in the future as outdated, so a clock difference in
		// either direction beyond five minutes counts.
		long absDiffInMillis = Math.abs(System.currentTimeMillis() - location.getTime());
		return absDiffInMillis > GPS_OUTDATED_MILLISECONDS;
	}

	public static abstract class LocationResult{
		public abstract void gotLocation(Location location, String whichProvider);
	}
}
