/*
 * Opens Google Maps routes by firing an ACTION_VIEW intent on a maps.google.com URL. The new-task
 * flag lets it start from a context that is not an activity. The location-aware methods add
 * "saddr=lat,lng&" only when a current location is given, then "daddr=" with raw coordinates or a
 * stop's coordinates or address. The plain coordinate and stop overloads hand off to
 * Utils.getBestLocation instead of building a URL here.
 */
package com.evvidor.flink.navigation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.utils.Utils;

public class GoogleNavigation implements Navigation{
	
	/**
	 * Parameters are appended directly after this prefix, so it has to end in '?'.
	 */
	private static final String GOOGLE_BROWSER_URI = "http://maps.google.com/maps?";
	
	public void startNavigation(Context context) {
		StringBuilder strUri = new StringBuilder();
		strUri.append(GOOGLE_BROWSER_URI);
		// The bare prefix carries no saddr or daddr, so no route is requested.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri.toString()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startNavigation(Context context, Stop stop) {
		Utils.getBestLocation(context, stop);
	}
	
	public void startNavigation(Context context, double geocodeX, double geocodeY) {

		Utils.getBestLocation(context,geocodeX, geocodeY);
	}
	
	public void startNavigationUsingLocation(Context context, Location location,
			double geocodeX, double geocodeY) {
		StringBuilder strUri = new StringBuilder();
		strUri.append(GOOGLE_BROWSER_URI);

		StringBuilder mLocation = new StringBuilder();
		// A null location leaves mLocation empty, and the URL then names only a destination.
		if (location != null)
		{
			mLocation.append(location.getLatitude());
			mLocation.append(",");
			mLocation.append(location.getLongitude());
		}
		
		StringBuilder daddr = new StringBuilder();
		// The value is written as geocodeX,geocodeY, which daddr reads as latitude,longitude. For
		// example, 52.1 and 4.3 give daddr=52.1,4.3.
		daddr.append(geocodeX);
		daddr.append(",");
		daddr.append(geocodeY);
				
		if(mLocation.length() >0)
		{
			strUri.append("saddr=");
			strUri.append(mLocation.toString());
			strUri.append("&");
		}
		
		strUri.append("daddr=");
		strUri.append(daddr.toString());

		Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(strUri.toString()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public void startNavigationUsingLocation(Context context, Location location, Stop stop) {
		StringBuilder strUri = new StringBuilder();
		strUri.append(GOOGLE_BROWSER_URI);

		StringBuilder mLocation = new StringBuilder();
		if (location != null)
		{
			mLocation.append(location.getLatitude());
			mLocation.append(",");
			mLocation.append(location.getLongitude());
		}
		
		StringBuilder daddr = new StringBuilder();
		
		// Use the stop coordinates when present, otherwise fall back to its address
		if ((stop.stopGeocodeY != null 
		&& stop.stopGeocodeX != null)
		&&
		(!(Utils.closeToZero(stop.stopGeocodeY) && Utils.closeToZero(stop.stopGeocodeX))))
		{
			// Stop coordinates are written Y first, then X. A stop whose two values are both close
			// to zero counts as having no coordinates and falls through to the address.
			daddr.append(stop.stopGeocodeY);
			daddr.append(",");
			daddr.append(stop.stopGeocodeX);
		}
		else
		{
			// Non-empty address parts are joined with ", " in this order: zip, country, city,
			// street, house number. For example, zip 1234 and city Foo give "1234, Foo", and if
			// every part is empty, daddr stays empty.
			if (stop.stopZipCode!=null && stop.stopZipCode.length()>0){
				if(daddr.length()>0)
					daddr.append(", ");
				
				daddr.append(stop.stopZipCode);
			}
			if (stop.stopCountry!=null && stop.stopCountry.length()>0){
				if(daddr.length()>0)
					daddr.append(", ");
				
				daddr.append(stop.stopCountry);
			}
			if (stop.stopCity!=null && stop.stopCity.length()>0){
				if(daddr.length()>0)
					daddr.append(", ");
				
				daddr.append(stop.stopCity);
			}
			if (stop.stopStreetName!=null && stop.stopStreetName.length()>0){
				if(daddr.length()>0)
					daddr.append(", ");
				
				daddr.append(stop.stopStreetName);
			}
			if (stop.stopHouseNo!=null && stop.stopHouseNo.length()>0){
				if(daddr.length()>0)
					daddr.append(", ");
				
				daddr.append(stop.stopHouseNo);
			}
		}
		
		if(mLocation.length() >0)
		{
			strUri.append("saddr=");
			strUri.append(mLocation.toString());
			strUri.append("&");
		}
		
		strUri.append("daddr=");
		strUri.append(daddr.toString());

		Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(strUri.toString()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
