/*
 * Keeps the app's login, trip, map, enter/leave, temperature-module and customer-list settings in
 * the default SharedPreferences file through static get/set pairs that each take a Context. Plain
 * values map to one key and return a fixed default when the key is absent. Object values are
 * stored as Gson JSON strings. Per-index values add the index to a key prefix and pair with a
 * count stored under its own key. The parameter, GPS and location-debug objects are also held in
 * static fields so repeated reads skip parsing, and their setters and clear keep those fields in
 * line with the file; every write uses commit, so it is on disk before the setter returns.
 */
package com.evvidor.flink.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.GpsDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.location.debug.LocationDebug;

import java.util.Date;
import java.util.List;

/**
 * Has no instance state: every field and method is static, so all callers in the process share the
 * same caches and the same preference file.
 */
public class FLinkSettings {
    /**
     * In-memory copy of the parsed PARAMETER_DTO JSON. Only getParameterDTO fills it and only
     * setParameterDTO and clear reset it. Anything else that edits PARAMETER_DTO in the preference file
     * leaves this copy stale.
     */
    static ParametersDTO __parametersDTO;
    /**
     * Parsed GPS_DTO object. Set by getGpsDTO and setGpsDTO and emptied by clear. Callers get this
     * same instance back, so changing its fields changes what later getGpsDTO calls see, but the
     * stored JSON only changes when setGpsDTO is called.
     */
    private static GpsDTO cachedGpsDTO;
    /**
     * Parsed LOCATION_DEBUG object. It follows the same rules as cachedGpsDTO: one shared
     * instance, written to the file only through setLocationDebug.
     */
    private static LocationDebug cachedLocationDebug;

    /**
     * Values for DEFAULT_NAVIGATION. getDefaultNavigation returns the first of these when nothing
     * has been stored.
     */
    public static final String GOOGLE_NAVIGATION = "GOOGLE_NAVIGATION";
    public static final String BRILABEX_NAVIGATION = "BRILABEX_NAVIGATION";
    public static final String BRILABEX_TRUCK_NAVIGATION = "BRILABEX_TRUCK_NAVIGATION";

    /**
     * Each of these strings is the key inside the preference file. Renaming a value leaves data
     * saved under the old key unread.
     */
    private static final String SERVER_HOST_NAME = "SERVER_HOST_NAME";
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String GPS_DTO = "GPS_DTO";
    private static final String LOCATION_DEBUG = "LOCATION_DEBUG";
    private static final String PARAMETER_DTO = "PARAMETER_DTO";
    /**
     * This field has the same name as the imported DTO class. In the accessors, the bare name
     * means this key string, while DataRequestDTO.class still means the type.
     */
    private static final String DataRequestDTO = "DataRequestDTO";
    private static final String TRIP_LIST_DOWNLOADED_FLAG = "TRIP_LIST_DOWNLOADED_FLAG";
    private static final String STOP_LIST_REFRESH_REQUIRED = "STOP_LIST_REFRESH_REQUIRED";
    private static final String BASIC_PATH = "BASIC_PATH";
    private static final String BASIC_AUTH_PATH = "BASIC_AUTH_PATH";
    private static final String MASTERDATA_ERRORS_LOG = "MASTERDATA_ERRORS_LOG";
    private static final String TRIPDATA_ERRORS_LOG = "TRIPDATA_ERRORS_LOG";
    private static final String CUSTOMER_NO = "CUSTOMER_NO";
    private static final String USER_ID = "USER_ID";
    private static final String GROUP_ID = "GROUP_ID";
    private static final String VEHICLE_ID = "VEHICLE_ID";
    private static final String TRIP = "TRIP";
    private static final String DATE_ID = "DATE_ID";
    private static final String TRAILER_1 = "TRAILER_1";
    private static final String TRAILER_2 = "TRAILER_2";
    private static final String VENDOR = "VENDOR";
    private static final String WAREHOUSE = "WAREHOUSE";
    private static final String LOADED = "LOADED";
    private static final String LOADING = "LOADING";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String LOGON_DATE = "LOGON_DATE";
    private static final String DEFAULT_NAVIGATION = "DEFAULT_NAVIGATION";
    private static final String UNREAD_MESSAGES = "UNREAD_MESSAGES";
    // Hent messageTemplatesDTO
    public static String MESSAGE_TEMPLATES_DTO = "MESSAGE_TEMPLATES_DTO";
    private static final String FLINK_USE_UNSECURE = "FLINK_USE_UNSECURE";
    private static final String FLINK_USE_SAFE_PATH = "FLINK_USE_SAFE_PATH";
    // Hent scanner suffix og barkoderfelt
    public static String SCANNER_SUFFIX = "SCANNER_SUFFIX";
    public static String BARCODE_FIELD = "BARCODE_FIELD";
    // Hent orderlinetype for modtagescan
    public static String MODTAGESCAN_ORDERLINETYPE = "MODTAGESCAN_ORDERLINETYPE";

    // Notification ID'er
    public static String MasterDataNotifyID = "masterDataNotifyID";
    /**
     * Unlike the constants above, this key's text is lowercase camel case, so it cannot clash with
     * the uppercase keys.
     */
    public static String TripNotifyID = "tripNotifyID";
    public static String MessageNotifyID = "messageNotifyID";
    /**
     * Key for one free-form string. getDynamicFieldsList returns an empty string rather than null
     * when nothing is stored.
     */
    public static String DynamicFieldsList = "DynamicFieldsList";

