/*
 * Maps the default navigation setting to an implementation, and the two Brilabex values differ
 * only in the truck flag. Because equals is called on the literals, a null or unknown setting
 * falls to the last branch. That branch shows an error toast and returns null, so callers must
 * check the result.
 */
package com.evvidor.flink.navigation;

import android.content.Context;
import android.widget.Toast;

import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.TripDataTranslations;

public class NavigationFactory {
	
	/**
	 * Gets navigation
	 * @param context
	 * @return the configured navigation, or null if none is known
	 */
	public static Navigation getNavigation(Context context)
	{
		String navigationType =  FLinkSettings.getDefaultNavigation(context);

        if ("GOOGLE_NAVIGATION".equals(navigationType))
        {
        	return new GoogleNavigation();
        }
        else if ("BRILABEX_NAVIGATION".equals(navigationType))
        {
        	return new BrilabexNavigation(false);
        }
        else if ("BRILABEX_TRUCK_NAVIGATION".equals(navigationType))
        {
        	return new BrilabexNavigation(true);
        }
        else
        {
        	Toast.makeText(context, TripDataTranslations.navigation_open_error(), Toast.LENGTH_LONG).show();
        	return null;
        }
	}
}
