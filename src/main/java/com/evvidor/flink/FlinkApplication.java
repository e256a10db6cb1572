/*
 * Sets up process-wide state when the Android process starts and holds static shared values for
 * the rest of the app: a lazily created resource lock, a two-thread executor, the database helper
 * and the request flags that coordinate navigation, order automation and arrival and departure
 * registration. onCreate wires crash logging, the database helper, server paths copied from
 * settings and the uncaught-exception chain. When the database helper reports an upgrade,
 * onDatabaseUpgrade saves the key settings, clears all settings, writes the saved values back and
 * makes sure the current user exists in the user table. Activities report resume and pause so
 * other code can ask whether the app is in the foreground.
 */
package com.evvidor.flink;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.evvidor.flink.activity.LogonActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.obj.IOrderAutomationRequest;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.DatabaseHelperListener;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.GeneralTranslations;
import com.evvidor.flink.utils.DynamicFields;
import com.evvidor.flink.utils.IResourceLock;
import com.evvidor.flink.utils.ResourceLock;
import com.evvidor.flink.utils.debug.ExceptionHandler;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FlinkApplication extends Application implements DatabaseHelperListener {
    private static final String TAG = "FlinkApplication";

    public static final String MASTERDATA_UPDATED_ACTION = "com.evvidor.flink.MASTERDATA_UPDATED_ACTION";
    public static final String MESSAGEDATA_UPDATED_ACTION = "com.evvidor.flink.MESSAGEDATA_UPDATED_ACTION";
    public static final String TRIPDATA_UPDATED_ACTION = "com.evvidor.flink.TRIPDATA_UPDATED_ACTION";
    public static final String TEMPERATURE_UPDATED_ACTION = "com.evvidor.flink.TEMPERATURE_UPDATED_ACTION";
    public static final String INTENT_EXTRA_ID = "com.evvidor.flink.INTENT_EXTRA_ID";

    private static FlinkApplication instance = null;
    private static volatile IResourceLock _synchronizationLock = null;
    /**
     * Synchronized so two threads asking at once still share a single ResourceLock; the instance
     * is created on first use and kept for the life of the process.
     */
    public static synchronized IResourceLock getSynchronizationLock()
    {
        if(_synchronizationLock == null) _synchronizationLock = new ResourceLock();
        return _synchronizationLock;
    }

    /**
     * Created at class load with exactly two worker threads; tasks submitted while both are busy
     * wait in the pool's queue.
     */
    private static ExecutorService _mainExecutorService = Executors.newFixedThreadPool(2);
    public static ExecutorService getMainExecutorService(){ return _mainExecutorService; }

    private static DataBaseHelper dataBaseHelper = null;
    /**
     * Returns null until onCreate has run, since instance is only assigned there.
     */
    public static FlinkApplication getInstance(){
        return instance;
    }

    /**
     * Starts true so the app counts as active before any activity has reported a resume or pause.
     */
    private static volatile boolean _appActive = true;
    public static boolean isAppActive(){
        return _appActive;
    }

    private static SQLiteDatabase tempDB;
    /**
     * Precondition: dataBaseHelper is created in onCreate and set to null in onTerminate, so
     * outside that window this throws unless tempDB has been set.
     */
    public static SQLiteDatabase getDB() {
        return tempDB != null ? tempDB : dataBaseHelper.getWritableDatabase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Initialize synchronization lock
        getSynchronizationLock();

        // Initialize crash handling
        ExceptionHandler.addExceptionHandler(this);
        // Runs before the database helper and settings are touched, so class loading problems are
        // logged even if later startup steps fail.
        checkNoClassDefFoundError();

        dataBaseHelper = new DataBaseHelper(this);

        DesignUtils.NOT_AVAILABLE = GeneralTranslations.notAvailable(this).toString();

        // Initialize preferences
        PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
        // setDefaultValues just above runs first, so the preference defaults are written before
        // these server paths are read and copied into the static ApiConstants fields.
        ApiConstants.path.SERVER_HOST_NAME = FLinkSettings.getServerHostName(this);
        ApiConstants.path.BASIC_PATH = FLinkSettings.getBasicPath(this);
        ApiConstants.path.BASIC_AUTH_PATH = FLinkSettings.getBasicAuthPath(this);

        ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(this);
        // With no stored parameters the permission to change security settings is turned off
        // rather than left at its previous value.
        if (parametersDTO != null) {
            FLinkSettings.setCanChangeSecurity(this, parametersDTO.acceptUnsecureAccess);
        } else {
            FLinkSettings.setCanChangeSecurity(this, false);
        }
        DynamicFields.getInstance().LoadData(this);

        // Setup handler for uncaught exceptions.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // The handler that was default at this moment is saved first so the new handler can pass
        // each exception on to it after logging.
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);

        // Reset the suspension of automatic arrival registrations.
        FLinkSettings.setAutomaticArrivalRegistrationSuspended(this, false);
    }

    @Override
    public void onTerminate() {
        // After this, getDB throws unless tempDB is set, because it dereferences dataBaseHelper.
        dataBaseHelper.close();
        dataBaseHelper = null;

        super.onTerminate();
    }

    @Override
    public void onDatabaseCreate(SQLiteDatabase db) {

    }

    @Override
    public void onDatabaseUpgrade(SQLiteDatabase db) {
        // From here on getDB returns this handle instead of asking dataBaseHelper, so DAO calls in
        // this method that go through getDB work on the database passed in.
        tempDB = db;

        //======= store some values
        // UserId
        String userId = FLinkSettings.getUserId(this);
        // AccessToken
        String accessToken = FLinkSettings.getAccessToken(this);
        // DataRequest
        DataRequestDTO dataRequest = FLinkSettings.getDataRequestDTO(this);
        // Server information
        String serverHost = FLinkSettings.getServerHostName(this);
        String basicPath = FLinkSettings.getBasicPath(this);
        String basicAuthPath = FLinkSettings.getBasicAuthPath(this);
        // DeviceId
        long deviceId = FLinkSettings.getDeviceId(this);
        // Every value needed afterwards must be read before FLinkSettings.clear below; any setting
        // not read here is not written back and is lost.
        String groupId = FLinkSettings.getGroupId(this);
        String vehicleId = FLinkSettings.getVehicleId(this);
        String trip = FLinkSettings.getTrip(this);
        Date selectedDate= FLinkSettings.getDateId(this);
        String vendor = FLinkSettings.getVendor(this);
        String trailer1 = FLinkSettings.getTrailer1(this);
        String trailer2 = FLinkSettings.getTrailer2(this);
        String defaultNavigation = FLinkSettings.getDefaultNavigation(this);
        String scannerSuffix = FLinkSettings.getScannerSuffix(this);

        //======= clear/setup values
        FLinkSettings.clear(this);

        // UserId
        FLinkSettings.setUserId(this, userId);
        // The user lookup tries the id first, then treats the id as a name; for example userId
        // "driver1" found by neither is inserted with userId and userName both "driver1" and
        // customerNo 0.
        if (userId != null) {
            // Create the user in the database if it is not known by id or name
            UserDTO user = UserDAO.getUserByUserId(userId);
            if (user == null) {
                user = UserDAO.getUserByName(userId);
                if (user == null) {
                    user = new UserDTO();
                    user.userId = userId;
                    user.userName = userId;
                    user.customerNo = 0L;
                    UserDAO.insertOrUpdateUser(user);
                }
            }
        }

        // AccessToken
        FLinkSettings.setAccessToken(this,accessToken);

        // DataRequest
        FLinkSettings.setDataRequestDTO(this, dataRequest);

        // Server information
        FLinkSettings.setServerHostName(this,serverHost);
        FLinkSettings.setBasicPath(this,basicPath);
        FLinkSettings.setBasicAuthPath(this,basicAuthPath);

        // DeviceId
        FLinkSettings.setDeviceId(this,deviceId);
        FLinkSettings.setGroupId(this,groupId);

        FLinkSettings.setVehicleId(this, vehicleId);
        FLinkSettings.setTrip(this, trip);
        FLinkSettings.setDateId(this, selectedDate);
        FLinkSettings.setVendor(this, vendor);
        FLinkSettings.setTrailer1(this, trailer1);
        FLinkSettings.setTrailer2(this, trailer2);

        // Called after vehicle, trip, date, vendor and trailers are written back, so it runs with
        // the restored settings in place.
        UserDAO.setWarehouse(this);

        FLinkSettings.setDefaultNavigation(this,defaultNavigation);
        FLinkSettings.setScannerSuffix(this,scannerSuffix);

        // A device id of zero or less means no device was set up, so the logon device setup task
        // is only started for a device that was already registered.
        if (deviceId > 0) {
            // A device is already set up: run the device setup task again
            LogonActivity.startLogonActivityWithDeviceSetupTask(this);
        }
    }

    @Override
    public void onLowMemory() {
        // Both caches are dropped to free memory; they are presumably refilled the next time
        // design or translation data is requested.
        Log.e(TAG, "FlinkApplication onLowMemory");
        DesignUtils.clearDesignLoaderCache();
        TranslationsDAO.clearTranslationsCache();

        super.onLowMemory();
    }

    private Thread.UncaughtExceptionHandler defaultUEH;
    /**
     * Only logs and delegates; with no previous default handler the exception is logged and
     * nothing else happens.
     */
    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.e("UncaughtExcep", "UncaughtExceptionHandler Exception" , e);
            if (defaultUEH != null) defaultUEH.uncaughtException(t, e);
        }
    };

    /**
     * NoClassDefFoundError is a LinkageError and ClassNotFoundException is an Exception, so both
     * failure kinds are caught and logged with the class name, and startup carries on.
     */
    private void checkNoClassDefFoundError() {
        // Check that these classes can be loaded and log it if not
        String className = null;
        try {
            className = "com.evvidor.flink.progress.task.LogoffProgressTask";
            Class.forName(className);
        } catch (Exception | LinkageError exception) {
            Log.e(TAG, className + " " + exception.getMessage(), exception);
        }
        try {
            className = "com.evvidor.flink.progress.ProgressDialogAsyncTask";
            Class.forName(className);
        } catch (Exception | LinkageError exception) {
            Log.e(TAG, className + " " + exception.getMessage(), exception);
        }
    }

    private static IOrderAutomationRequest _orderAutomationRequest = null;
    public static IOrderAutomationRequest getOrderAutomationRequest() {
        return _orderAutomationRequest;
    }

    public static void setOrderAutomationRequest(IOrderAutomationRequest orderAutomationRequest) {
        _orderAutomationRequest = orderAutomationRequest;
    }

    public static void clearOrderAutomationRequest() {
        setOrderAutomationRequest(null);
    }

    /**
     * A null request means none is pending; clearOrderAutomationRequest is the same as setting
     * null.
     */
    public static boolean orderAutomationRequestSet() {
        return getOrderAutomationRequest() != null;
    }

    private static NavigateToRequest _navigateToRequest = null;
    public static NavigateToRequest getNavigateToRequest() {
        return _navigateToRequest;
    }

    public static void setNavigateToRequest(NavigateToRequest navigateToRequest) {
        _navigateToRequest = navigateToRequest;
    }

    /**
     * The one-argument form passes false, so clearing a navigation request also lifts any
     * suspension of automatic arrival registration.
     */
    public static void clearNavigateToRequest(Context context) { clearNavigateToRequest(context, false); }

    public static void clearNavigateToRequest(Context context, boolean automaticArrivalRegistrationSuspended) {
        setNavigateToRequest(null);
        FLinkSettings.setAutomaticArrivalRegistrationSuspended(context, automaticArrivalRegistrationSuspended);
    }

    // Used for arrival request; -1 means no open request.
    private static long _openArrivalRegistrationActivityRequestOrderRowId = -1L;
    /**
     * A value of -1 means no arrival registration request is open; any other value is the order
     * row id of the open request.
     */
    public static long getOpenArrivalRegistrationActivityRequestOrderRowId() {
        return _openArrivalRegistrationActivityRequestOrderRowId;
    }

    public static void setOpenArrivalRegistrationActivityRequestOrderRowId(long orderRowId) {
        _openArrivalRegistrationActivityRequestOrderRowId = orderRowId;
    }

    // Used for both, arrival and departure requests.
    private static boolean _autoCompleteArrivalOrDepartureRegistrationRequest = false;
    public static boolean getAutoCompleteArrivalOrDepartureRegistrationRequest() {
        return _autoCompleteArrivalOrDepartureRegistrationRequest;
    }

    public static void setAutoCompleteArrivalOrDepartureRegistrationRequest(boolean autoCompleteArrivalOrDeparture) {
        _autoCompleteArrivalOrDepartureRegistrationRequest = autoCompleteArrivalOrDeparture;
    }

    private static boolean _activateNavigateAfterAutoCompleteArrival = false;
    public static boolean getActivateNavigateAfterAutoCompleteArrival() {
        return _activateNavigateAfterAutoCompleteArrival;
    }

    public static void setActivateNavigateAfterAutoCompleteArrival(boolean activateNavigateAfterAutoCompleteArrival) {
        _activateNavigateAfterAutoCompleteArrival = activateNavigateAfterAutoCompleteArrival;
    }

    // Used for departure request; -1 means no open request.
    private static long _openDepartureRegistrationActivityRequestOrderRowId = -1L;
    public static long getOpenDepartureRegistrationActivityRequestOrderRowId() {
        return _openDepartureRegistrationActivityRequestOrderRowId;
    }

    public static void setOpenDepartureRegistrationActivityRequest(long orderRowId) {
        _openDepartureRegistrationActivityRequestOrderRowId = orderRowId;
    }

    /**
     * Configuration changes such as rotation pause and resume an activity without leaving the app,
     * so those calls are ignored and the active flag only changes on a real move to or from the
     * foreground.
     */
    public static void activityResumed(boolean changingConfigurations) {
        if (!changingConfigurations) _appActive = true;
    }

    public static void activityPaused(boolean changingConfigurations) {
        if (!changingConfigurations) _appActive = false;
    }
}
