/*
 * Provides entry points that resolve a navigation target and hand it to whatever NavigationFactory
 * returns, skipping the call when that is null. Each method catches any exception, logs it and
 * shows the same error toast, so callers never see a failure. The variant taking a stop id and an
 * order id prefers coordinates stored in the order's additional info when the
 * navigation_on_orderlevel parameter is set. Otherwise it navigates to the stored stop.
 */
package com.evvidor.flink.navigation;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.Utils;

public class NavigationUtils {
	
	private static final String TAG = "NavigationUtils";
	
	/**
	 * Starts navigation
	 * IMPORTANT Orderlevel
	 * @param context
	 * @param stopId Stop id
	 * @param orderId Order Id needed for orderlevel
	 */
	public static void startNavigation(Context context, long stopId, long orderId){
		try{
			double latitude = 0d;
			double longitude = 0d;
			boolean coordinatesInOrder = false;
			
			// IMPORTANT Orderlevel
			ParametersDTO dto = FLinkSettings.getParameterDTO(context);
			// A null parameter DTO is treated the same as order-level navigation being switched
			// off.
			if( dto != null && dto.navigation_on_orderlevel){  // Read order data
				String __order_geocode_x  = OrderDAO.getOrderAddInfo_FieldValue(orderId, "__order_geocode_x");
				String __order_geocode_y  = OrderDAO.getOrderAddInfo_FieldValue(orderId, "__order_geocode_y");
				
				if( __order_geocode_x != null && __order_geocode_y!=null){
					try{
						// Commas are turned into dots, so a value like "52,37" parses as 52.37.
						// The x field is used as latitude and the y field as longitude.
						latitude = Double.parseDouble(__order_geocode_x.replaceAll(",", ".")); //$NON-NLS-1$
						longitude = Double.parseDouble(__order_geocode_y.replaceAll(",", ".")); //$NON-NLS-1$
						// The order's coordinates count as usable when either value is away from
						// zero, so only a pair near 0,0 falls back to the stop.
						if(!Utils.closeToZero(latitude) || ! Utils.closeToZero(longitude))
							coordinatesInOrder = true;
					}catch(Exception e){
						latitude = 0d;
						longitude = 0d;
					}
				}
			}
			

			if(coordinatesInOrder){ // navigate using order 
				Navigation navigation = NavigationFactory.getNavigation(context);
				if (navigation != null)
					navigation.startNavigation(context, latitude,  longitude);
			}else{  // navigate using stop
				// The loaded stop is passed on unchanged, and the chosen implementation decides
				// whether to use its coordinates or its address.
				Stop stop = StopDAO.getStop(stopId, context);
				Navigation navigation = NavigationFactory.getNavigation(context);
				if (navigation != null)
					navigation.startNavigation(context, stop);
			}
		}catch(Exception e)
        {
        	// Passing the throwable keeps the stack trace in the log, and the toast is the only
        	// feedback the user sees.
        	Log.e(TAG, e.toString(), e);
        	Toast.makeText(context, TripDataTranslations.navigation_open_error(), Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Starts navigation
	 * @param context
	 * @param latitude Decimal degrees Latitude
	 * @param longitude Decimal degrees Longitude
	 */
	public static void startNavigation(Context context, double latitude, double longitude){
		try{
			Navigation navigation = NavigationFactory.getNavigation(context);
			if (navigation != null)
				navigation.startNavigation(context, latitude,  longitude);
		}catch(Exception e)
        {
        	Log.e(TAG, e.toString(), e);
        	Toast.makeText(context, TripDataTranslations.navigation_open_error(), Toast.LENGTH_LONG).show();
        }
	}
	

	/**
	 * Starts navigation
	 * @param context
	 */
	public static void startNavigation(Context context){
		try{
			Navigation navigation = NavigationFactory.getNavigation(context);
			if (navigation != null)
				navigation.startNavigation(context);
		}catch(Exception e)
        {
        	Log.e(TAG, e.toString(), e);
        	Toast.makeText(context, TripDataTranslations.navigation_open_error(), Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Starts navigation
	 * @param context
	 * @param stopId Stop Id
	 */
	public static void startNavigation(Context context,long stopId){
		try{
			Stop stop = StopDAO.getStop(stopId, context);
			Navigation navigation = NavigationFactory.getNavigation(context);
			if (navigation != null)
				navigation.startNavigation(context, stop);
		}catch(Exception e)
        {
        	Log.e(TAG, e.toString(), e);
        	Toast.makeText(context, TripDataTranslations.navigation_open_error(), Toast.LENGTH_LONG).show();
        }
	}
}