    // Metode til at hente applikationens præferencer/settings
    private static SharedPreferences getPreferences( Context context ) {
        // Every accessor goes through this method, so all keys share the app's default preference
        // file. Pointing this at another file would move every setting at once.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Metode til at fjerne applikationens præferencer/settings
    public static void clear(Context context) {
        // Removes every key in the default preference file, including the login, GPS and
        // temperature settings. The static caches above are emptied as well.
        getPreferences(context).edit().clear().commit();
        // The caches are emptied after the commit, so each getter reloads from the empty file.
        // getGpsDTO and getLocationDebug then create and store fresh default objects, and
        // getParameterDTO returns null.
        __parametersDTO = null;
        cachedGpsDTO = null;
        cachedLocationDebug = null;
    }

    // Serveradresse
    public static String getServerHostName(Context context) {
        // Returns null until a host has been set; no default host is supplied here.
        return getPreferences(context).getString(SERVER_HOST_NAME, null);
    }

    public static void setServerHostName(Context context, String value) {
        getPreferences(context).edit().putString(SERVER_HOST_NAME, value).commit();
    }

    // BasicPath
    public static String getBasicPath(Context context) {
        // Until setBasicPath is called, this returns ApiConstants.path.BASIC_PATH. After clear it
        // returns that constant again.
        return getPreferences(context).getString(BASIC_PATH, ApiConstants.path.BASIC_PATH);
    }

    public static void setBasicPath(Context context, String value) {
        getPreferences(context).edit().putString(BASIC_PATH, value).commit();
    }

    // Basic AuthPath
    public static String getBasicAuthPath(Context context) {
        // Falls back to ApiConstants.path.BASIC_AUTH_PATH in the same way getBasicPath falls back
        // to its constant.
        return getPreferences(context).getString(BASIC_AUTH_PATH, ApiConstants.path.BASIC_AUTH_PATH);
    }

    public static void setBasicAuthPath(Context context, String value) {
        getPreferences(context).edit().putString(BASIC_AUTH_PATH, value).commit();
    }

    // Log til fejl omkring masterData
    public static String getMasterdataErrorsLog(Context context) {
        // Returns null when no log has been stored.
        return getPreferences(context).getString(MASTERDATA_ERRORS_LOG, null);
    }

    public static void setMasterdataErrorsLog(Context context, String value) {
        // Replaces the whole stored log with value and does not append to it. To add an entry, a
        // caller has to read the old text, join the new text to it and write the result back.
        getPreferences(context).edit().putString(MASTERDATA_ERRORS_LOG, value).commit();
    }

    // Log til fejl omkring kørselsdata
    public static String getTripdataErrorsLog(Context context) {
        // Returns null when empty, like the master-data log.
        return getPreferences(context).getString(TRIPDATA_ERRORS_LOG, null);
    }

    public static void setTripdataErrorsLog(Context context, String value) {
        // Overwrites the stored log in the same way setMasterdataErrorsLog does.
        getPreferences(context).edit().putString(TRIPDATA_ERRORS_LOG, value).commit();
    }

    // Læg indstilling ind om safe path
    public static void setUseSafePath( Context context, boolean value)
    {
        // Written under FLINK_USE_SAFE_PATH.
        getPreferences(context).edit().putBoolean(FLINK_USE_SAFE_PATH, value).commit();
    }
    /**
     * Defaults to true when the key is absent, so a fresh or cleared install reports true.
     */
    public static boolean getUseSafePath( Context context ) { return getPreferences(context).getBoolean(FLINK_USE_SAFE_PATH, true);}

    // Læg indstilling ind om sikkerhed
    public static void setCanChangeSecurity( Context context, boolean value)
    {
        // Despite the method name, this writes the FLINK_USE_UNSECURE key. Any code that reads
        // that key directly sees this value.
        getPreferences(context).edit().putBoolean(FLINK_USE_UNSECURE, value).commit();
    }
    /**
     * Reads FLINK_USE_UNSECURE and defaults to true when the key is absent.
     */
    public static boolean getCanChangeSecurity( Context context ) { return getPreferences(context).getBoolean(FLINK_USE_UNSECURE, true);}

    // Enheds ID
    public static long getDeviceId(Context context) {
        // Returns -1 when no device id is stored. Callers can compare against -1 to detect the
        // unregistered case.
        return getPreferences(context).getLong(DEVICE_ID, -1);
    }

    public static void setDeviceId(Context context, long value) {
        getPreferences(context).edit().putLong(DEVICE_ID, value).commit();
    }

    // Kundenr
    public static long getCustomerNo(Context context) {
        // Logs the stored value under the tag SETTINGS, then reads the preference a second time to
        // get the result. The result is -1 when the key is absent.
        Log.d("SETTINGS","-getCustomerNo: "+getPreferences(context).getLong(CUSTOMER_NO, -1));
        return getPreferences(context).getLong(CUSTOMER_NO, -1);
    }

    public static void setCustomerNo(Context context, long value) {
        // The value is logged before it is committed.
        Log.d("SETTINGS","-setCustomerNo: "+value);
        getPreferences(context).edit().putLong(CUSTOMER_NO, value).commit();
    }

    // Bruger-id
    public static String getUserId(Context context) {
        // Returns null when no user has been stored.
        return getPreferences(context).getString(USER_ID, null);
    }

    public static void setUserId(Context context, String value) {
        getPreferences(context).edit().putString(USER_ID, value).commit();
    }

    // Gruppe-ID
    public static String getGroupId(Context context) {
        // Returns null when no group has been stored.
        return getPreferences(context).getString(GROUP_ID, null);
    }

    public static void setGroupId(Context context, String value) {
        getPreferences(context).edit().putString(GROUP_ID, value).commit();
    }

    // Køretøjsid
    public static String getVehicleId(Context context) {
        // Returns null when no vehicle has been stored.
        return getPreferences(context).getString(VEHICLE_ID, null);
    }

    public static void setVehicleId(Context context, String value) {
        getPreferences(context).edit().putString(VEHICLE_ID, value).commit();
    }

    // Kørselsnr
    public static String getTrip(Context context) {
        // Returns null when no trip has been stored.
        return getPreferences(context).getString(TRIP, null);
    }

    public static void setTrip(Context context, String value) {
        getPreferences(context).edit().putString(TRIP, value).commit();
    }

    // Dato
    public static Date getDateId(Context context) {
        // The contains check separates "never set" (null) from a stored time. Without it, an
        // absent key would come back as new Date(0), the epoch, instead of null.
        if (getPreferences(context).contains(DATE_ID)) {
            long time = getPreferences(context).getLong(DATE_ID, 0);
            return new Date(time);
        }
        return null;
    }

    /**
     * Stores the date as epoch milliseconds. A null value removes the key, so getDateId returns
     * null afterwards instead of some default date.
     */
    public static void setDateId(Context context, Date value) {
        if (value != null) {
            getPreferences(context).edit().putLong(DATE_ID, value.getTime()).commit();
        } else {
            getPreferences(context).edit().remove(DATE_ID).commit();
        }
    }

    // Trailer1
    public static String getTrailer1(Context context) {
        // Returns null when no first trailer has been stored.
        return getPreferences(context).getString(TRAILER_1, null);
    }

    public static void setTrailer1(Context context, String value) {
        getPreferences(context).edit().putString(TRAILER_1, value).commit();
    }

    // Trailer2
    public static String getTrailer2(Context context) {
        // Returns null when no second trailer has been stored.
        return getPreferences(context).getString(TRAILER_2, null);
    }

    public static void setTrailer2(Context context, String value) {
        getPreferences(context).edit().putString(TRAILER_2, value).commit();
    }

    // Transportør
    public static String getVendor(Context context) {
        // Returns null when no vendor has been stored.
        return getPreferences(context).getString(VENDOR, null);
    }

    public static void setVendor(Context context, String value) {
        getPreferences(context).edit().putString(VENDOR, value).commit();
    }

    // Lager/afdeling
    public static String getWarehouse(Context context) {
        // Returns null when no warehouse has been stored.
        return getPreferences(context).getString(WAREHOUSE, null);
    }

    public static void setWarehouse(Context context, String value) {
        getPreferences(context).edit().putString(WAREHOUSE, value).commit();
    }

    // Er tur loadet
    public static boolean getTripLoaded(Context context) {
        // LOADED and LOADING are separate keys that both default to false. Nothing in this class
        // makes them exclusive, so both can be true at the same time.
        return getPreferences(context).getBoolean(LOADED, false);
    }

    public static void setTripLoaded(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(LOADED, value).commit();
    }

    // Er tur ved at loade
    public static boolean getTripLoading(Context context) {
        // Kept apart from LOADED, so any change between the two states takes two setter calls and
        // two commits.
        return getPreferences(context).getBoolean(LOADING, false);
    }

    public static void setTripLoading(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(LOADING, value).commit();
    }

    // Acces token
    public static String getAccessToken(Context context) {
        // Returns null when no token is stored. isLoggedIn depends only on this.
        return getPreferences(context).getString(ACCESS_TOKEN, null);
    }

    public static void setAccessToken(Context context, String value) {
        getPreferences(context).edit().putString(ACCESS_TOKEN, value).commit();
        // The token is committed before this call, so code that runs from it reads the new value.
        isLoggedInChanged(context);
    }

    // Parametre fra login samt brugerdata
    public static ParametersDTO getParameterDTO(Context context) {
        // Cache hit: the stored JSON is neither read nor parsed again. The same instance is
        // returned until setParameterDTO or clear empties the cache.
        if (__parametersDTO != null) {
            return __parametersDTO;
        }
        String json = getPreferences(context).getString(PARAMETER_DTO, null);
        if (json == null) {
            // If no parameters were ever stored, or after clear, the result is null and nothing is
            // cached. Every such call reads the file again.
            return null;
        }
        try {
            if (__parametersDTO == null) {
                // Parsing happens here, and a successful result becomes the shared cached
                // instance.
                __parametersDTO = ApiConstants.GSON.fromJson(json, ParametersDTO.class);
            }
            return __parametersDTO;
        } catch (Exception e) {
            // On a parse failure the exception message is logged under the tag HELLO and null is
            // returned. The cache stays empty, so each later call tries to parse the same JSON
            // again.
            Log.d("HELLO", e.getMessage());
            return null;
        }
    }

    public static void setParameterDTO(Context context, ParametersDTO value) {
        // The value is serialized with Gson and the JSON string replaces the previous one.
        getPreferences(context).edit().putString(PARAMETER_DTO, ApiConstants.GSON.toJson(value)).commit();
        // Emptying the cache after the commit makes the next getParameterDTO parse the new JSON.
        // It therefore returns a new object, not the instance passed in here.
        __parametersDTO = null;
    }

    // DataRequestDTO
    public static DataRequestDTO getDataRequestDTO(Context context) {
        // Not cached: each call reads the file and parses it again, so every call returns a
        // separate object.
        String json = getPreferences(context).getString(DataRequestDTO, null);
        if (json == null) {
            return null;
        }
        // Unlike getParameterDTO, this catches nothing, so a Gson parse exception reaches the
        // caller.
        return ApiConstants.GSON.fromJson(json, DataRequestDTO.class);
    }

    public static void setDataRequestDTO(Context context, DataRequestDTO value) {
        // Stores the Gson JSON of value. Callers must call this again after changing an object
        // they got from getDataRequestDTO, because that object is a copy.
        getPreferences(context).edit().putString(DataRequestDTO, ApiConstants.GSON.toJson(value)).commit();
    }

    // Dato for login
    public static Date getLogonDate(Context context) {
        // There is no contains check here, so a missing key gives new Date(0), the epoch, instead
        // of null.
        long time = getPreferences(context).getLong(LOGON_DATE, 0);
        return new Date(time);
    }

    public static void setLogonDate(Context context, Date value) {
        // value must not be null, because getTime is called on it. There is no removal branch like
        // the one in setDateId.
        getPreferences(context).edit().putLong(LOGON_DATE, value.getTime()).commit();
    }

    // GPS
    public static GpsDTO getGpsDTO(Context context) {
        // After the first successful call, this returns the cached instance without reading the
        // file.
        if (cachedGpsDTO != null) {
            return cachedGpsDTO;
        }
        String json = getPreferences(context).getString(GPS_DTO, null);
        // Gson returns null for a null JSON string, so a missing GPS_DTO key leads to the branch
        // below.
        cachedGpsDTO = ApiConstants.GSON.fromJson(json, GpsDTO.class);
        if (cachedGpsDTO == null) {
            // Creates a default GpsDTO and saves it through setGpsDTO. That call sets the cache
            // and commits its JSON, so the next call returns this same instance.
            setGpsDTO(context, cachedGpsDTO = new GpsDTO());
            return cachedGpsDTO;
        }
        return cachedGpsDTO;
    }

    public static void setGpsDTO(Context context, GpsDTO value) {
        // The cache is set before the write, so a caller that reads in between already gets the
        // new value. If value is null, the next getGpsDTO reads and parses the stored JSON again.
        cachedGpsDTO = value;
        getPreferences(context).edit().putString(GPS_DTO, ApiConstants.GSON.toJson(cachedGpsDTO)).commit();
    }

    // Position debug
    public static LocationDebug getLocationDebug(Context context) {
        // Works the same way as getGpsDTO, using LOCATION_DEBUG and a default LocationDebug
        // object.
        if (cachedLocationDebug != null) {
            return cachedLocationDebug;
        }
        String json = getPreferences(context).getString(LOCATION_DEBUG, null);
        cachedLocationDebug = ApiConstants.GSON.fromJson(json, LocationDebug.class);
        if (cachedLocationDebug == null) {
            // With no stored data, a fresh LocationDebug is saved at once, so the key is present
            // from then on.
            setLocationDebug(context, cachedLocationDebug = new LocationDebug());
            return cachedLocationDebug;
        }
        return cachedLocationDebug;
    }

    public static void setLocationDebug(Context context, LocationDebug value) {
        // The cache is updated first and then the same object is serialized. This matches the
        // order used in setGpsDTO.
        cachedLocationDebug = value;
        getPreferences(context).edit().putString(LOCATION_DEBUG, ApiConstants.GSON.toJson(cachedLocationDebug)).commit();
    }

    // Sæt flag om at Disponeringsliste er downloadet
    public static void setTripListDownloadedFlag(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(TRIP_LIST_DOWNLOADED_FLAG, value).commit();
    }

    public static boolean getTripListDownloadedFlag(Context context) {
        // Returns false until set, and false again after clear.
        return getPreferences(context).getBoolean(TRIP_LIST_DOWNLOADED_FLAG, false);
    }

    // Sæt flag om at stoplisten skal refreshes
    public static void setStopListRefreshRequired(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(STOP_LIST_REFRESH_REQUIRED, value).commit();
    }

    public static boolean getStopListRefreshRequired(Context context) {
        // Returns false until set. The flag stays true until a caller sets it back to false.
        return getPreferences(context).getBoolean(STOP_LIST_REFRESH_REQUIRED, false);
    }


    // Sæt Navigation
    public static void setDefaultNavigation(Context context, String value) {
        getPreferences(context).edit().putString(DEFAULT_NAVIGATION, value).commit();
    }

    public static String getDefaultNavigation(Context context) {
        // Returns the first navigation constant when nothing is stored. Any string can be saved,
        // not only the three constants.
        return getPreferences(context).getString(DEFAULT_NAVIGATION, GOOGLE_NAVIGATION);
    }

    // Antal ulæste beskeder
    public static void setUnreadMessages(Context context, int value) {
        // Stores the given count as is; this class does not check the range or increment it.
        getPreferences(context).edit().putInt(UNREAD_MESSAGES, value).commit();
    }

    public static int getUnreadMessages(Context context) {
        // Returns 0 when no count has been stored.
        return getPreferences(context).getInt(UNREAD_MESSAGES, 0);
    }

    // Henter liste over beskedskabelondata
    public static List<String> getMessageTemplatesDTO(Context context) {
        // Returns null when no templates have been stored. It returns an empty list only when an
        // empty list was saved.
        String json = getPreferences(context).getString(MESSAGE_TEMPLATES_DTO, null);
        if (json == null) {
            return null;
        }
        // The generic list type comes from ApiConstants.STRING_LIST_TYPE_TOKEN, which Gson needs
        // to build a List of Strings. Each call returns a new list.
        return ApiConstants.GSON.fromJson(json, ApiConstants.STRING_LIST_TYPE_TOKEN);
    }

    public static void setMessageTemplatesDTO(Context context, List<String> value) {
        getPreferences(context).edit().putString(MESSAGE_TEMPLATES_DTO, ApiConstants.GSON.toJson(value)).commit();
    }

    // Henter suffix for scanner
    public static String getScannerSuffix(Context context) {
        // Returns an empty string, not null, when the key is absent. Callers can append the result
        // without a null check.
        return getPreferences(context).getString(SCANNER_SUFFIX, "");
    }
    public static void setScannerSuffix(Context context, String value) {
        getPreferences(context).edit().putString(SCANNER_SUFFIX,value).commit();
    }
    // Henter barkodefelt
    public static String getBarcodeField(Context context) {
        // Returns an empty string when the key is absent, like getScannerSuffix.
        return getPreferences(context).getString(BARCODE_FIELD, "");
    }
    public static void setBarcodeField(Context context, String value) {
        getPreferences(context).edit().putString(BARCODE_FIELD,value).commit();
    }

    // Hvilken ordretype skal scannes på
    public static String getModtageScanOrderlineType(Context context) {
        // Returns an empty string when no order line type has been set.
        return getPreferences(context).getString(MODTAGESCAN_ORDERLINETYPE, "");
    }
    public static void setModtageScanOrderlineType(Context context, String value) {
        getPreferences(context).edit().putString(MODTAGESCAN_ORDERLINETYPE,value).commit();
    }
    // Skal modtagescan bruges
    public static boolean getUseModtagescan(Context context) {
        // The key "MODTAGESCAN_USE" is written as a literal here and in the setter, so the two
        // must be changed together. The default is false.
        return getPreferences(context).getBoolean("MODTAGESCAN_USE", false);
    }
    public static void setUseModtagescan(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("MODTAGESCAN_USE",value).commit();
    }

    private static void isLoggedInChanged(Context context) {
    }

    public static boolean isLoggedIn(Context context) {
        // True exactly when an access token is stored. clear, or setAccessToken with null, makes
        // this false.
        return getAccessToken(context) != null ? true : false;
    }


    public static long getMasterDataNotifyID(Context context) {
        // Returns 0 when no ID is stored. The three notify-ID keys are separate, so each has its
        // own default.
        return getPreferences(context).getLong(MasterDataNotifyID, 0);
    }

    public static void setMasterDataNotifyID(Context context, long value) {
        // Stores any long without a check. Reading the ID and storing the next one takes two
        // separate calls, with no lock between them.
        getPreferences(context).edit().putLong(MasterDataNotifyID, value).commit();
    }

    public static long getTripNotifyID(Context context) {
        // Returns 0 when unset, like getMasterDataNotifyID.
        return getPreferences(context).getLong(TripNotifyID, 0);
    }

    public static void setTripNotifyID(Context context, long value) {
        getPreferences(context).edit().putLong(TripNotifyID, value).commit();
    }

    public static long getMessageNotifyID(Context context) {
        // Returns 0 when unset, like the other notify-ID getters.
        return getPreferences(context).getLong(MessageNotifyID, 0);
    }

    public static void setMessageNotifyID(Context context, long value) {
        getPreferences(context).edit().putLong(MessageNotifyID, value).commit();
    }

    public static String getDynamicFieldsList(Context context) {
        // Returns an empty string when the key is absent. The list is kept as one string, and this
        // class does not parse it.
        return getPreferences(context).getString(DynamicFieldsList, "");
    }
    public static void setDynamicFieldsList(Context context, String value) {
        getPreferences(context).edit().putString(DynamicFieldsList,value).commit();
    }

    /**
     * This key and the next four map-display keys are declared next to their accessors instead of
     * in the block of keys at the top.
     */
    private static final String SHOWMAP_STOPLIST_STOPS = "SHOWMAP_STOPLIST_STOPS";

    // Vis kort fra stoplisten
    public static void setShowMap_StopList_Stops(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SHOWMAP_STOPLIST_STOPS,value).commit();
    }
    public static boolean getShowMap_StopList_Stops(Context context) {
        // The three "show map" flags default to false.
        return getPreferences(context).getBoolean(SHOWMAP_STOPLIST_STOPS,false);
    }

