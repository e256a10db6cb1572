/*
 * Builds and caches the automatic arrival registration settings. Thresholds and dialog options
 * come from the stored parameters, and fixed values fill in the sampling interval and speed
 * limits. The four use flags are derived by scanning activity master data for arrival, departure,
 * enter-geofence and leave-geofence activities. getAutoArrivalManagerSettings builds the object
 * once and reuses it until refreshAutoArrivalSettings clears the cache. With no parameters an
 * all-off default instance is returned, so useAutomaticArrivalRegistration answers false.
 */
package com.evvidor.flink.autoarrivalregistration;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OctivitiesDAOSelector;
import com.evvidor.flink.settings.FLinkSettings;

public class AutoArrivalSettings {

    // Attributes only
    private static final String ENABLE_AUTOMATIC_ARRIVAL_REGISTRATION_MODULE = "ENABLE_AUTOMATIC_ARRIVAL_REGISTRATION_MODULE";
    private static final String USE_ARRIVAL_REGISTRATION = "USE_ARRIVAL_REGISTRATION";
    private static final String USE_DEPARTURE_REGISTRATION = "USE_DEPARTURE_REGISTRATION";
    private static final String USE_ENTER_GEOFENCE_REGISTRATION = "USE_ENTER_GEOFENCE_REGISTRATION";
    private static final String USE_LEAVE_GEOFENCE_REGISTRATION = "USE_LEAVE_GEOFENCE_REGISTRATION";
    private static final String MAX_VALID_SPEED_METER_PER_SECOND = "MAX_VALID_SPEED_METER_PER_SECOND";
    private static final String MAX_STOPPED_KM_PER_HOUR = "MAX_STOPPED_KM_PER_HOUR";
    private static final String RADIUS_IN_METERS = "RADIUS_IN_METERS";
    private static final String LEAVE_RADIUS_IN_METER = "LEAVE_RADIUS_IN_METER";
    private static final String STOPPED_IN_GEOFENCE_SECS = "STOPPED_IN_GEOFENCE_SECS";
    private static final String ENTERING_GEOFENCE_SECS = "ENTERING_GEOFENCE_SECS";
    private static final String LEAVING_GEOFENCE_SECS = "LEAVING_GEOFENCE_SECS";
    private static final String SAMPLING_INTERVAL_IN_MILLI_SECS = "SAMPLING_INTERVAL_IN_MILLI_SECS";

    private static final String ARRIVAL_WARNING_TYPE = "ARRIVAL_WARNING_TYPE";
    private static final String ARRIVAL_AUTOMATIC_REGISTRATION_UPON_ACCEPT = "ARRIVAL_AUTOMATIC_REGISTRATION_UPON_ACCEPT";
    private static final String ARRIVAL_DIALOG_USE_AUTOMATIC_REGISTRATION = "ARRIVAL_DIALOG_USE_AUTOMATIC_REGISTRATION";
    private static final String ARRIVAL_DIALOG_AUTOMATIC_REGISTRATION_INTERVAL_IN_SECS = "ARRIVAL_DIALOG_AUTOMATIC_REGISTRATION_INTERVAL_IN_SECS";

    private static final String DEPARTURE_WARNING_TYPE = "DEPARTURE_WARNING_TYPE";
    private static final String DEPARTURE_AUTOMATIC_REGISTRATION_UPON_ACCEPT = "DEPARTURE_AUTOMATIC_REGISTRATION_UPON_ACCEPT";
    private static final String DEPARTURE_DIALOG_USE_AUTOMATIC_REGISTRATION = "DEPARTURE_DIALOG_USE_AUTOMATIC_REGISTRATION";
    private static final String DEPARTURE_DIALOG_AUTOMATIC_REGISTRATION_INTERVAL_IN_SECS = "DEPARTURE_DIALOG_AUTOMATIC_REGISTRATION_INTERVAL_IN_SECS";

