/*
 * Launches a navigation app through a public start intent, passing either coordinates or a
 * space-joined free-text address built from a Stop.
 */
package com.evvidor.flink.navigation;

import android.content.Context;
import android.content.Intent;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.utils.Utils;

public class GarminNavigon
{
	private static final String INTENT_ACTION_START_MN 					= "android.intent.action.navigon.START_PUBLIC";						//$NON-NLS-N$	
	private static final String INTENT_EXTRA_KEY_LATITUDE 				= "latitude";															//$NON-NLS-N$
	private static final String INTENT_EXTRA_KEY_LONGITUDE 				= "longitude";															//$NON-NLS-N$
	private static final String INTENT_EXTRA_KEY_FREE_TEXT_ADDRESS 		= "free_text_address";													//$NON-NLS-N$
	
	public static void startGarminNavigon(Context appContext, Stop stop)
	{
		Intent mnIntent = new Intent(INTENT_ACTION_START_MN);

		// Coordinates are sent only when both are non-null and neither is close to zero by
		// Utils.closeToZero; for example, (52.37, 0.0) falls back to the address.
		if (stop.stopGeocodeY != null && stop.stopGeocodeX != null && !Utils.closeToZero(stop.stopGeocodeY) && !Utils.closeToZero(stop.stopGeocodeX))
		{
			// Direct geocoding data is available, send this
			mnIntent.putExtra(INTENT_EXTRA_KEY_LATITUDE, stop.stopGeocodeY);
			mnIntent.putExtra(INTENT_EXTRA_KEY_LONGITUDE, stop.stopGeocodeX);
		}
		else
		{
			// Use address data
			StringBuilder freeAddressBuilder = new StringBuilder();

			// Zip code
			if (stop.stopZipCode != null && stop.stopZipCode.length() > 0)
			{
				// A separator is added only after earlier text, so there is no leading space, and
				// null or empty fields are skipped; zip "1234 AB", empty country and city
				// "Utrecht" give "1234 AB Utrecht".
				if (freeAddressBuilder.length() > 0)
				{
					freeAddressBuilder.append(" ");			//$NON-NLS-N$ //$NON-NLS-N$
				}
				freeAddressBuilder.append(stop.stopZipCode);
			}

			// Country
			if (stop.stopCountry != null && stop.stopCountry.length() > 0)
			{
				if (freeAddressBuilder.length() > 0)
				{
					freeAddressBuilder.append(" ");			//$NON-NLS-N$ //$NON-NLS-N$
				}
				freeAddressBuilder.append(stop.stopCountry);
			}

			// City
			if (stop.stopCity != null && stop.stopCity.length() > 0)
			{
				if (freeAddressBuilder.length() > 0)
				{
					freeAddressBuilder.append(" ");			//$NON-NLS-N$ //$NON-NLS-N$
				}
				freeAddressBuilder.append(stop.stopCity);
			}

			// Streetname
			if (stop.stopStreetName != null && stop.stopStreetName.length() > 0)
			{
				if (freeAddressBuilder.length() > 0)
				{
					freeAddressBuilder.append(" ");			//$NON-NLS-N$ //$NON-NLS-N$
				}
				freeAddressBuilder.append(stop.stopStreetName);
			}

			// Housenumber
			if (stop.stopHouseNo != null && stop.stopHouseNo.length() > 0)
			{
				if (freeAddressBuilder.length() > 0)
				{
					freeAddressBuilder.append(" ");			//$NON-NLS-N$ //$NON-NLS-N$
				}
				freeAddressBuilder.append(stop.stopHouseNo);
			}

			// An empty string is sent when every address field is null or empty, with zero
			// coordinates as float extras.
			mnIntent.putExtra(INTENT_EXTRA_KEY_FREE_TEXT_ADDRESS, freeAddressBuilder.toString());
			mnIntent.putExtra(INTENT_EXTRA_KEY_LATITUDE, (float)0.0f);
			mnIntent.putExtra(INTENT_EXTRA_KEY_LONGITUDE, (float)0.0f);
		}

		// Required because the activity is started from a non-activity context.
		mnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(mnIntent);
	}

	/**
	 * Sends the given coordinates as double extras without the zero check applied to stops.
	 */
	public static void startGarminNavigon(Context appContext, double latitude, double longitude)
	{
		Intent mnIntent = new Intent(INTENT_ACTION_START_MN);

		mnIntent.putExtra(INTENT_EXTRA_KEY_LATITUDE, latitude);
		mnIntent.putExtra(INTENT_EXTRA_KEY_LONGITUDE, longitude);

		mnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(mnIntent);
	}
}
