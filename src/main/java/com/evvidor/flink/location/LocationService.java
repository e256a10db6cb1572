package com.evvidor.flink.location;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.GpsDTO;
import com.evvidor.flink.location.debug.LocationDebug;
import com.evvidor.flink.location.debug.LocationDebugUtils;
import com.evvidor.flink.settings.FLinkSettings;

/**
 * Background location collector. Fixes from GPS and network providers go to a LocationController.
 * Repeating alarms restart the service if it is killed and record periods without a fix.
 */
public class LocationService extends Service {

    private final static String TAG = "LocationService";

    private static final int BAD_VALUE_INT = -1;

    private static final String ACTION_UPDATE_GPS_LISTENER = "ACTION_UPDATE_GPS_LISTENER";
    private static final String ACTION_ANTI_KILLER = "ACTION_ANTI_KILLER";
    private static final String ACTION_SAVE_INVALID_LOCATION = "ACTION_SAVE_INVALID_LOCATION";

    private LocationController locationController = new LocationController();
    private long deviceId;
    private InnerLocationListener locationListener;

    /**
     * When true, fixes and missed fixes are still written to the debug log but are not passed to
     * the LocationController. It is static, so it holds for every service instance in the process.
     */
    private static boolean isLogOff = false;

    public static boolean isLogOff() {
        return isLogOff;
    }

    public static void setLogOff(boolean logOff) {
        Log.w(TAG, "LocationService.setLogOff: " + logOff);
        LocationService.isLogOff = logOff;
    }

    private static Location _lastLocation = null;

    private TelephonyManager telephonyManager;

    /**
     * Returns a copy, so callers cannot change the shared fix.
     */
    public static synchronized Location getLastLocation() {
        return new Location(_lastLocation);
    }