    public static final int DIALOG_TYPE_OK = 0;
    public static final int DIALOG_TYPE_YES_NO = 1;

    /**
     * Floor applied by minimumIntervalAdjust to every seconds-based interval getter.
     */
    private static final int MINIMUM_INTERVAL_SECS = 2;

    // Cached settings
    private static volatile AutoArrivalSettings _cachedSettings = null;

    // Enable automatic arrival registration
    private boolean _enableAutomaticArrivalRegistrationModule;

    // Use arrival/departure/enter and leave geofence
    private boolean _useArrivalRegistration;
    private boolean _useDepartureRegistration;
    private boolean _useEnterGeofenceRegistration;
    private boolean _useLeaveGeofenceRegistration;

    // Function types
    private String _enterGeofenceFunctionType = "";
    /**
     * This and the enter-geofence function type stay empty unless updateUseSetting finds a
     * matching activity; when several octivities carry one, the last visited wins.
     */
    private String _arrivalNavigationFunctionType = "";

    // Sampling interval
    private int _samplingIntervalInMilliSecs;

    // Speed related
    private int _maxValidSpeedMeterPerSecond;
    /**
     * Kept in km/h, unlike the m/s of the valid-speed limit above.
     */
    private double _maxStoppedKmPerHour;

    // Geofence related
    private int _radiusInMeter;
    private int _leaveRadiusInMeter;
    /**
     * These timings are stored raw and are clamped only when read through their getters.
     */
    private int _stoppedInGeofenceSecs;
    private int _enteringGeofenceSecs;
    private int _leavingGeofenceSecs;

    // Dialog related
    // --------------
    private int _arrivalWarningType;
    private boolean _arrivalAutomaticRegistrationUponAccept;
    private boolean _arrivalDialogUseAutomaticRegistration;
    private int _arrivalDialogAutomaticRegistrationIntervalInSecs;

    private int _departureWarningType;
    private boolean _departureAutomaticRegistrationUponAccept;
    private boolean _departureDialogUseAutomaticRegistration;
    private int _departureDialogAutomaticRegistrationIntervalInSecs;


    // getAutoArrivalManagerSettings() method
    // --------------------------------------
    public static AutoArrivalSettings getAutoArrivalManagerSettings(Context context) {
        // Reads the parameters on first use or after refreshAutoArrivalSettings has cleared the
        // cache. Later calls return the same object, so changed parameters or master data are not
        // seen until the next refresh.
        if (_cachedSettings == null)
            _cachedSettings = readAutoArrivalManagerSettings(context);
        return _cachedSettings;
    }

    // refreshAutoArrivalSettings() method
    // -----------------------------------
    public static void refreshAutoArrivalSettings() {
        // Only drops the cache; the next getAutoArrivalManagerSettings call rebuilds it.
        // AutoArrivalManager keeps its own reference and picks up the new object on its next
        // refresh.
        _cachedSettings = null;
    }

    // readAutoArrivalManagerSettings
    // ------------------------------
    private static AutoArrivalSettings readAutoArrivalManagerSettings(Context context) {

        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(context);
        // Without stored parameters the default constructor gives a module-off instance whose use
        // flags are all false and whose sampling interval is 0.
        if (parameterDTO == null)
            return new AutoArrivalSettings();
        else
            return createSettings(context,
                    parameterDTO.is_arrival_automatic_reg,
                    parameterDTO.geofence_radius,
                    parameterDTO.leave_geofence_radius,
                    parameterDTO.geofence_time_stopped,
                    parameterDTO.geofence_time_enter,
                    parameterDTO.geofence_time_leave,
                    parameterDTO.arrival_warning_type,
                    parameterDTO.is_arrival_automatic_reg_accept,
                    parameterDTO.is_arrival_automatic_reg_dialog,
                    parameterDTO.arrival_automatic_reg_dialog_interval,
                    parameterDTO.departure_warning_type,
                    parameterDTO.is_departure_automatic_reg_accept,
                    parameterDTO.is_departure_automatic_reg_dialog,
                    parameterDTO.departure_automatic_reg_dialog_interval  );
    }