    private static final String SHOWMAP_ORDERLIST_STOPS = "SHOWMAP_ORDERLIST_STOPS";

    // Vis kort fra ordrelisten med stops
    public static void setShowMap_OrderList_Stops(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SHOWMAP_ORDERLIST_STOPS,value).commit();
    }
    public static boolean getShowMap_OrderList_Stops(Context context) {
        return getPreferences(context).getBoolean(SHOWMAP_ORDERLIST_STOPS,false);
    }

    private static final String SHOWMAP_ORDERLIST_ORDERS = "SHOWMAP_ORDERLIST_ORDERS";

    // Vis kort fra ordrelisten med ordrelinjer
    public static void setShowMap_OrderList_Orders(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SHOWMAP_ORDERLIST_ORDERS,value).commit();
    }
    public static boolean getShowMap_OrderList_Orders(Context context) {
        return getPreferences(context).getBoolean(SHOWMAP_ORDERLIST_ORDERS,false);
    }

    private static final String SHOWONMAP_STOPLIST_CLOSEDSTOPS = "SHOWONMAP_STOPLIST_CLOSEDSTOPS";

    // Vis kort fra stoplisten med alle, også afsluttede, stop
    public static void setShowOnMap_StopList_ClosedStops(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SHOWONMAP_STOPLIST_CLOSEDSTOPS,value).commit();
    }
    public static boolean getShowOnMap_StopList_ClosedStops(Context context) {
        // The "closed items on map" flags default to true, unlike the "show map" flags above.
        // After clear, closed stops are included again.
        return getPreferences(context).getBoolean(SHOWONMAP_STOPLIST_CLOSEDSTOPS,true);
    }

    private static final String SHOWONMAP_ORDERLIST_CLOSEDORDERS = "SHOWONMAP_ORDERLIST_CLOSEDORDERS";

    // Vis kort fra ordrelisten med alle, også afsluttede, ordrer
    public static void setShowOnMap_OrderList_ClosedOrders(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SHOWONMAP_ORDERLIST_CLOSEDORDERS,value).commit();
    }
    public static boolean getShowOnMap_OrderList_ClosedOrders(Context context) {
        return getPreferences(context).getBoolean(SHOWONMAP_ORDERLIST_CLOSEDORDERS,true);
    }

    private static final String SHOWONMAP_TRIPLIST_CLOSEDTRIPS = "SHOWONMAP_TRIPLIST_CLOSEDTRIPS";

    // Vis kort fra turlisten med alle, også afsluttede, ture
    public static void setShowOnMap_TripList_ClosedTrips(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SHOWONMAP_TRIPLIST_CLOSEDTRIPS,value).commit();
    }
    public static boolean getShowOnMap_TripList_ClosedTrips(Context context) {
        // Defaults to true, like the other closed-item flags.
        return getPreferences(context).getBoolean(SHOWONMAP_TRIPLIST_CLOSEDTRIPS,true);
    }

    // Flag der fortæller om automatisk ankomstregistrering er suspenderet
    private static final String AUTOMATIC_ARRIVAL_REGISTRATION_SUSPENDED = "AUTOMATIC_ARRIVAL_REGISTRATION_SUSPENDED";
    public static boolean getAutomaticArrivalRegistrationSuspended(Context context) {
        // Defaults to false, so automatic arrival registration counts as not suspended until this
        // is set.
        return getPreferences(context).getBoolean(AUTOMATIC_ARRIVAL_REGISTRATION_SUSPENDED, false);
    }
    public static void setAutomaticArrivalRegistrationSuspended(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(AUTOMATIC_ARRIVAL_REGISTRATION_SUSPENDED, value).commit();
    }

    // Flag der fortæller om automatisk ankomstregistrering er slået fra for aktiviteten
    private static final String AUTOMATIC_ARRIVAL_REGISTRATION_DISABLED_FOR_ACTIVITY = "AUTOMATIC_ARRIVAL_REGISTRATION_DISABLED_FOR_ACTIVITY";
    public static boolean getAutomaticArrivalRegistrationDisabledForActivity(Context context) {
        // Defaults to true, so this reads as disabled until a caller stores false.
        return getPreferences(context).getBoolean(AUTOMATIC_ARRIVAL_REGISTRATION_DISABLED_FOR_ACTIVITY, true);
    }

    public static void setAutomaticArrivalRegistrationDisabledForActivity(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(AUTOMATIC_ARRIVAL_REGISTRATION_DISABLED_FOR_ACTIVITY, value).commit();
    }

    // Enter/leave tilstand
    private static final String ENTER_LEAVE_STATE = "ENTER_LEAVE_STATE";

    public static int getEnterLeaveState(Context context) {
        // Returns 0 when unset. The per-stop states below return -1 instead.
        return getPreferences(context).getInt(ENTER_LEAVE_STATE, 0);
    }

    public static void setEnterLeaveState(Context context, int value) {
        getPreferences(context).edit().putInt(ENTER_LEAVE_STATE, value).commit();
    }

    private static final String ENTER_LEAVE_STOP_ID = "ENTER_LEAVE_STOP_ID";

    public static String getEnterLeaveStopId(Context context) {
        // Returns null when no stop is stored.
        return getPreferences(context).getString(ENTER_LEAVE_STOP_ID, null);
    }

    public static void setEnterLeaveStopId(Context context, String value) {
        getPreferences(context).edit().putString(ENTER_LEAVE_STOP_ID, value).commit();
    }

    private static final String ENTER_LEAVE_STOP_ROW_ID = "ENTER_LEAVE_STOP_ROW_ID";

    public static long getEnterLeaveStopRowId(Context context) {
        // Returns -1 when no row id is stored.
        return getPreferences(context).getLong(ENTER_LEAVE_STOP_ROW_ID, -1);
    }

    public static void setEnterLeaveStopRowId(Context context, long value) {
        getPreferences(context).edit().putLong(ENTER_LEAVE_STOP_ROW_ID, value).commit();
    }

    // Enter/leave tilstande pr. stop
    private static final String NO_OF_ENTER_LEAVE_STATES = "NO_OF_ENTER_LEAVE_STATES";

    /**
     * This count tells callers how many indexed STOP_ENTER_LEAVE_STATE entries to read. Lowering
     * it does not remove entries at higher indexes; they stay in the file until they are
     * overwritten or clear runs.
     */
    public static void setNoOfEnterLeaveStates(Context context, int value) {
        getPreferences(context).edit().putInt(NO_OF_ENTER_LEAVE_STATES, value).commit();
    }
    public static int getNoOfEnterLeaveStates(Context context) {
        return getPreferences(context).getInt(NO_OF_ENTER_LEAVE_STATES,  0);
    }

    private static final String STOP_ENTER_LEAVE_STATE_STOP_ID = "STOP_ENTER_LEAVE_STATE_STOP_ID";

    public static String getStopEnterLeaveStateStopId(Context context, int index) {
        // The key is the prefix plus the decimal index. For example, index 3 reads
        // "STOP_ENTER_LEAVE_STATE_STOP_ID3". The result is an empty string when that key is
        // absent.
        return getPreferences(context).getString(STOP_ENTER_LEAVE_STATE_STOP_ID + Integer.toString(index), "");
    }

    public static void setStopEnterLeaveStateStopId(Context context, int index, String value) {
        getPreferences(context).edit().putString(STOP_ENTER_LEAVE_STATE_STOP_ID + Integer.toString(index), value).commit();
    }

    private static final String STOP_ENTER_LEAVE_STATE = "STOP_ENTER_LEAVE_STATE";

    public static int getStopEnterLeaveState(Context context, int index) {
        // Index 3 maps to "STOP_ENTER_LEAVE_STATE3". The result is -1 for an index that was never
        // written.
        return getPreferences(context).getInt(STOP_ENTER_LEAVE_STATE + Integer.toString(index), -1);
    }

    public static void setStopEnterLeaveState(Context context, int index, int value) {
        // Writes one slot per call and commits each time. Saving n states this way takes n
        // commits, plus one for the count.
        getPreferences(context).edit().putInt(STOP_ENTER_LEAVE_STATE + Integer.toString(index),  value).commit();
    }

    // Unikt ID til enheden
    private static final String UNIQUE_DEVICE_ID = "UNIQUE_DEVICE_ID";

    public static String getUniqueDeviceId(Context context) {
        // Returns null until an ID is stored. Nothing here creates one, so clear also removes it
        // until a caller sets it again.
        return getPreferences(context).getString(UNIQUE_DEVICE_ID, null);
    }

    public static void setUniqueDeviceId(Context context, String value) {
        getPreferences(context).edit().putString(UNIQUE_DEVICE_ID, value).commit();
    }

    // Dette er den FØRSTE opdatering efter et login
    private static final String FIRSTUPDATE_LOGIN = "FIRSTUPDATE_LOGIN";

    public static boolean getFirstUpdateLogin(Context context) {
        // Defaults to true, so the first read after install or clear reports a first update.
        // Callers have to store false themselves.
        return getPreferences(context).getBoolean(FIRSTUPDATE_LOGIN, true);
    }

    public static void setFirstUpdateLogin(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(FIRSTUPDATE_LOGIN, value).commit();
    }

    // Temperaturmodul
    private static final String TEMPERATURE_PREVIOUS_TRAILER_TEXT = "TEMPERATURE_PREVIOUS_TRAILER_TEXT";

    public static String getTemperaturePreviousTrailerText(Context context, int index) {
        // Indexed by trailer, for example index 2 maps to key
        // "TEMPERATURE_PREVIOUS_TRAILER_TEXT2". The result is an empty string when absent.
        return getPreferences(context).getString(TEMPERATURE_PREVIOUS_TRAILER_TEXT + Integer.toString(index), "");
    }

    public static void setTemperaturePreviousTrailerText(Context context, int index, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_PREVIOUS_TRAILER_TEXT + Integer.toString(index), value).commit();
    }

    private static final String TEMPERATURE_LOGGED_ON_TRAILER_ID = "TEMPERATURE_LOGGED_ON_TRAILER_ID";

    public static int getTemperatureLoggedOnTrailerId(Context context) {
        // Returns 1 when unset.
        return getPreferences(context).getInt(TEMPERATURE_LOGGED_ON_TRAILER_ID, 1);
    }

    public static void setTemperatureLoggedOnTrailerId(Context context, int value) {
        getPreferences(context).edit().putInt(TEMPERATURE_LOGGED_ON_TRAILER_ID, value).commit();
    }

    private static final String TEMPERATURE_NO_OF_UNITS = "TEMPERATURE_NO_OF_UNITS";

    public static int getTemperatureNoOfUnits(Context context) {
        // Defaults to 1, so with nothing stored, callers that loop over the units still handle one
        // unit.
        return getPreferences(context).getInt(TEMPERATURE_NO_OF_UNITS, 1);
    }

    public static void setTemperatureNoOfUnits(Context context, int value) {
        getPreferences(context).edit().putInt(TEMPERATURE_NO_OF_UNITS, value).commit();
    }

    private static final String TEMPERATURE_ACTIVE_UNIT_ID = "TEMPERATURE_ACTIVE_UNIT_ID";

    public static int getTemperatureActiveUnitId(Context context) {
        // Returns 0 when unset, while getTemperatureLoggedOnTrailerId above returns 1.
        return getPreferences(context).getInt(TEMPERATURE_ACTIVE_UNIT_ID, 0);
    }

    public static void setTemperatureActiveUnitId(Context context, int value) {
        getPreferences(context).edit().putInt(TEMPERATURE_ACTIVE_UNIT_ID, value).commit();
    }

    private static final String TEMPERATURE_TRAILER_TEXT = "TEMPERATURE_TRAILER_TEXT";

    public static String getTemperatureTrailerText(Context context, int index) {
        // Returns an empty string for any index that has not been written.
        return getPreferences(context).getString(TEMPERATURE_TRAILER_TEXT + Integer.toString(index), "");
    }

    public static void setTemperatureTrailerText(Context context, int index, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_TRAILER_TEXT + Integer.toString(index), value).commit();
    }

    private static final String TEMPERATURE_TRAILER_NAME = "TEMPERATURE_TRAILER_NAME";

    public static String getTemperatureTrailerName(Context context, int index) {
        // Index keys work as in getTemperatureTrailerText. An unwritten index gives an empty
        // string.
        return getPreferences(context).getString(TEMPERATURE_TRAILER_NAME + Integer.toString(index), "");
    }

    public static void setTemperatureTrailerName(Context context, int index, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_TRAILER_NAME + Integer.toString(index), value).commit();
    }

    /**
     * The constant's text is "TEMPERATURE_MODEL_NAME", so the stored keys are that text plus the
     * index.
     */
    private static final String TEMPERATURE_MODEL_MAME = "TEMPERATURE_MODEL_NAME";

    public static String getTemperatureModelName(Context context, int index) {
        // Returns an empty string for an unwritten index.
        return getPreferences(context).getString(TEMPERATURE_MODEL_MAME + Integer.toString(index), "");
    }

    public static void setTemperatureModelName(Context context, int index, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_MODEL_MAME + Integer.toString(index), value).commit();
    }

    private static final String TEMPERATURE_TWO_WAY_ALLOWED = "TEMPERATURE_TWO_WAY_ALLOWED";

    public static boolean getTemperatureTwoWayAllowed(Context context, int index) {
        // Returns false for any index that has not been written.
        return getPreferences(context).getBoolean(TEMPERATURE_TWO_WAY_ALLOWED + Integer.toString(index), false);
    }

    public static void setTemperatureTwoWayAllowed(Context context, int index, boolean value) {
        getPreferences(context).edit().putBoolean(TEMPERATURE_TWO_WAY_ALLOWED + Integer.toString(index), value).commit();
    }

    private static final String TEMPERATURE_ALLOW_TEMP_GRID = "TEMPERATURE_ALLOW_TEMP_GRID";

    public static boolean getTemperatureAllowTempGrid(Context context) {
        // Returns false when unset.
        return getPreferences(context).getBoolean(TEMPERATURE_ALLOW_TEMP_GRID, false);
    }

    public static void setTemperatureAllowTempGrid(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(TEMPERATURE_ALLOW_TEMP_GRID, value).commit();
    }

    private static final String TEMPERATURE_ALLOW_EMAIL = "TEMPERATURE_ALLOW_EMAIL";

    public static boolean getTemperatureAllowEMail(Context context) {
        // Returns false when unset.
        return getPreferences(context).getBoolean(TEMPERATURE_ALLOW_EMAIL, false);
    }

    public static void setTemperatureAllowEMail(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(TEMPERATURE_ALLOW_EMAIL, value).commit();
    }

    private static final String TEMPERATURE_ACTIVE_EMAIL_ADDRESS = "TEMPERATURE_ACTIVE_EMAIL_ADDRESS";

    public static String getTemperatureActiveEmailAddress(Context context) {
        // Returns an empty string when no address is stored.
        return getPreferences(context).getString(TEMPERATURE_ACTIVE_EMAIL_ADDRESS, "");
    }

    public static void setTemperatureActiveEmailAddress(Context context, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_ACTIVE_EMAIL_ADDRESS, value).commit();
    }

    private static final String TEMPERATURE_NO_OF_EMAIL_ADDRESSES = "TEMPERATURE_NO_OF_EMAIL_ADDRESSES";

    public static int getTemperatureNoOfEmailAddresses(Context context) {
        // This count goes with the indexed TEMPERATURE_EMAIL_ADDRESS entries below. It returns 0
        // when unset, and lowering it leaves entries at higher indexes in the file.
        return getPreferences(context).getInt(TEMPERATURE_NO_OF_EMAIL_ADDRESSES, 0);
    }

    public static void setTemperatureNoOfEmailAddresses(Context context, int value) {
        getPreferences(context).edit().putInt(TEMPERATURE_NO_OF_EMAIL_ADDRESSES, value).commit();
    }

    private static final String TEMPERATURE_EMAIL_ADDRESS = "TEMPERATURE_EMAIL_ADDRESS";

    public static String getTemperatureEmailAddress(Context context, int index) {
        // Index 0 maps to "TEMPERATURE_EMAIL_ADDRESS0". The result is an empty string when that
        // key is absent.
        return getPreferences(context).getString(TEMPERATURE_EMAIL_ADDRESS + Integer.toString(index), "");
    }

    public static void setTemperatureEmailAddress(Context context, int index, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_EMAIL_ADDRESS + Integer.toString(index), value).commit();
    }

    /**
     * Public and final, so other code can read the same key directly. clear resets it, so after
     * clear this reads false again.
     */
    public static final String INITIAL_TEMPERATURE_MODULE_LOAD_HAS_BEEN_DONE = "INITIAL_TEMPERATURE_MODULE_LOAD_HAS_BEEN_DONE";

    public static void setInitialTemperatureModuleLoadHasBeenDone(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(INITIAL_TEMPERATURE_MODULE_LOAD_HAS_BEEN_DONE, value).commit();
    }

    public static boolean getInitialTemperatureModuleLoadHasBeenDone(Context context) {
        return getPreferences(context).getBoolean(INITIAL_TEMPERATURE_MODULE_LOAD_HAS_BEEN_DONE, false);
    }

    public static final String TEMPERATURE_FILTER_MODE = "TEMPERATURE_FILTER_MODE";

    public static void setTemperatureFilterMode(Context context, int index, int value) {
        // Indexed by unit. Index 1 maps to "TEMPERATURE_FILTER_MODE1".
        getPreferences(context).edit().putInt(TEMPERATURE_FILTER_MODE + Integer.toString(index), value).commit();
    }

    public static int getTemperatureFilterMode(Context context, int index) {
        // Returns 0 for any index that has not been written.
        return getPreferences(context).getInt(TEMPERATURE_FILTER_MODE + Integer.toString(index), 0);
    }

    private static final String TEMPERATURE_USER_NAME = "TEMPERATURE_USER_NAME";

    public static String getTemperatureUserName(Context context) {
        // Returns an empty string when unset.
        return getPreferences(context).getString(TEMPERATURE_USER_NAME, "");
    }

    public static void setTemperatureUserName(Context context, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_USER_NAME, value).commit();
    }

    private static final String TEMPERATURE_PASSWORD = "TEMPERATURE_PASSWORD";

    public static String getTemperaturePassword(Context context) {
        // Returns an empty string when no value is stored.
        return getPreferences(context).getString(TEMPERATURE_PASSWORD, "");
    }

    public static void setTemperaturePassword(Context context, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_PASSWORD, value).commit();
    }

    private static final String TEMPERATURE_REMEMBER_PASSWORD = "TEMPERATURE_REMEMBER_PASSWORD";

    public static boolean getTemperatureRememberPassword(Context context) {
        // Returns false when unset.
        return getPreferences(context).getBoolean(TEMPERATURE_REMEMBER_PASSWORD, false);
    }

    public static void setTemperatureRememberPassword(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(TEMPERATURE_REMEMBER_PASSWORD, value).commit();
    }

    private static final String TEMPERATURE_ACCESS_TOKEN = "TEMPERATURE_ACCESS_TOKEN";

    public static String getTemperatureAccessToken(Context context) {
        // Returns null when unset. This token is stored separately from ACCESS_TOKEN, so
        // isLoggedIn does not depend on it.
        return getPreferences(context).getString(TEMPERATURE_ACCESS_TOKEN, null);
    }

    public static void setTemperatureAccessToken(Context context, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_ACCESS_TOKEN, value).commit();
    }

    private static final String TEMPERATURE_DEVICE_ID = "TEMPERATURE_DEVICE_ID";

    public static long getTemperatureDeviceId(Context context) {
        // Returns -1 when unset, like getDeviceId, but under a separate key.
        return getPreferences(context).getLong(TEMPERATURE_DEVICE_ID, -1);
    }

    public static void setTemperatureDeviceId(Context context, long value) {
        getPreferences(context).edit().putLong(TEMPERATURE_DEVICE_ID, value).commit();
    }

    /**
     * Public and final, so other code can refer to the same key name directly.
     */
    public static final String TEMPERATURE_ENABLE_DATA_SIMULATION = "TEMPERATURE_ENABLE_DATA_SIMULATION";

    public static void setTemperatureEnableDataSimulation(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(TEMPERATURE_ENABLE_DATA_SIMULATION, value).commit();
    }

    public static boolean getTemperatureEnableDataSimulation(Context context) {
        return getPreferences(context).getBoolean(TEMPERATURE_ENABLE_DATA_SIMULATION, false);
    }

    private static final String CUSTOMER_LIST_CUSTOMER_NO = "CUSTOMER_LIST_CUSTOMER_NO";

    public static long getCustomerListCustomerNo(Context context, int index) {
        // The customer-list entries form parallel indexed slots. Index i of each CUSTOMER_LIST key
        // describes the same customer, and the number of customers is stored under
        // CUSTOMER_LIST_NO_OF_CUSTOMERS. The customer number defaults to -1.
        return getPreferences(context).getLong(CUSTOMER_LIST_CUSTOMER_NO + Integer.toString(index), -1);
    }

    public static void setCustomerListCustomerNo(Context context, int index, long value) {
        getPreferences(context).edit().putLong(CUSTOMER_LIST_CUSTOMER_NO + Integer.toString(index), value).commit();
    }

    private static final String CUSTOMER_LIST_CUSTOMER_NAME = "CUSTOMER_LIST_CUSTOMER_NAME";

    public static String getCustomerListCustomerName(Context context, int index) {
        // Returns an empty string for an unwritten index.
        return getPreferences(context).getString(CUSTOMER_LIST_CUSTOMER_NAME + Integer.toString(index), "");
    }

    public static void setCustomerListCustomerName(Context context, int index, String value) {
        getPreferences(context).edit().putString(CUSTOMER_LIST_CUSTOMER_NAME + Integer.toString(index), value).commit();
    }

    private static final String CUSTOMER_LIST_GROUP_NAME = "CUSTOMER_LIST_GROUP_NAME";

    public static String getCustomerListGroupName(Context context, int index) {
        // Returns an empty string for an unwritten index.
        return getPreferences(context).getString(CUSTOMER_LIST_GROUP_NAME + Integer.toString(index), "");
    }

    public static void setCustomerListGroupName(Context context, int index, String value) {
        getPreferences(context).edit().putString(CUSTOMER_LIST_GROUP_NAME + Integer.toString(index), value).commit();
    }

    private static final String CUSTOMER_LIST_DEVICE_KEY = "CUSTOMER_LIST_DEVICE_KEY";

    public static String getCustomerListDeviceKey(Context context, int index) {
        // Returns an empty string for an unwritten index.
        return getPreferences(context).getString(CUSTOMER_LIST_DEVICE_KEY + Integer.toString(index), "");
    }

    public static void setCustomerListDeviceKey(Context context, int index, String value) {
        getPreferences(context).edit().putString(CUSTOMER_LIST_DEVICE_KEY + Integer.toString(index), value).commit();
    }

    private static final String CUSTOMER_LIST_NO_OF_CUSTOMERS = "CUSTOMER_LIST_NO_OF_CUSTOMERS";

    public static int getCustomerListNoOfCustomers(Context context) {
        // Returns 0 when unset. Callers should read indexes 0 to count minus 1; lowering the count
        // does not remove the higher slots.
        return getPreferences(context).getInt(CUSTOMER_LIST_NO_OF_CUSTOMERS, 0);
    }

    public static void setCustomerListNoOfCustomers(Context context, int value) {
        getPreferences(context).edit().putInt(CUSTOMER_LIST_NO_OF_CUSTOMERS, value).commit();
    }

    private static final String TEMPERATURE_EVENT_LOG = "TEMPERATURE_EVENT_LOG";

    /**
     * Returns an empty string when empty. The whole log is one string, and the setter replaces it
     * rather than appending.
     */
    public static String getTemperatureEventLog(Context context) { return getPreferences(context).getString(TEMPERATURE_EVENT_LOG, ""); }

    public static void setTemperatureEventLog(Context context, String value) {
        getPreferences(context).edit().putString(TEMPERATURE_EVENT_LOG, value).commit();
    }

    private static final String NEWER_FLINK_VERSION_NEEDED = "NEWER_FLINK_VERSION_NEEDED";

    public static boolean getNewerFlinkVersionNeeded(Context context) {
        // Returns false until a caller sets it. clear resets it to false.
        return getPreferences(context).getBoolean(NEWER_FLINK_VERSION_NEEDED, false);
    }

    public static void setNewerFlinkVersionNeeded(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(NEWER_FLINK_VERSION_NEEDED, value).commit();
    }
}
