/*
 * Static helpers for the driver app: device identity and network state, location lookup that feeds
 * navigation to a stop or coordinate, status and color icons for list rows, error-message mapping,
 * keyboard control, number and date formatting, add-info field lookups against the order, stop and
 * trip tables, and server-action handling that posts notifications and may log the user off
 * silently. Most methods are stateless and read shared state from FLinkSettings, SyncSettings or
 * default SharedPreferences. The one static field with lasting effect is the DecimalFormat, whose
 * grouping is changed only when an instance is constructed. setServerAction is the entry point
 * that chooses between NotifyServerAction, ClearServerActionNotification and a silent
 * LogoffProgressTask.
 */
package com.evvidor.flink.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.BaseActivity;
import com.evvidor.flink.activity.LogonActivity;
import com.evvidor.flink.api.ApiException;
import com.evvidor.flink.api.BaseFlinkException;
import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fragment.dialogs.ReenterPasswordDialogFragment;
import com.evvidor.flink.navigation.Navigation;
import com.evvidor.flink.navigation.NavigationFactory;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.LogoffProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.ServerActionTranslations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Utils {
	private static final String TAG = "Utils";

	private static final String FIRST_ORDER_DATETIME_INS = "Order_first_datetime";
	/**
	 * Default-preferences key whose long value is read by showNotificationOrToast_TripAlert and
	 * multiplied by 1000 there, so it is treated as seconds; that method can also reset it.
	 */
	private static final String FIRST_TRIP_DATETIME_INS  = "Trips_first_datetime";


	// age in milliseconds after which a location counts as outdated
	public static int GPS_OUTDATED_MILLISECONDS = 5 * 60 * 1000;

    //SERVERACTION - action types Version
    public static final int SERVER_ACTION_NOTHING_TO_DO             = 0;
    /**
     * Action codes passed to setServerAction. Codes 10, 100 and 200 log off a logged-in user. 200
     * is downgraded to 300 when no token is stored. 0 removes the version notification, and any
     * other code is ignored.
     */
    public static final int SERVER_ACTION_LOGOFF_MISSING_LICENCE    = 10;
    public static final int SERVER_ACTION_LOGOFF_DISPACTHER         = 100;
    public static final int SERVER_ACTION_LOGOFF_VERSION_TO_OLD     = 200;
    public static final int SERVER_ACTION_NOTIFY_VERSION_TO_OLD     = 300;

	/**
	 * Instances carry no state; construction only changes the shared static decimalFormat. Until
	 * some caller does `new Utils()`, memory() formats with the default grouping.
	 */
	public Utils() {
		// disable digit grouping
		decimalFormat.setGroupingSize(0);
	}
	
	/**
	 * Creates a calendar object that has seconds and
	 * milliseconds already set to 0
	 */	
	public static Calendar createCleanCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setTimeInMillis(System.currentTimeMillis());
		// Keeps the current date, hour and minute in the default time zone, so 10:42:37.512
		// becomes 10:42:00.000.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c;
	}

	/**
	 * Creates a date object that has seconds and
	 * milliseconds already set to 0	
	 */
	public static Date createCleanDate() {
		return createCleanCalendar().getTime();
	}
	
	/**
	 * Returns the id cached in settings if one is stored, otherwise caches ANDROID_ID. Any
	 * non-null cached value wins, including the empty string that getDeviceID can store on older
	 * devices.
	 */
	static public String uniqueDeviceId(Context Acontext) {

		String tmpUniqueID = FLinkSettings.getUniqueDeviceId(Acontext);
		if (tmpUniqueID == null) {
			tmpUniqueID = Settings.Secure.getString(Acontext.getContentResolver(), Settings.Secure.ANDROID_ID);
			FLinkSettings.setUniqueDeviceId(Acontext, tmpUniqueID);
		} 
				
		return tmpUniqueID;
	}
	
	public static String getDeviceID(Context Acontext) {
		String result;

		// Up to API 28 the telephony device id is read and written into the same setting that
		// uniqueDeviceId caches, replacing any ANDROID_ID stored earlier. On newer versions the
		// ANDROID_ID path is used.
		if (Build.VERSION.SDK_INT <= 28) {
			TelephonyManager telephonyManager = (TelephonyManager) Acontext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.getDeviceId() != null) {
				result = telephonyManager.getDeviceId();
			} else {
				result = "";
			}
			// Stored even when empty, so after this an API 29+ path through uniqueDeviceId would
			// return the stored value rather than ANDROID_ID.
			FLinkSettings.setUniqueDeviceId(Acontext, result);
		} else {
			result = uniqueDeviceId(Acontext);
		}
		return result;
	}
		
	/**
	 * Returns the device id, see getDeviceID.
	 */
	public static String getImei(Context Acontext){
		return Utils.getDeviceID(Acontext);
	}
		
	
	/**
	 * 
	 * @return true if the device is roaming on the mobile network.
	 */
	public static boolean isRoaming(Context Acontext) {		
		TelephonyManager telephonyManager = (TelephonyManager) Acontext.getSystemService(Context.TELEPHONY_SERVICE);
		boolean isRoaming = telephonyManager.isNetworkRoaming();
		return isRoaming;
	}
	
	/**
	 * 
	 * @return true if the active connection is a mobile one
	 * (TYPE_MOBILE, TYPE_MOBILE_MMS, TYPE_MOBILE_SUPL, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI)
	 * and the device is roaming.
	 */
	public static boolean isRoamingAndMobileConnection(Context Acontext) {		
		// with wifi we are not using real mobile network so it returns false
		boolean bRoamingWithMobile = false;

		// Returns false when there is no connectivity service, no active network, a network that
		// is not yet connected, or a non-mobile type such as Wi-Fi. Only a connected mobile-type
		// network asks telephony whether it is roaming.
		ConnectivityManager connectivityManager = (ConnectivityManager) Acontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {				
				if (mNetworkInfo.isConnected()) {
					int typeNetwork = mNetworkInfo.getType();
					if (
							   (typeNetwork == ConnectivityManager.TYPE_MOBILE)
							|| (typeNetwork == ConnectivityManager.TYPE_MOBILE_HIPRI)
							|| (typeNetwork == ConnectivityManager.TYPE_MOBILE_MMS)
							|| (typeNetwork == ConnectivityManager.TYPE_MOBILE_SUPL)
							|| (typeNetwork == ConnectivityManager.TYPE_MOBILE_DUN)
							) {
						 
						TelephonyManager telephonyManager = (TelephonyManager) Acontext.getSystemService(Context.TELEPHONY_SERVICE);
						boolean isRoaming = telephonyManager.isNetworkRoaming();
						bRoamingWithMobile = isRoaming;
						
					}					
				}
			}
		}
		
		return bRoamingWithMobile;
	}
	
	/**
	 * A network that is still connecting counts as online. The active network is fetched twice,
	 * and only the second result is checked with isConnectedOrConnecting.
	 */
	public static boolean isOnline(Context Acontext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) Acontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	/**
	 * Starts navigation to the stop from the freshest fix available: a fresh last-known GPS fix
	 * first, then a fresh last-known network fix. Otherwise MyLocation is asked, and navigation
	 * starts from its callback. Each path does nothing if NavigationFactory returns no Navigation.
	 */
	public static void getBestLocation(final Context mcontext, final Stop mstop) {
		LocationManager lm = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// try for the last known location
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				// check for its' time and return it if not outdated
				if (!isOutdatedLocation(location)) {
					Navigation navigation = NavigationFactory.getNavigation(mcontext);
					if (navigation != null) {
						navigation.startNavigationUsingLocation(mcontext, location, mstop);
					}
					return;
				}
			}
		}
		// no gps, try network
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if (location == null) {
				// if location not received from gps then try network
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				if (!isOutdatedLocation(location)) {
					Navigation navigation = NavigationFactory.getNavigation(mcontext);
					if (navigation != null) {
						navigation.startNavigationUsingLocation(mcontext, location, mstop);
					}
					return;
				}
			}
		}
		// best location received from MyLocation class
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location, String debugMessage) {
				Navigation navigation = NavigationFactory.getNavigation(mcontext);
				if (navigation != null) {
					navigation.startNavigationUsingLocation(mcontext, location, mstop);
				}
			}
		};
		// Navigation begins only when MyLocation invokes gotLocation, so this method may return
		// before any route is started.
		MyLocation myLocation = new MyLocation();
		myLocation.getLocation(mcontext, locationResult);
	}
	
	
	/**
	 * Same provider order and freshness rule as the Stop overload, but navigates to a raw latitude
	 * and longitude.
	 */
	public static void getBestLocation(final Context mcontext, final double mlatitude, final double mlongitude) {
		LocationManager lm = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// try for the last known location
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				// check for its' time and return it if not outdated
				if (!isOutdatedLocation(location)) {
					Navigation navigation = NavigationFactory.getNavigation(mcontext);
					if (navigation != null) {
						navigation.startNavigationUsingLocation(mcontext, location, mlatitude, mlongitude);
					}
					return;
				}
			}
		}
		// no gps, try network
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if (location == null) {
				// if location not received from gps then try network
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				if (!isOutdatedLocation(location)) {
					Navigation navigation = NavigationFactory.getNavigation(mcontext);
					if (navigation != null) {
						navigation.startNavigationUsingLocation(mcontext, location, mlatitude, mlongitude);
					}
					return;
				}
			}
		}
		// best location received from MyLocation class
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location, String debugMessage) {
				Navigation navigation = NavigationFactory.getNavigation(mcontext);
				if (navigation != null) {
					navigation.startNavigationUsingLocation(mcontext, location, mlatitude, mlongitude);
				}
			}
		};
		MyLocation myLocation = new MyLocation();
		myLocation.getLocation(mcontext, locationResult);
	}
	/**
	 * check locations providers and get best location
	 * @param outdated - if true, don't return also outdated location
	 * @return the location (or null)
	 */	
	
	public static Location getBestLocation(Context mcontext, boolean outdated) {
		// Passing true for outdated drops fixes older than GPS_OUTDATED_MILLISECONDS, so the
		// result may be null. Passing false accepts a stale fix when nothing fresher exists.
		LocationManager lm = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isnetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		Location location = null;
		if (isGPSEnabled) {
			// try to get last know location
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// if outdated and outdated ones are not wanted, clear it out
			if (location != null) {
				if (isOutdatedLocation(location) && outdated) {
					location = null;
				}
			}			
		}
		if (isnetworkEnabled) {
			// if location not received from gps then try network
			if (location == null) {			
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}			
			// if outdated and outdated ones are not wanted, clear it out
			if (location != null) {
				if (isOutdatedLocation(location) && outdated) {
					location = null;
				}
			}
		}
		
		// no GPS not network
		if (location == null) {
			// Last resort over every provider, GPS and network included. The loop stops at the
			// first fresh fix. If none is fresh, location keeps whatever the last provider
			// returned, which may be null or stale. Example: providers gps, network, passive with
			// only a stale passive fix; outdated=false returns that fix.
			List<String> providers = lm.getAllProviders();
			for (String provider : providers) {
				location = lm.getLastKnownLocation(provider);				
				if (location != null) {
					if (!isOutdatedLocation(location)) {
						break;
					}
				}
			}
		}

		// if outdated and outdated ones are not wanted, clear it out
		if (location != null) {
			// Final filter, needed because the provider loop can end on a stale fix.
			if (isOutdatedLocation(location) && outdated) {
				location = null;
			}
		}

		return location;
	}
	
	
	
	/**
	 * Uses the absolute difference, so fixes stamped in the future count too. With the default
	 * 300000 ms, a fix exactly 5 minutes old is still fresh and one at 300001 ms is outdated.
	 */
	private static boolean isOutdatedLocation(Location location) {
		long diffMilliseconds = Math.abs(System.currentTimeMillis() - location.getTime());
		if (diffMilliseconds > GPS_OUTDATED_MILLISECONDS) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A null ImageView is ignored. Codes without an icon map to resource 0 through getStatusImage.
	 */
	public static void setStatusImage(ImageView imgStatus, int status, boolean DoCloseUseStart) {		
		if (imgStatus != null) {
			// With DoCloseUseStart, a closed status (2) is shown with the started icon
			// (getStatusImage(1)).
			if ((status == 2) && (DoCloseUseStart)) {
				imgStatus.setImageResource(getStatusImage(1));
			} else {
				imgStatus.setImageResource(getStatusImage(status));
			}
		}

	}
	
	/**
	 * Plain form: the status code is shown as is, with no closed-to-started substitution.
	 */
	public static void setStatusImage(ImageView imgStatus, int status) {
		setStatusImage(imgStatus, status, false);
	}	
	
	/**
	 * Shows nothing unless parameters are loaded, colors are enabled and the view exists. Each of
	 * statuses 0 to 2 also needs its own use_color_* flag.
	 */
	public static void setColorImage(Context Acontext, ImageView imgColorStatus, int status) {
		ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(Acontext);
				
		if (parametersDTO == null) {
			// Parameters are essential, so if not initialized, we do not show color for stops/ordersline
			return;
		}

		if (!parametersDTO.use_colors) {
			return;
		}
		
		if (imgColorStatus == null) {
			return;
		}

		
		// For 0, 1 and 2 the tint comes from the preference keys clr_new, clr_changed and
		// clr_deleted, falling back to the matching color resource. Status 3 takes no flag and no
		// tint.
		switch (status) {
		case 0:
			if (parametersDTO.use_color_new) {
				imgColorStatus.setImageResource(getColorImage(status));
				// Any failure, such as a non-int value stored under the key making getInt throw
				// ClassCastException, is swallowed and the icon stays untinted.
				try {
					int defaultColor = ContextCompat.getColor(Acontext, R.color.clr_new);
    				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Acontext);
    				int color = prefs.getInt("clr_new", defaultColor);
					imgColorStatus.setColorFilter(color);
				} catch (Exception ex) {								
				}
			}
			break;
			
		case 1:
			if (parametersDTO.use_color_changed) {
				imgColorStatus.setImageResource(getColorImage(status));					
				try {
					int defaultColor = ContextCompat.getColor(Acontext, R.color.clr_changed);
    				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Acontext);
    				int color = prefs.getInt("clr_changed", defaultColor);
					imgColorStatus.setColorFilter(color);
				} catch (Exception ex) {																			
				}
			}
			break;
			
		case 2:
			if (parametersDTO.use_color_deleted) {
				imgColorStatus.setImageResource(getColorImage(status));					
				try {
					int defaultColor = ContextCompat.getColor(Acontext, R.color.clr_deleted);
    				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Acontext);
    				int color = prefs.getInt("clr_deleted", defaultColor);
					imgColorStatus.setColorFilter(color);
				} catch (Exception ex) {																			
				}
			}
			break;	
			
		case 3:
			imgColorStatus.setImageResource(getColorImage(status));
			break;
							
		default:
			return;
		}
	}

	/**
	 * An empty stored token means the user was already prompted, so repeated invalid-token errors
	 * bring up one prompt until a new token is saved. The exception argument itself is not read.
	 */
	public static void invalidAccessTokenNotification(Context context, InvalidAccessTokenApiException e) {
		if ("".equals(FLinkSettings.getAccessToken(context))) {
			return;
		}
		try {
			// Cleared before any UI work, so the guard above stops later calls even if the dialog
			// fails to show.
			FLinkSettings.setAccessToken(context, "");
			FragmentManager fm = BaseActivity.getStaticFragmentManager();
			// With no fragment manager available, nothing is shown and no notification is posted;
			// only an exception leads to the notification path.
			if (fm!= null) {
				Fragment fragment = fm.findFragmentByTag("ReenterPasswordDialogFragment");
				// The tag lookup keeps a second re-enter-password dialog from stacking on one
				// already shown.
				if (fragment == null) {
					ReenterPasswordDialogFragment dialogFragment = new ReenterPasswordDialogFragment();
					dialogFragment.show(fm, "ReenterPasswordDialogFragment");
				}
			}
		} catch (Exception ee) {
			// open notification
			Intent logonIntent = new Intent(context, LogonActivity.class);
			// Fallback when showing the dialog throws, for example IllegalStateException after the
			// activity saved its state. A notification that opens LogonActivity is posted instead.
			PendingIntent contentIntent = null;
			// From Android 12 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is
			// passed there and 0 before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				contentIntent = PendingIntent.getActivity(context, 0, logonIntent, PendingIntent.FLAG_IMMUTABLE);
			} else {
				contentIntent = PendingIntent.getActivity(context, 0, logonIntent, 0);
			}

			// From Android O a notification needs a channel. The reenter_password channel is
			// created just before notify, and recreating an existing channel is harmless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				Notification notification = new Notification.Builder(context, "reenter_password")
						.setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
						.setWhen(System.currentTimeMillis())
						.setTicker(LogonTranslations.reenterPassword())
						.setContentTitle(LogonTranslations.reenterPassword())
						.setContentText(LogonTranslations.reenterPassword())
						.setContentIntent(contentIntent)
						.build();


				notification.flags = Notification.FLAG_AUTO_CANCEL;
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				String id="reenter_password";
				NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription("Channel description");
				notificationManager.createNotificationChannel(channel);
				notificationManager.notify(R.id.notify_reenter_password, notification);
			}else{
				// Below Jelly Bean no notification is posted at all.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Notification notification = new Notification.Builder(context)
							.setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
							.setWhen(System.currentTimeMillis())
							.setTicker(LogonTranslations.reenterPassword())
							.setContentTitle(LogonTranslations.reenterPassword())
							.setContentText(LogonTranslations.reenterPassword())
							.setContentIntent(contentIntent)
							.build();
							notification.flags = Notification.FLAG_AUTO_CANCEL;


					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(R.id.notify_reenter_password, notification);
				}
			}
		}
	}

	/**
	 * Known API codes map to translated texts. Other codes return e.toString(), which includes the
	 * class name. A BaseFlinkException with a cause gets a connection-specific text; all else
	 * falls back to getMessage(), which may be null.
	 */
	public static CharSequence getErrorMessage(Context context, Exception e) {
		if (e instanceof ApiException) {
			ApiException ex = (ApiException)e;
			switch(ex.getCode()) {
			case 110:
				return ApiTranslations.apiError110();
			case 111:
				return ApiTranslations.apiError111();
			case 112:
				return ApiTranslations.apiError112();
			case 100:
				return ApiTranslations.apiError100(context);
			case 101:
				return ApiTranslations.apiError101(context);
			default:
				return e.toString();
			}
		} else if (e instanceof BaseFlinkException && ((BaseFlinkException)e).getCause() != null) {
			Throwable cause = ((BaseFlinkException)e).getCause();
			// ConnectException is a subclass of IOException, so it must be tested first. It is
			// then split by whether any network is up: an active link gives the no-connection
			// text, and no link asks to turn the modem on.
			if (cause instanceof ConnectException) {
				if (isOnline(context)) {
					return ApiTranslations.errorNoConnection(context);
				}
				else {
					return ApiTranslations.errorTurnOnModem(context);
				}
			} else if (cause instanceof IOException ) {
				return ApiTranslations.errorApprovalInterrupted(context);	
			}
		}

		return e.getMessage();
	}
	
	/**
	 * True only for a BaseFlinkException whose cause is an IOException, ConnectException included.
	 * Null and every other exception give false.
	 */
	public static boolean isNetworkException(Exception e) {
		if (e != null) {
			if (e instanceof BaseFlinkException) {
				if (((BaseFlinkException) e).getCause() != null) {
					if (((BaseFlinkException) e).getCause() instanceof IOException) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Hides the soft keyboard using the window token of the activity's content view. A missing
	 * view, service or token does nothing, and failures are only logged.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			View view = activity.findViewById(android.R.id.content);
			if (view == null) {
				return;
			}
			InputMethodManager imm=(InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			IBinder iBinder = view.getApplicationWindowToken();
			if (imm != null && iBinder != null) {
				imm.hideSoftInputFromWindow(iBinder,0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
	
	/**
	 * Same as hideKeyboard, but uses the window token of the given view, which lets callers pass a
	 * view other than the content root.
	 */
	public static void hideKeyboardViewVersion(Activity activity, View view) {
		if (view == null) {
			return;
		}
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			IBinder iBinder = view.getApplicationWindowToken();
			if (imm != null && iBinder != null) {
				imm.hideSoftInputFromWindow(iBinder, 0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
	
	public static void showKeyboard(Activity activity) {
		try {
			hideKeyboard(activity); // in case if was in particular state
			InputMethodManager imm=(InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// toggleSoftInput flips the current state, so the hide above makes this toggle
				// always open the keyboard rather than close one already shown.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
	
	/**
	 * Returns null if the package's own info cannot be found, so callers must handle null.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Could not find versionName", e);
		}
		return null;
	}	
	
	/**
	 * Returns 0 if the package's own info cannot be found.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Could not find versionCode", e);
		}
		return 0;
	}	

	public static boolean isToday(long date) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int today = cal.get(Calendar.DAY_OF_MONTH);		
		// Today's year, month and day are read before the calendar is moved to the given time.
		// Both sides use the default time zone.
		cal.setTimeInMillis(date);
		// Compares year, month and day of the month.
		if (cal.get(Calendar.DAY_OF_MONTH) == today && cal.get(Calendar.MONTH) == month
				&& cal.get(Calendar.YEAR) == year) {
			return true;
		}

		return false;    	
	}

	/**
	 * Always formats in UTC with a literal Z, for example 0 becomes 1970-01-01T00:00:00.000Z. A
	 * new SimpleDateFormat per call avoids sharing that class across threads, since it is not
	 * thread-safe.
	 */
	public static String dateToJSONString(long value) {
		Date date = new Date(value);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");			
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);		
	}
	
	/**
	 * Logs heap figures. The value after the first label is totalMemory minus freeMemory, the heap
	 * currently in use; then the current heap size and the maximum the runtime allows.
	 */
	public static void memory() {
		final Runtime runtime = Runtime.getRuntime();
        final long freeMemory = runtime.freeMemory();
        final long totalMemory = runtime.totalMemory();
        final long maxMemory = runtime.maxMemory();
                
        StringBuilder mess = new StringBuilder();
        mess.append("Memory: free:");
        mess.append(decimalFormat.format(totalMemory - freeMemory));
        mess.append(" total:");
        mess.append(decimalFormat.format(totalMemory));
        mess.append(" max:");
        mess.append(decimalFormat.format(maxMemory));

		Log.i("Utils", mess.toString());
	}
	
	/**
	 * Inclusive tolerance used by closeToZero, and also added before rounding in
	 * StringToDoubleToStringRounded.
	 */
	private static final double CLOSE_TO_ZERO = 1E-8;
	/**
	 * Null counts as zero. Example: 1E-8 gives true and 2E-8 gives false.
	 */
	public static boolean closeToZero(Double def) {
		if (def == null) {
			return true;
		}
		return (Math.abs(def) <= CLOSE_TO_ZERO);
	}
	
	/**
	 * Examples: "05" and "00" give true, "0.5", "0,5" and "0" give false, "-05" gives true, "-0.5"
	 * and "-0" give false. A null value throws.
	 */
	public static boolean hasLeadingZero(String value) {
		if (value.length() > 1 && value.substring(0, 1).equals("0")) {
			// Skip decimal point
			if (!value.substring(1,2).equals(".") && !value.substring(1,2).equals(",")) {
				return true;
			}
		} else if (value.length() > 2 && value.substring(0, 2).equals("-0")) {
			// Skip decimal point
			if (!value.substring(2,3).equals(".") && !value.substring(2,3).equals(",")) {
				return true;
			}
		}	
		
		return false;
	}	
	/**
	 * Shared by every memory() call; its grouping is changed only by the constructor.
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat();

	
	/**
	 * Accepts a comma or a point as decimal separator. Null, unparsable input, or a negative
	 * decNumbers that breaks the format pattern all give "".
	 */
	public static String StringToDoubleToStringRounded(String s, int decNumbers) {
		
		try {	    			
			Double def = Double.valueOf(s.replace(',','.'));
    		// Nudges values whose binary form sits just below a half: 2.675 is stored as
    		// 2.67499999..., which "%.2f" gives as 2.67, while 2.67500001 gives 2.68.
    		def += CLOSE_TO_ZERO;
    		
    		String format = "%." + String.valueOf(decNumbers) + "f";
			// String.format uses the default locale, so the output separator can be a comma even
			// when the input used a point.
			String value = String.format(format, def);
			return value;
   		} catch (Exception ex) {
			return "";
   		}
	}
	
	/**
	 * Replaces every filter already on the field with this single length limit.
	 */
	public static void setMaxLengthInputFilter(EditText address, int MAXLENGTH) {
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(MAXLENGTH);
		address.setFilters(FilterArray);			
	}
	
	
	/**
	 * From Honeycomb the non-exclusive form starts an IMMEDIATE transaction, which still lets
	 * readers proceed under write-ahead logging. Callers must pair this with
	 * setTransactionSuccessful and endTransaction as usual for SQLiteDatabase.
	 */
	public static void FLinkBeginTransaction() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			FlinkApplication.getDB().beginTransaction();
		} else {			
			FlinkApplication.getDB().beginTransactionNonExclusive();
		}		
	}
	
	public static void backupDatabase() throws IOException
	{
		FlinkApplication.getDB().getPath();

		// The input stream is opened outside the try below, so a missing database file throws
		// FileNotFoundException to the caller, while errors during the copy are swallowed.
		File file = new File("/data/data/com.evvidor.flink/databases/com.evvidor.flink.db");
		// Open the main inputStream to read from it
		FileInputStream inputStream = new FileInputStream(file);
		// Set the folder in the SD card
		
		String sdState = android.os.Environment.getExternalStorageState();
		File sdDir = android.os.Environment.getExternalStorageDirectory();
		String sSDPath = sdDir.toString();
		// myDir and myFile are created but the copy goes to the Downloads folder of the app's own
		// external files, which other apps can't read.
		File myDir = new File(sSDPath + "/files");

		myDir.mkdirs();
		String filename = "com.evvidor.flink.db3";
		File myFile = new File(myDir, filename);

		// App-specific external Downloads directory; the copy is named com.evvidor.flink.db3.
		File externalStorageDir = FlinkApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

		File myFile2 = new File(externalStorageDir, filename);



		try {
			OutputStream myOutput = new FileOutputStream(myFile2);

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int length;

			// While there is still data being read from the InputStream
			// write it to the memory card
			while ((length = inputStream.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}            
			// Close the InputStream
			myOutput.flush();
			myOutput.close();
			inputStream.close();

		} catch (Exception e) {

		}        
	}

	
	/**
	 * Zeroing the stored ids makes the next setNeedUpdateFlags call treat any positive server id
	 * as newer.
	 */
	public static void clearNotifyCounters(Context mcontext) {
		FLinkSettings.setMasterDataNotifyID(mcontext, 0L);
		FLinkSettings.setMessageNotifyID(mcontext, 0L);
		FLinkSettings.setTripNotifyID(mcontext, 0L);
	}
	
	/**
	 * For each of master data, trips and messages: when its force flag is false, the need-update
	 * flag is set exactly when the server id exceeds the stored id. When its force flag is true
	 * the existing flag is left untouched. The stored ids themselves are not updated here.
	 */
	public static void setNeedUpdateFlags(Context mcontext, 
			boolean MasterDataIsNeedUpdateForce, long NotifyMasterData,
			boolean TripDataIsNeedUpdateForce, long NotifyTripData,
			boolean MessageIsNeedUpdateForce, long NotifyMessage) {

		if (!MasterDataIsNeedUpdateForce) {					
			// Example: stored 5 and server 7 sets true; server 5 or 4 sets false.
			if (NotifyMasterData   > FLinkSettings.getMasterDataNotifyID(mcontext)) {
				SyncSettings.setIsNeedUpdateMaterData(mcontext, true);
			} else {
				SyncSettings.setIsNeedUpdateMaterData(mcontext, false);					
			}
		}
		
		if (!TripDataIsNeedUpdateForce) {
			if (NotifyTripData     > FLinkSettings.getTripNotifyID(mcontext)) {
				SyncSettings.setIsNeedUpdateTripData(mcontext, true);
			} else {
				SyncSettings.setIsNeedUpdateTripData(mcontext, false);					
			}
		}
		
		if (!MessageIsNeedUpdateForce) {
			if (NotifyMessage      > FLinkSettings.getMessageNotifyID(mcontext)) {
				SyncSettings.setIsNeedUpdateMessages(mcontext, true);
			} else {
				SyncSettings.setIsNeedUpdateMessages(mcontext, false);					
			}
		}
		
	}


    public static int convertDipToPixels(Context context, float dip) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: density 2.625 and 10 dip give 26.25, plus 0.5 gives 26.75, truncated to 26.
        // Adding 0.5 before the int cast rounds half up for positive values.
        float fpixels = metrics.density * dip;
        int pixels = (int) (fpixels + 0.5f);
        return pixels;
    }

	public static int convertDpToPixel(Context context, float dp){
		Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi is an integer bucket, so 420/160 = 2.625 here. The result can differ slightly
		// from convertDipToPixels when density is not exactly densityDpi/160.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) (px + 0.5);
	}

	public static float convertSpToPixel(Context context, float sp){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// scaledDensity includes the user's font-size setting. The value is returned unrounded.
		float px = sp * (metrics.scaledDensity);
		return px;
	}
	
	/**
	 * Prefixes, compared case-insensitively, for the dotted field format; ORDERLINE is recognised
	 * by getFieldname_From_FieldValue only.
	 */
	private static final String FUZZY_ORDER  = "ORDER";
	private static final String FUZZY_STOP   = "STOP";
	private static final String FUZZY_TRIP   = "TRIP";
	private static final String FUZZY_ORDERLINE   = "ORDERLINE";
	
	/**
	 * Extracts the bare field name. "[orderaddinfo.field_name] = 3M3" and "[Order.3M3]" both give
	 * "3M3". Unrecognised input is returned as is, bracket-stripped only in the dotted branch:
	 * "[Foo.bar]" gives "Foo.bar" and "a.b.c" stays "a.b.c".
	 */
	public static String getFieldname_From_FieldValue(String orig_value) {
		
		// Get data from old format, something like "[orderaddinfo.field_name] = 3M3"
		StringTokenizer tokens = new StringTokenizer(orig_value, "=");
		// StringTokenizer skips empty tokens, so "a==b" still gives two tokens; the field part
		// is trimmed of spaces around the equals sign before matching.
		if (tokens.countTokens() == 2) {
			String value_1 = tokens.nextToken(); // [orderaddinfo.field_name]
			String value_2 = tokens.nextToken(); // 3M3					
			value_1 = value_1.trim();
			value_2 = value_2.trim();
			// Only these add-info prefixes are stripped. An equals-form with any other left side
			// returns the whole original string, brackets included.
			if (value_1.equalsIgnoreCase("[orderaddinfo.field_name]") || value_1.equalsIgnoreCase("orderaddinfo.field_name") ||
				value_1.equalsIgnoreCase("[stopaddinfo.field_name]")  || value_1.equalsIgnoreCase("stopaddinfo.field_name") 	||
				value_1.equalsIgnoreCase("[tripaddinfo.field_name]")  || value_1.equalsIgnoreCase("tripaddinfo.field_name") 	||
				value_1.equalsIgnoreCase("[orderlineaddinfo.field_name]")  || value_1.equalsIgnoreCase("orderlineaddinfo.field_name")) {
				orig_value = value_2;
			}
		} else {
			// Handle new format, something like "Order.3M3", "[Order.3M3]" etc	
			if (orig_value.startsWith("[") && orig_value.endsWith("]")) {
				// The inner text runs up to the last closing bracket, so "[Stop.X]" becomes
				// "Stop.X".
				orig_value = orig_value.substring(1, orig_value.lastIndexOf("]"));
			}

			// Exactly one dot is required. "Order.3M3" splits into two parts, while "Order.3.M3"
			// gives three and is left unchanged.
			String []new_format = orig_value.split("\\.");
			if (new_format.length == 2) {
				String value_1 = new_format[0]; // Order, Stop, Trip, OrderLine
				String value_2 = new_format[1]; // 3M3
				if (value_1.equalsIgnoreCase(FUZZY_ORDER)) {
					orig_value = value_2;
				} else if (value_1.equalsIgnoreCase(FUZZY_STOP)) {
					orig_value = value_2;
				} else if (value_1.equalsIgnoreCase(FUZZY_TRIP)) {
					orig_value = value_2;
				}  else if (value_1.equalsIgnoreCase(FUZZY_ORDERLINE)) {
					orig_value = value_2;
				}
			}
		}	
		
		return orig_value;
	}		
	
	/**
	 * Looks up an add-info value for the given ids by field reference. Old form:
	 * "[stopaddinfo.field_name] = X" reads StopDAO for stopId. Dotted form: "Trip.X" reads TripDAO
	 * for tripId. Anything unmatched in the dotted branch is looked up whole as an order field.
	 */
	public static String getValue_from_Fieldname(String orig_value, long tripId, long stopId, long orderId) {
		
		// Get data from old format, something like "[orderaddinfo.field_name] = 3M3"
		StringTokenizer tokens = new StringTokenizer(orig_value, "=");
		// In the equals-form, only order, stop and trip prefixes are resolved. Any other left
		// side, orderlineaddinfo included, returns null without the order fallback below.
		if (tokens.countTokens() == 2) {
			String value_1 = tokens.nextToken(); // [orderaddinfo.field_name]
			String value_2 = tokens.nextToken(); // 3M3					
			value_1 = value_1.trim();
			value_2 = value_2.trim();
			if (value_1.equalsIgnoreCase("[orderaddinfo.field_name]") || value_1.equalsIgnoreCase("orderaddinfo.field_name")) {
				String valueStr = OrderDAO.getOrderAddInfo_FieldValue(orderId, value_2);
				return valueStr;
			} else if (value_1.equalsIgnoreCase("[stopaddinfo.field_name]")  || value_1.equalsIgnoreCase("stopaddinfo.field_name")) {
				String valueStr = StopDAO.getStopAddInfo_FieldValue(stopId, value_2);
				return valueStr;					
			} else if (value_1.equalsIgnoreCase("[tripaddinfo.field_name]")  || value_1.equalsIgnoreCase("tripaddinfo.field_name")) {
				String valueStr = TripDAO.getTripAddInfo_FieldValue(tripId, value_2);
				return valueStr;					
			}
			return null;
		} else {
			// Handle new format, something like "Order.3M3", "[Order.3M3]" etc
			if (orig_value.startsWith("[") && orig_value.endsWith("]")) {
				orig_value = orig_value.substring(1, orig_value.lastIndexOf("]"));
			}

			// ORDERLINE and unknown prefixes fall through to the order lookup with the whole
			// bracket-stripped string as field name.
			String []new_format = orig_value.split("\\.");
			if (new_format.length == 2) {
				String value_1 = new_format[0]; // Order, Stop, Trip
				String value_2 = new_format[1]; // 3M3
				if (value_1.equalsIgnoreCase(FUZZY_ORDER)) {
					String valueStr = OrderDAO.getOrderAddInfo_FieldValue(orderId, value_2);
					return valueStr;
				} else if (value_1.equalsIgnoreCase(FUZZY_STOP)) {
					String valueStr = StopDAO.getStopAddInfo_FieldValue(stopId, value_2);
					return valueStr;
				} else if (value_1.equalsIgnoreCase(FUZZY_TRIP)) {
					String valueStr = TripDAO.getTripAddInfo_FieldValue(tripId, value_2);
					return valueStr;
				}		    							
			}
		}
		
		// otherwise the whole value is taken as an order field name
		String valueStr = OrderDAO.getOrderAddInfo_FieldValue(orderId, orig_value);
		return valueStr;		
	}	
	
	/**
	 * Counts the OrderAddInfo rows with the given field name and value
	 * that belong to the given trip, stop or order.
	 * 
	 * @param mcontext
	 * @param table                        - Trips, Stops, OrderList
	 * @param id                           - row id of the trip, stop or order
	 * @param field_name                   - field name to look for
	 * @param field_value                  - field value to look for, "*" matches any non-empty value
	 * 
	 * @return value                       - 0 (value not exists)
	 *                                       n (value exists)
	 * 
	 */
	public static int QueryCount(Context mcontext, String table, long id, String field_name, String field_value){
	    	// Returns the number of joined rows, not distinct orders, so the count rises with each
	    	// add-info row reached through each OrderList link. Any table name other than the
	    	// three listed leaves the query parts null, and an exception from the query yields 0.
	    	int value = 0;
	    	String sql = null;
	    	String sql_table = null;
	    	String []selectionArgs = null;
	    	String columns[] = null;

	    	if (table.equals("Trips")) {
	    		columns = new String[] {
	                    "OrderAddInfo.field_value"};
	    		
	    		if (field_value.equals("*")) {
	    			// LIKE '_%' needs at least one character, so it matches any non-empty value
	    			// and never NULL.
	    			sql = "Trips._id = ? AND OrderAddInfo.field_name = ? AND OrderAddInfo.field_value LIKE '_%'";
	    	    	selectionArgs = new String[] {String.valueOf(id), field_name};
	    		} else {
	    	    	sql = "Trips._id = ? AND OrderAddInfo.field_name = ? AND OrderAddInfo.field_value = ?";
	    	    	selectionArgs = new String[] {String.valueOf(id), field_name, field_value};	    			
	    		}	    		
		    				    	
		    	// Walks trip to stops to order-list rows to orders to add-info, so every order on
		    	// every stop of the trip is searched.
		    	sql_table = "Trips" +
		    			" INNER JOIN Stops ON Trips._id = Stops.Trips_row_id" +
				        " INNER JOIN OrderList ON Stops._id = OrderList.Stops_row_id" +               
				        " INNER JOIN Orders ON OrderList.Orders_row_id = Orders._id" + 
				        " INNER JOIN OrderAddInfo ON Orders._id =  OrderAddInfo.Orders_row_id ";		    	
	    	} else if (table.equals("Stops")) {
	    		columns = new String[] {
	                    "OrderAddInfo.field_value"};
	    		
	    		if (field_value.equals("*")) {
	    			sql = "Stops._id = ? AND OrderAddInfo.field_name = ? AND OrderAddInfo.field_value LIKE '_%'";
	    	    	selectionArgs = new String[] {String.valueOf(id), field_name};
	    		} else {
	    	    	sql = "Stops._id = ? AND OrderAddInfo.field_name = ? AND OrderAddInfo.field_value = ?";
	    	    	selectionArgs = new String[] {String.valueOf(id), field_name, field_value};	    			
	    		}	    		
		    					    	
		    	sql_table = "Stops" +
		    			" INNER JOIN OrderList ON OrderList.Stops_row_id = Stops._id" +
		    			" INNER JOIN Orders ON Orders._id = OrderList.Orders_row_id" + 
		    			" INNER JOIN OrderAddInfo ON Orders._id = OrderAddInfo.Orders_row_id ";
		    				    	
	    	} else if (table.equals("OrderList")) {
	    		
	    		columns = new String[] {
	                    "OrderAddInfo.field_value"};
	    		
	    		if (field_value.equals("*")) {
	    			sql = "Orders._id = ? AND OrderAddInfo.field_name = ? AND OrderAddInfo.field_value LIKE '_%'";
	    	    	selectionArgs = new String[] {String.valueOf(id), field_name};
	    		} else {
	    	    	sql = "Orders._id = ? AND OrderAddInfo.field_name = ? AND OrderAddInfo.field_value = ?";
	    	    	selectionArgs = new String[] {String.valueOf(id), field_name, field_value};	    			
	    		}	    		
		    					    	
		    	sql_table = "OrderList" +
		    			" INNER JOIN Orders ON Orders._id = OrderList.Orders_row_id" +
		    			" INNER JOIN OrderAddInfo ON Orders._id = OrderAddInfo.Orders_row_id ";

	    		
	    	}

	    	Cursor refCur = null;
	    	
	    	try {
	    		refCur = DatabaseUtils.query(sql_table, columns,
	      				sql, selectionArgs, null);
	    		
	    		// The return inside the try still runs the finally block, which closes the cursor.
	    		if (refCur == null) {
		    		return 0;
		    	}
	    		
	    		value = refCur.getCount();
	    		
	    	} catch (Exception ex) {	  	       
				Log.d("xx","yy");
			} finally {	    	  
		    	// Runs on every path, including the early return and a swallowed exception.
		    	DataBaseHelper.closeCursor(TAG, refCur);				    	 
			}
			     
	    	return value;
	    }
		
		/**
		 * Returns false when the warehouse setting is "1". Otherwise it returns true when no
		 * alert-day limit is set, or when TimeSpanUtils.CheckDates accepts the stored first-trip
		 * date against today plus TripAlertDays.
		 */
		public static boolean showNotificationOrToast_TripAlert(Context context, boolean resetFalg) {											
			if (FLinkSettings.getWarehouse(context).equals("1")) {
				return false;				
			}
						
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context );    		    		   		
			// The large default is used when no first-trip time has been stored yet.
			long trip_firstDateLong = prefs.getLong(FIRST_TRIP_DATETIME_INS, 9999999999L);
			
			// Converts the stored seconds to milliseconds before TimeSpanUtils.getDate formats it.
			long orderistDateTimeDay = trip_firstDateLong*1000;
			String OrderDefaultStringDate = TimeSpanUtils.getDate(orderistDateTimeDay);
			String ToDayDateWithOut1stCharacter = TimeSpanUtils.getToDay();

			// Get TripAlertDays
			int TripAlertDays = -1;
			ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
			 
			if (parametersDTO != null) {
				// Left at -1 when parameters are not loaded, which makes the method return true
				// below.
				TripAlertDays = parametersDTO.tripAlertDays;
				
			}
				    		
			// The reset happens after the stored value was read, so this call still uses the old
			// date and only later calls see the default. commit writes synchronously.
			if (resetFalg) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putLong(FIRST_TRIP_DATETIME_INS, 9999999999L);
				editor.commit();
			}
					    		
			if (TripAlertDays < 0) {
				return true;
			} else {
								
				// The reference date is today moved by TripAlertDays days; CheckDates decides
				// whether the first-trip date qualifies against it.
				Date DateT = TimeSpanUtils.getDateAddDays(TimeSpanUtils.getDate(ToDayDateWithOut1stCharacter), TripAlertDays);
				boolean OrderIsInDaysToBeforeAndTodayToAfterTripAlertDays = TimeSpanUtils.CheckDates(OrderDefaultStringDate, DateT);		
				if (OrderIsInDaysToBeforeAndTodayToAfterTripAlertDays) {
					return true; 
				}
			}
			return false;
		}
		
		 /**
		  * Returns null when the line has no content map, the key is absent, or the text is not a
		  * number. The parse exception for a missing key or a bad value is swallowed.
		  */
		 public static Double getPrefillNumber(OrderLineDTO orderLineDTO, String prefillNumberKey) {
			 
			 Double PrefillNumber = null;
			 
			 if (orderLineDTO.content != null) {
				 String PrintNumberString = orderLineDTO.content.get(prefillNumberKey);
			    	
				 try {
					// Double.parseDouble trims whitespace and accepts forms like "1e3", but
					// rejects a comma decimal such as "1,5".
					PrefillNumber = Double.parseDouble(PrintNumberString);
				 } catch (Exception ex) {						
				 }
			 } 
				 
			 return PrefillNumber;
		 }
		 
		 /**
		  * GCMRegistrar.checkDevice throws when the device cannot use the service, so any
		  * exception here means false.
		  */
		 public static boolean deviceHasGSF(Context context) {
			 try {
				 GCMRegistrar.checkDevice(context);
				 return true;
			 } catch (Exception ex) {
				 return false;
			 }
		 }
				
		 /**
		  * Example: ("42", 5, '0') gives "00042". A string already at or over the length is
		  * returned unchanged, never truncated. A null string throws.
		  */
		 public static String leftPad(String originalString, int length, char padCharacter) {
			 String paddedString = originalString;
			 int missingCharacters = length - originalString.length();
			 int i = 0;
			 
			 // Do not pad an originalString which exceeds the to pad to length.
			 if (missingCharacters < 0) {
				 return paddedString;
			 }
			 
			 StringBuffer padding = new StringBuffer(missingCharacters);
			 while (i < missingCharacters) {
				 padding.append(padCharacter);
				 i++;
			 }
			 
			 paddedString = padding.append(originalString).toString();
			 
			 return paddedString;
		}
		
		public static void setServerAction(Context mcontext, int actions, String errMessage) {
			boolean login_status;
			
			try {
				
				/**
				 * login_status - true if an access token is stored
				 */
				if(FLinkSettings.getAccessToken(mcontext) != null){
					// Only null counts as logged out. An empty token, as set by
					// invalidAccessTokenNotification, still counts as logged in here.
					login_status = true;
				} else {
					login_status = false;
				}
				
				Log.d("TAG_SERVERACTION", "Login status: " + String.valueOf(login_status));
	            // All work sits inside the try, so a failure in a notification or in starting the
	            // logoff is logged and not thrown to the caller.
	            switch(actions) {	            
		            case SERVER_ACTION_NOTHING_TO_DO:
		            	Log.d("TAG_SERVERACTION", "SERVER_ACTION_NOTHING_TO_DO");
		            	// Removes the version notification and clears the newer-version flag.
		            	ClearServerActionNotification(mcontext, R.id.notify_server_action_version);
		            	break;
		            	 		            
		            case SERVER_ACTION_LOGOFF_MISSING_LICENCE:
		            	Log.d("TAG_SERVERACTION", "SERVER_ACTION_LOGOFF_MISSING_LICENCE");
		            	if(login_status){
		            		NotifyServerAction(mcontext, actions);
		            		// The ProgressDialogInterface implementation ignores every callback,
		            		// so the logoff runs without any dialog or result handling. The
		            		// notification is posted before the logoff starts.
		            		new LogoffProgressTask(mcontext, new ProgressDialogInterface() {
								
								@Override
								public void showProgressDialog(CharSequence title,
										CharSequence message) {
									// Do nothing, silent logoff
									
								}
								
								@Override
								public void onProgressDialogTaskFinished(int result){
									// Do nothing, silent logoff
									
								}
								
								@Override
								public void showAlertDialog(CharSequence title, CharSequence message) {
									// Do nothing, silent logoff
									
								}
								
								@Override
								public void hideProgressDialog() {
									// Do nothing, silent logoff
									
								}
							}).execute();
		            	}	
		            	break;
		            case SERVER_ACTION_LOGOFF_DISPACTHER:
		            	Log.d("TAG_SERVERACTION", "SERVER_ACTION_LOGOFF_DISPACTHER");
		            	if(login_status){
		            		NotifyServerAction(mcontext, actions);
		            		new LogoffProgressTask(mcontext, new ProgressDialogInterface() {

								@Override
								public void showProgressDialog(CharSequence title,
										CharSequence message) {
									// Do nothing, silent logoff

								}

								@Override
								public void onProgressDialogTaskFinished(int result){
									// Do nothing, silent logoff

								}

								@Override
								public void showAlertDialog(CharSequence title, CharSequence message) {
									// Do nothing, silent logoff

								}

								@Override
								public void hideProgressDialog() {
									// Do nothing, silent logoff

								}
		            		}).execute();
		            	}	
		            	break;	
		            case SERVER_ACTION_LOGOFF_VERSION_TO_OLD:
		            	Log.d("TAG_SERVERACTION", "SERVER_ACTION_LOGOFF_VERSION_TO_OLD");
		            	// When logged in, the user is told and logged off. When not logged in,
		            	// only the notify-level version message is posted, because there is no
		            	// session to end.
		            	if (login_status) {		            		
		            		NotifyServerAction(mcontext, actions);		            	
		            		new LogoffProgressTask(mcontext, new ProgressDialogInterface() {
								
								@Override
								public void showProgressDialog(CharSequence title,
										CharSequence message) {
									// Do nothing, silent logoff
									
								}
								
								@Override
								public void onProgressDialogTaskFinished(int result){
									// Do nothing, silent logoff
									
								}
								
								@Override
								public void showAlertDialog(CharSequence title, CharSequence message) {
									// Do nothing, silent logoff
									
								}
								
								@Override
								public void hideProgressDialog() {
									// Do nothing, silent logoff
									
								}
		            		}).execute();		            	
		            	} else {
		            		NotifyServerAction(mcontext, SERVER_ACTION_NOTIFY_VERSION_TO_OLD);
		            	}
		            	break;
		            case SERVER_ACTION_NOTIFY_VERSION_TO_OLD:
		            	Log.d("TAG_SERVERACTION", "SERVER_ACTION_NOTIFY_VERSION_TO_OLD");
		            	NotifyServerAction(mcontext, actions);
		            	break;	            		            
		            default:
		            	break;
	            }	            				        	           
	            
			} catch (Exception ex) {
				Log.e(TAG, "Exception in setServerAction, " + ex.toString(), ex);
			}
		}
		
		/**
		 * Posts one notification for the action. The logoff codes 10 and 100 share the logoff id
		 * and have no tap action. Codes 200 and 300 share the version id, open the package's store
		 * page via a view intent, and set the newer-version flag. Below Jelly Bean nothing is
		 * posted.
		 */
		private static void NotifyServerAction(Context mContext, int actions){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}
    		
    		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

	        // The channel id must match the channel created below for Android O and later, or the
	        // notification would not be shown there.
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "com.evvidor.flink.serveraction");
	                		
			// The build() calls inside these chains discard their result; what matters is that the
			// builder is filled, and it is built again at notify time.
			if(actions == SERVER_ACTION_LOGOFF_MISSING_LICENCE){
				builder
				.setContentTitle(ServerActionTranslations.get_missing_license_notification_title(mContext))
				.setContentText(ServerActionTranslations.get_missing_license_notification_content(mContext))
				.setColorized(true)
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
				.setSmallIcon(R.drawable.ic_flink_version_alarm_notification)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setColor(Color.BLUE)
				.build();
			}	                
			
			if(actions == SERVER_ACTION_LOGOFF_DISPACTHER){
				builder
				.setContentTitle(ServerActionTranslations.get_logoff_dispacther_notification_title(mContext))
				.setContentText(ServerActionTranslations.get_logoff_dispacther_notification_content(mContext))
				.setColorized(true)
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
				.setSmallIcon(R.drawable.ic_flink_version_alarm_notification)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setColor(Color.BLUE)
				.build();
			}	                
			              
			// Default id for codes 10 and 100. Both share it, so a later logoff notification
			// replaces an earlier one.
			int notification_id = R.id.notify_server_action_logoff;
			// Both version codes use the same texts except that 300 picks the notify variants and
			// 200 the logoff variants, and both post under the version id.
			if(actions == SERVER_ACTION_LOGOFF_VERSION_TO_OLD  || actions == SERVER_ACTION_NOTIFY_VERSION_TO_OLD){
				
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.evvidor.flink"));
				PendingIntent contentIntent = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				} else {
					contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
				}
				
				String conentTitle = ((actions == SERVER_ACTION_NOTIFY_VERSION_TO_OLD)?
						ServerActionTranslations.get_notify_ver_to_old_notification_title(mContext):
						ServerActionTranslations.get_logoff_ver_to_old_notification_title(mContext));
				
				String conentSubText = ((actions == SERVER_ACTION_NOTIFY_VERSION_TO_OLD)?
						ServerActionTranslations.get_notify_ver_to_old_notification_subtitle(mContext):
						ServerActionTranslations.get_logoff_ver_to_old_notification_subtitle(mContext));
				
				String conentContent = ((actions == SERVER_ACTION_NOTIFY_VERSION_TO_OLD)?
						ServerActionTranslations.get_notify_ver_to_old_notification_content(mContext):
						ServerActionTranslations.get_logoff_ver_to_old_notification_content(mContext));	
				// Open F-Link store
					
				builder
					.setContentTitle(conentTitle)
					.setContentText(conentContent)					
					.setColorized(true)
					.setSubText(conentSubText)
					.setAutoCancel(true)					
					.setContentIntent(contentIntent)
					.setOnlyAlertOnce(true)
					.setSmallIcon(R.drawable.ic_flink_version_alarm_notification)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
					.setColor(Color.RED)
					.build();
				
				notification_id = R.id.notify_server_action_version;	
				// Stays set until ClearServerActionNotification runs for
				// SERVER_ACTION_NOTHING_TO_DO.
				FLinkSettings.setNewerFlinkVersionNeeded(mContext, true);
			}

			// Created on every call; creating a channel that already exists does not duplicate it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			    CharSequence name = "F-Link Server";
			    int importance = NotificationManager.IMPORTANCE_HIGH;
			    NotificationChannel mChannel = new NotificationChannel("com.evvidor.flink.serveraction", name, importance);
			    mChannel.enableVibration(true);
			    notificationManager.createNotificationChannel(mChannel);
			}
			// Any code not handled above still posts, under the logoff id, a notification with no
			// content set.
			notificationManager.notify(notification_id, builder.build());		    					  		
		}
		
		/**
		 * Cancels the given id and clears the newer-version flag. The flag is written only when it
		 * is set, avoiding a needless settings write.
		 */
		private static void ClearServerActionNotification(Context mContext, int notificationId) {
    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}

    		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    		notificationManager.cancel(notificationId);
    		
    		if (FLinkSettings.getNewerFlinkVersionNeeded(mContext)) {
    			FLinkSettings.setNewerFlinkVersionNeeded(mContext, false);
    		}	    		    							
		}

		/**
		 * True only when the USER field named by HideIfPresent holds exactly "1". Null, empty,
		 * unknown or other values give false.
		 */
		public static boolean HideActivity(Context mcontext, String HideIfPresent) {
			String field_value = getValue_from_Field(mcontext, HideIfPresent);
		
			if (field_value != null) {
				if (field_value.equals("1")) {
					// Hide the activity and return
					return true;
				}
			}
			
			return false; 			
		}
		
		/**
		 * Resolves "USER.name" or "[USER.name]" against the current user's additional info. The
		 * user is looked up by id first and then by name with the same stored id. Returns the
		 * value only when it is non-empty, and null for any other prefix, a missing user or key,
		 * or a swallowed exception.
		 */
		static String getValue_from_Field(Context mcontext, String mfieldName) {
			
			try {
				if(mfieldName == null || mfieldName.isEmpty()){
					return null;
				}
	
				String new_orig_value = mfieldName; 
				if (mfieldName.startsWith("[") && mfieldName.endsWith("]")) {
					new_orig_value = mfieldName.substring(1, mfieldName.lastIndexOf("]"));
				}
	
				String[] new_format = new_orig_value.split("\\.");
	
				if (new_format.length == 2) {
					
					String value_1 = new_format[0]; // USER, STOP, ...
					String value_2 = new_format[1]; // field name
	
					if (value_1.equalsIgnoreCase("USER")) {

						String current_user_id = FLinkSettings.getUserId(mcontext);
						UserDTO myUserDTO = UserDAO.getUserByUserId(current_user_id);
						if (myUserDTO == null){
							myUserDTO = UserDAO.getUserByName(current_user_id);	
						}
						
						if(myUserDTO != null && myUserDTO.additionalInfo != null && myUserDTO.additionalInfo.containsKey(value_2)){
							String value = myUserDTO.additionalInfo.get(value_2);
							if(value != null && !value.isEmpty()){
								return value;
							}
						}
					}
				}
			} catch (Exception ex) {
			}
			
			return null;
		}
		
		/**
		 * Takes a semicolon list such as "[STOP.A];STOP.B" and returns true as soon as one STOP
		 * field of the given stop holds exactly "1" or "true" (case-sensitive). Non-STOP entries
		 * are skipped. A null stop, a null field list or any exception gives false.
		 */
		public static boolean getValue_from_Field(String mfieldName, Stop mStop) {
			
			try {
				List <String> listOfFieldNames = new ArrayList<String>();
				String colsSplit[] = mfieldName.split(";");
				for(String col: colsSplit){
					String new_orig_value = col; 
					if (col.startsWith("[") && col.endsWith("]")) {
						new_orig_value = col.substring(1, col.lastIndexOf("]"));
					}
					listOfFieldNames.add(new_orig_value);
				}
				
				for(String FieldName: listOfFieldNames){
					String[] new_format = FieldName.split("\\.");
		
					if (new_format.length == 2) {
		
						String value_1 = new_format[0]; // USER, STOP, ...
						String value_2 = new_format[1]; // field name
		
						if (value_1.equalsIgnoreCase("STOP")) {
						
							if(mStop != null){
								String value = StopDAO.getStopAddInfo_FieldValue(mStop.rowId, value_2);
								if(value != null){
									if(value.equals("1") || value.equals("true")){
										return true;
									} 
								}
							}
						}
					}
				}
			} catch (Exception ex) {
			}
			return false;
		}
		
		/**
		 * True when the photos' requiredif text starts with exactly "HIDE" in upper case: "HIDE_X"
		 * gives true, while "hide" and "HID" give false.
		 */
		public static boolean HideTabIfNotPresent(OctivityAdditionalInfoDTO additionalInfo) {
			String source = additionalInfo.photos.requiredif;
			String word = "";
			
			if(source.length() >= 4){
				word = source.substring(0,4);	
			}				
			if("HIDE".equals(word)) return true;
			return false;
		}
		
		/**
		 * Same test on a plain value, with null or empty giving false; "HIDEIFNOT" gives true.
		 */
		public static boolean HideTabIfNotPresent(String FieldValue) {
			
			if(FieldValue == null || FieldValue.isEmpty()){
				return false;
			}
			
			String word = "";
			if(FieldValue.length() >= 4){
				word = FieldValue.substring(0,4);	
			}				
			if("HIDE".equals(word)) return true;
			return false;
		}
		
		/**
		 * Exact, case-sensitive match against the semicolon-separated items. split keeps inner
		 * empty items but drops trailing ones, so ("", "A;;B") is true and ("", "A;B;") is false.
		 * A null FieldValue throws.
		 */
		public static boolean ValueInRequiredIf(String FieldValue, String requiredIf) {
			
			if(requiredIf == null || requiredIf.isEmpty()){
				return false;
			}
			
			String splitColVals [] = requiredIf.split(";");
			
			for(String col: splitColVals){
				if(FieldValue.equals(col)){
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Same exact match as ValueInRequiredIf, with the same empty-item behavior; ("B", "A;B;C")
		 * gives true.
		 */
		public static boolean StringInList(String FieldValue, String FieldList) {
			
			if(FieldList == null || FieldList.isEmpty()){
				return false;
			}
			
			String splitColVals [] = FieldList.split(";");
			
			for(String col: splitColVals){
				if(FieldValue.equals(col)){
					return true;
				}
			}
			return false;
		}

		/** using to get color icon */
		public static int getColorImage(int statusID) {
			// Only 0 to 2 have icons; any other code, including 3 from setColorImage, gives
			// resource 0.
			switch(statusID) {
				case 0:
					return R.drawable.icon_colorstatus_new;
				case 1:
					return R.drawable.icon_colorstatus_changed;
				case 2:
					return R.drawable.icon_colorstatus_deleted;
				default:
					return 0;
			} 	
		}
		
		/** get status icon */
		public static int getStatusImage(int statusID) {
			// Statuses 1 to 4 have icons; 0 and every other code give resource 0.
			switch(statusID) {					
				case 1:
					return R.drawable.icon_status_started;
				case 2:
					return R.drawable.icon_status_closed;
				case 3:
					return R.drawable.icon_status_deleted;
				case 4:
					return R.drawable.icon_status_rejected;
				default:
					return 0;
			} 	
		}
}