    // createSettings
    // --------------
    private static AutoArrivalSettings createSettings(Context context,
                 boolean enableAutomaticArrivalRegistrationModule,
                 int radiusInMeter,
                 int leaveRadiusInMeter,
                 int stoppedInGeofenceSecs,
                 int enteringGeofenceSecs,
                 int leavingGeofenceSecs,
                 int arrivalWarningType,
                 boolean arrivalAutomaticRegistrationUponAccept,
                 boolean arrivalDialogUseAutomaticRegistration,
                 int arrivalDialogAutomaticRegistrationIntervalInSecs,
                 int departureWarningType,
                 boolean departureAutomaticRegistrationUponAccept,
                 boolean departureDialogUseAutomaticRegistration,
                 int departureDialogAutomaticRegistrationIntervalInSecs) {
        // Sampling interval, maximum valid speed and maximum stopped speed are fixed here rather
        // than read from the parameters: 1000 ms, 400 m/s and 1.5 km/h.
        AutoArrivalSettings settings = new AutoArrivalSettings(enableAutomaticArrivalRegistrationModule,
                /* _samplingIntervalInMilliSecs */ 1000,
                /* _maxValidSpeedMeterPerSecond */ 400,
                /* _maxStoppedKmPerHour  */       1.5,
                radiusInMeter,
                leaveRadiusInMeter,
                stoppedInGeofenceSecs,
                enteringGeofenceSecs,
                leavingGeofenceSecs,
                arrivalWarningType,
                arrivalAutomaticRegistrationUponAccept,
                arrivalDialogUseAutomaticRegistration,
                arrivalDialogAutomaticRegistrationIntervalInSecs,
                departureWarningType,
                departureAutomaticRegistrationUponAccept,
                departureDialogUseAutomaticRegistration,
                departureDialogAutomaticRegistrationIntervalInSecs            );
        // The use flags start false in the constructor and are set only here, from activity master
        // data, so skipping this call would leave registration off.
        settings.calculateUseSettings(context);
        return settings;
    }


    /**
     * True when either geofence activity kind is in use. Because it goes through the cached
     * settings, it reads the parameters only when the cache is empty.
     */
    public static boolean isEnterLeaveGeofenceEnabled(Context context) {
        AutoArrivalSettings settings = AutoArrivalSettings.getAutoArrivalManagerSettings(context);
        return settings.useEnterGeofenceRegistration() || settings.useLeaveGeofenceRegistration();
    }

    // Constructor method
    // ------------------
    private AutoArrivalSettings(boolean enableAutomaticArrivalRegistrationModule,
                        int samplingIntervalInMilliSecs,
                        int maxValidSpeedMeterPerSecond,
                        double maxStoppedKmPerHour,
                        int radiusInMeter,
                        int leaveRadiusInMeter,
                        int stoppedInGeofenceSecs,
                        int enteringGeofenceSecs,
                        int leavingGeofenceSecs,
                        int arrivalWarningType,
                        boolean arrivalAutomaticRegistrationUponAccept,
                        boolean arrivalDialogUseAutomaticRegistration,
                        int arrivalDialogAutomaticRegistrationIntervalInSecs,
                        int departureWarningType,
                        boolean departureAutomaticRegistrationUponAccept,
                        boolean departureDialogUseAutomaticRegistration,
                        int departureDialogAutomaticRegistrationIntervalInSecs) {
        // The four use flags are not constructor arguments; calculateUseSettings derives them
        // afterwards.
        _enableAutomaticArrivalRegistrationModule = enableAutomaticArrivalRegistrationModule;
        _useArrivalRegistration = false;
        _useDepartureRegistration = false;
        _useEnterGeofenceRegistration = false;
        _useLeaveGeofenceRegistration = false;
        _samplingIntervalInMilliSecs = samplingIntervalInMilliSecs;
        _maxValidSpeedMeterPerSecond = maxValidSpeedMeterPerSecond;
        _maxStoppedKmPerHour = maxStoppedKmPerHour;
        _radiusInMeter = radiusInMeter;
        _leaveRadiusInMeter = leaveRadiusInMeter;
        _stoppedInGeofenceSecs = stoppedInGeofenceSecs;
        _enteringGeofenceSecs = enteringGeofenceSecs;
        _leavingGeofenceSecs = leavingGeofenceSecs;

        _arrivalWarningType = arrivalWarningType;
        _arrivalAutomaticRegistrationUponAccept = arrivalAutomaticRegistrationUponAccept;
        _arrivalDialogUseAutomaticRegistration = arrivalDialogUseAutomaticRegistration;
        _arrivalDialogAutomaticRegistrationIntervalInSecs = arrivalDialogAutomaticRegistrationIntervalInSecs;

        _departureWarningType = departureWarningType;
        _departureAutomaticRegistrationUponAccept = departureAutomaticRegistrationUponAccept;
        _departureDialogUseAutomaticRegistration = departureDialogUseAutomaticRegistration;
        _departureDialogAutomaticRegistrationIntervalInSecs = departureDialogAutomaticRegistrationIntervalInSecs;
    }