    /**
     * Stores a copy, so later changes to the provider's Location object do not leak into the
     * shared value.
     */
    private static synchronized void setLastLocation(Location l) {
        _lastLocation = new Location(l);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O, a service started with startForegroundService must call startForeground
        // soon after starting. The channel uses IMPORTANCE_NONE, so the required notification
        // stays silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(
                    "com.evvidor.flink.locationchannel",
                    "F-Link",
                    NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(this, "com.evvidor.flink.locationchannel")
                    .setSmallIcon(R.drawable.crosshairs_gps)
                    .build());
        }
        Log.d(TAG, "onCreate");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The first ping fires at once, then every noSignalInterval seconds.
        // ELAPSED_REALTIME_WAKEUP wakes the device, so the service is restarted even while the
        // device sleeps.
        startAntiKillerPing(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        cancelAntiKillerPing(this);
        stopListenLocation();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStartCommand(intent, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleStartCommand(Intent intent, int startId) {
        // A null intent, as on a sticky restart, is ignored. The anti-killer alarm starts
        // listening again on its next ping.
        if (intent == null) return;
        if (ACTION_SAVE_INVALID_LOCATION.equals(intent.getAction())){
            if (locationListener != null) {
                locationListener.newInvalid();
            }
        } else if (ACTION_UPDATE_GPS_LISTENER.equals(intent.getAction())){
            stopListenLocation();
            if(checkEnableRules()) {
                startListenLocation();
            }
            else{
                stopSelf();
            }
        } else if (ACTION_ANTI_KILLER.equals(intent.getAction())){
            Log.d(TAG, "handleStartCommand - ACTION_ANTI_KILLER");
            // A keep-alive ping restarts listening only when no listener exists. A running
            // listener and its controller state are left untouched.
            if(locationListener == null) {
                stopListenLocation();
                if (checkEnableRules()) {
                    startListenLocation();
                } else {
                    stopSelf();
                }
            }
        }
    }

    /**
     * Listening needs a non-empty access token and gps enabled in settings. This also refreshes
     * deviceId as a side effect.
     */
    private boolean checkEnableRules(){
        GpsDTO gpsDTO = FLinkSettings.getGpsDTO(this);
        deviceId = FLinkSettings.getDeviceId(this);
        String accessToken = FLinkSettings.getAccessToken(this);
        if (accessToken == null || "".equals(accessToken)){
            return false;
        }
        return FLinkSettings.getGpsDTO(this).enable;
    }

    private void startListenLocation() {
        // Returns early if already listening, so the same listener is never registered twice.
        if (locationListener == null){
            locationListener = new InnerLocationListener();
        } else {
            return;
        }

        GpsDTO gpsDTO = FLinkSettings.getGpsDTO(this);
        LocationDebugUtils.writeGpsDTO(this, gpsDTO);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Debug location writing turns on both providers even if settings disable them. A minimum
        // time and distance of 0 delivers every update.
        if(FLinkSettings.getLocationDebug(this).isWriteLocations || gpsDTO.useGpsLocations) {
            // Each provider is requested in its own try, so a missing provider or a missing
            // permission does not stop the other from being registered.
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            } catch (Exception e){
                Log.e(TAG, e.getMessage(), e);
            }
        }
        if(FLinkSettings.getLocationDebug(this).isWriteLocations || gpsDTO.useNetworkLocations) {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        if(gpsDTO.collectInvalidPositions && gpsDTO.collectInterval > 0){
            // collectInterval is in seconds and the alarm takes milliseconds. For example, 30
            // becomes 30000.
            startSaveInvalidPing(this, gpsDTO.collectInterval * 1000);
        }
    }

    private void stopListenLocation() {
        if (locationListener != null) {
            cancelSaveInvalidPing(this);
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
            locationListener = null;
            // A fresh controller drops any state kept from the previous listening session.
            locationController = new LocationController();

            LocationDebugUtils.writeListenerOff(this, FLinkSettings.getGpsDTO(this));
        }
    }

    private static void startAntiKillerPing(Context context){
        GpsDTO gpsDTO = FLinkSettings.getGpsDTO(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), gpsDTO.noSignalInterval * 1000,
                getAntiKillerPendingIntent(context));
        Log.d(TAG, "gpsDTO.noSignalInterval=" + gpsDTO.noSignalInterval);
    }

    private static void cancelAntiKillerPing(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAntiKillerPendingIntent(context));
    }

    private static PendingIntent getAntiKillerPendingIntent(Context context){
        Log.d(TAG, "KIV IN startAntiKillerPing");
        // From Android S, every PendingIntent must declare whether it is mutable. Both alarm
        // intents use request code 0 but have different actions, so they stay separate
        // PendingIntents. cancel matches only its own alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, 0, new Intent(context, LocationService.class)
                    .setAction(ACTION_ANTI_KILLER), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, 0, new Intent(context, LocationService.class)
                .setAction(ACTION_ANTI_KILLER), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void startSaveInvalidPing(Context context, long period){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), period, getSaveInvalidPendingIntent(context));
    }

    private static void cancelSaveInvalidPing(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getSaveInvalidPendingIntent(context));
    }

    private static PendingIntent getSaveInvalidPendingIntent(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, 0, new Intent(context, LocationService.class)
                    .setAction(ACTION_SAVE_INVALID_LOCATION), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, 0, new Intent(context, LocationService.class)
                .setAction(ACTION_SAVE_INVALID_LOCATION), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void updateGpsListener(Context context){
        context.startService(new Intent(context, LocationService.class)
                .setAction(ACTION_UPDATE_GPS_LISTENER));
    }

    /**
     * On O and later this must be a foreground start, because the service may be launched from the
     * background. onCreate then calls startForeground.
     */
    public static void startGpsIfNotStartedListener(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, LocationService.class)
                    .setAction(ACTION_ANTI_KILLER));
        } else {
            context.startService(new Intent(context, LocationService.class)
                    .setAction(ACTION_ANTI_KILLER));
        }
    }

    public static void pingAntiKiller(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, LocationService.class)
                    .setAction(ACTION_ANTI_KILLER));
        } else {
            context.startService(new Intent(context, LocationService.class)
                    .setAction(ACTION_ANTI_KILLER));
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class InnerLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // The controller sees the fix before it becomes visible through getLastLocation.
            newLocation(location);
            LocationService.setLastLocation(location);
        }

        public void newLocation(Location location) {
            try {
                LocationService context = LocationService.this;
                GpsDTO gpsDTO = FLinkSettings.getGpsDTO(context);
                LocationDebug debug = FLinkSettings.getLocationDebug(context);

                GsmInfo info = null;
                GsmInfo sendInfo = null;

                // Cell info is read when it will be sent or logged. It is sent only when
                // useGsmCell is set, so a debug-only read stays local.
                if(gpsDTO.useGsmCell || debug.isWriteLocations) {
                    info = getGsmInfo();

                    if (gpsDTO.useGsmCell){
                        sendInfo = info;
                    }
                }

                if (debug.isWriteLocations){
                    LocationDebugUtils.writeOnLocationChangedEvent(LocationService.this, location, info);
                }

                if(!isLogOff)
                    locationController.newLocation(context, location, sendInfo);

            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }
        }

        public void newInvalid() {
            try {
                // A missed fix is stamped with wall-clock time when the alarm is handled.
                long dateMsec = System.currentTimeMillis();

                LocationService context = LocationService.this;
                GpsDTO gpsDTO = FLinkSettings.getGpsDTO(context);
                LocationDebug debug = FLinkSettings.getLocationDebug(context);

                GsmInfo info = null;
                GsmInfo sendInfo = null;

                if(gpsDTO.useGsmCell || debug.isWriteLocations) {
                    info = getGsmInfo();

                    if (gpsDTO.useGsmCell){
                        sendInfo = info;
                    }
                }

                if (debug.isWriteLocations){
                    LocationDebugUtils.writeOnInvalidFixEvent(LocationService.this, dateMsec, info);
                }

                if(!isLogOff)
                    locationController.newInvalid(context, dateMsec, sendInfo);

            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }
        }

        /**
         * Returns null when the current cell is not a GSM cell. Fields whose value the platform
         * reports as -1 are left unset.
         */
        private GsmInfo getGsmInfo() {
            GsmInfo sendInfo = null;
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                sendInfo = new GsmInfo();
                String networkOperator = telephonyManager.getNetworkOperator();
                // The operator string is MCC (3 digits) followed by MNC. For example, "310260"
                // gives mcc "310" and mnc "260". Requiring a length of at least 4 keeps the MNC
                // non-empty.
                if (networkOperator != null && networkOperator.length() >= 4) {
                    sendInfo.mcc = networkOperator.substring(0, 3);
                    sendInfo.mnc = networkOperator.substring(3);
                }
                int cid = gsmCellLocation.getCid();
                if (cid != BAD_VALUE_INT) {
                    // Only the low 16 bits are kept. For example, cid 70000 becomes 70000 & 0xFFFF
                    // = 4464.
                    sendInfo.cell = String.valueOf(cid & 0xFFFF);
                }
                int lac = gsmCellLocation.getLac();
                if (lac != BAD_VALUE_INT) {
                    sendInfo.loc = String.valueOf(lac & 0xFFFF);
                }
            }
            return sendInfo;
        }

        @Override
        public void onProviderDisabled(String provider) {
            LocationDebugUtils.writeOnProviderDisabledEvent(LocationService.this, provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LocationDebugUtils.writeOnProviderEnabledEvent(LocationService.this, provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LocationDebugUtils.writeOnStatusChangedEvent(LocationService.this, provider, status, extras);
        }
    }
}