    // Getters
    public boolean useAutomaticArrivalRegistration() {
        // Requires the module switch plus at least one activity kind in use. For example, module
        // on with only a departure activity gives true; module off gives false whatever the flags
        // hold.
        if (!_enableAutomaticArrivalRegistrationModule)
            return false;
        return _useArrivalRegistration || _useDepartureRegistration || _useEnterGeofenceRegistration || _useLeaveGeofenceRegistration;
    }

    public boolean enableAutomaticArrivalRegistrationModule() {
        return _enableAutomaticArrivalRegistrationModule;
    }

    public boolean useArrivalRegistration() {
        return _useArrivalRegistration;
    }

    public boolean useDepartureRegistration() {
        return _useDepartureRegistration;
    }

    public boolean useEnterGeofenceRegistration() {
        return _useEnterGeofenceRegistration;
    }

    public boolean useLeaveGeofenceRegistration() {
        return _useLeaveGeofenceRegistration;
    }

    /**
     * Empty string until an enter-geofence activity is found. Each instance is built fresh, so the
     * value reflects only that instance's scan.
     */
    public String getEnterGeofenceFunctionType() {
        return _enterGeofenceFunctionType;
    }

    public String getArrivalNavigationFunctionType() {
        return _arrivalNavigationFunctionType;
    }

    public int getSamplingIntervalInMilliSecs() {
        return _samplingIntervalInMilliSecs;
    }

    /**
     * Returned unclamped, so a stored 0 radius comes back as 0.
     */
    public int getRadiusInMeter() {
        return _radiusInMeter;
    }

    public int getLeaveRadiusInMeter() {
        return _leaveRadiusInMeter;
    }

    public int getStoppedInGeofenceSecs() {
        // Clamped to MINIMUM_INTERVAL_SECS, e.g. a stored 0 gives 2 and 5 stays 5.
        return minimumIntervalAdjust(_stoppedInGeofenceSecs);
    }

    public int getEnteringGeofenceSecs() {
        return minimumIntervalAdjust(_enteringGeofenceSecs);
    }

    public int getLeavingGeofenceSecs() {
        return minimumIntervalAdjust(_leavingGeofenceSecs);
    }

    public int getArrivalWarningType() {
        return _arrivalWarningType;
    }

    public boolean getArrivalAutomaticRegistrationUponAccept() {
        return _arrivalAutomaticRegistrationUponAccept;
    }

    public boolean getArrivalDialogUseAutomaticRegistration() {
        return _arrivalDialogUseAutomaticRegistration;
    }

    /**
     * Same two-second floor as the geofence timings; a stored interval of 1 becomes 2.
     */
    public int getArrivalDialogAutomaticRegistrationIntervalInSecs() {
        return minimumIntervalAdjust(_arrivalDialogAutomaticRegistrationIntervalInSecs);
    }

    public int getDepartureWarningType() {
        return _departureWarningType;
    }

    public boolean getDepartureAutomaticRegistrationUponAccept() {
        return _departureAutomaticRegistrationUponAccept;
    }

    public boolean getDepartureDialogUseAutomaticRegistration() {
        return _departureDialogUseAutomaticRegistration;
    }

    public int getDepartureDialogAutomaticRegistrationIntervalInSecs() {
        return minimumIntervalAdjust(_departureDialogAutomaticRegistrationIntervalInSecs);
    }

    public int getMaxValidSpeedMeterPerSecond() {
        return _maxValidSpeedMeterPerSecond;
    }

    /**
     * In km/h, unlike the m/s of getMaxValidSpeedMeterPerSecond; createSettings fixes it at 1.5.
     */
    public double getMaxStoppedKmPerHour() {
        return _maxStoppedKmPerHour;
    }

    // Default constructor
    public AutoArrivalSettings() {
        // All-off instance: module disabled and every threshold and interval 0, so every interval
        // getter reports the 2-second minimum.
        this(false, 0, 0, 0.0, 0, 0, 0, 0, 0, 0, false, false, 0, 0, false, false, 0);
    }

    // Stops are sequenced
    public static boolean stopsAreSequenced(Context context) {
        // With no parameters stored, stops count as sequenced, which makes AutoArrivalJobFactory
        // pick the sequenced factory.
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(context);
        if (parameterDTO == null)
            return true;
        return parameterDTO.arrival_auto_use_only_next_open_stop;
    }

    // CalculateUseSettings
    // --------------------
    private void calculateUseSettings(final Context context) {
        // Reset first so that a module-off instance keeps every flag false.
        _useArrivalRegistration = false;
        _useDepartureRegistration = false;
        _useEnterGeofenceRegistration = false;
        _useLeaveGeofenceRegistration = false;

        if (!_enableAutomaticArrivalRegistrationModule)
            return;

        // The selector serves as a visitor: each octivity handed to it updates the flags, and it
        // answers false for every one.
        OctivitiesDAOSelector selector = new OctivitiesDAOSelector()  {
            @Override
            public boolean	select(Context context, OctivityMasterDataDTO octivity) {
                updateUseSetting(context, octivity);
                return false;
            }
        };
        // Master data is looked up for the customer number held in the app settings.
        long customerNo = FLinkSettings.getCustomerNo(context);
        OctivitiesDAO.getOctivitiesBySelection(context, customerNo, selector);
    }

    // UpdateUseSetting
    // ----------------
    private void updateUseSetting(Context context, OctivityMasterDataDTO octivity) {
        // Flags are only ever switched on here, so a single matching activity anywhere in the
        // customer's master data enables that registration kind. The function types are
        // overwritten on each match, leaving the last one seen.
        for (OctivityAdditionalInfoDTO info : octivity.additionalInfoList) {
            if (info.arrivalActivity != null) {
                _useArrivalRegistration = true;
                _arrivalNavigationFunctionType = info.arrivalActivity.function_name;
            }
            if (info.departureActivity != null)
                _useDepartureRegistration = true;
            if (info.enterGeofenceActivityDTO != null) {
                _useEnterGeofenceRegistration = true;
                _enterGeofenceFunctionType = info.enterGeofenceActivityDTO.function_name;
            }
            if (info.leaveGeofenceActivityDTO != null)
                _useLeaveGeofenceRegistration = true;
        }
    }

    /**
     * Lower bound in seconds for the interval getters; any value below 2, including a negative
     * one, becomes 2.
     */
    private int minimumIntervalAdjust(int value) {
        int result = value;
        if (result < MINIMUM_INTERVAL_SECS)
            result = MINIMUM_INTERVAL_SECS;
        return result;
    }
}
