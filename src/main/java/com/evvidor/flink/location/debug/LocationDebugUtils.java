/*
 * Records location-listener callbacks as JSON lines in a text file on external storage, and later
 * replays such a file through a LocationController, writing the filtered result as GPX. Each
 * public write method reads the debug settings from FLinkSettings, builds a LocationListenerEvent
 * and hands it to writeLocationListenerEvent. That method stamps the time, appends one line to the
 * current file and sends a broadcast; errors are logged and never reach the caller.
 * playDebugLocations reads the lines back, turns location records into Location objects through
 * toLocation, and passes each resulting TrackGpsDTO to a GpxWriter. Listing, naming and deleting
 * the files round out the class.
 */
package com.evvidor.flink.location.debug;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.evvidor.flink.activity.DebugSettingsActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.GpsDTO;
import com.evvidor.flink.api.dto.TrackGpsDTO;
import com.evvidor.flink.location.GsmInfo;
import com.evvidor.flink.location.LocationController;
import com.evvidor.flink.settings.FLinkSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocationDebugUtils {

    private static final String TAG = "LocationDebugUtils";

    private static final String LOCATIONS_FILE_PREFIX = "locations_";
    private static final String LOCATIONS_FILE_EXTENSION = ".txt";

    /**
     * This format is shared across calls, and writeLocationListenerEvent sets its zone to GMT
     * before each use.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Builds the name from the current GMT time, using dots and an underscore instead of colons or
     * spaces. It carries the prefix and extension that getLocationsFileNames and
     * playDebugLocations expect.
     */
    public static String generateNewLocationsFileName() {
        DateFormat shortDateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss", Locale.ENGLISH);
        shortDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return LOCATIONS_FILE_PREFIX + shortDateFormat.format(new Date()) + LOCATIONS_FILE_EXTENSION;
    }

    /**
     * Returns the names, not the paths, of regular files in the external storage root that match
     * locations_*.txt, in listFiles order. The list is empty when the directory is missing or
     * cannot be listed.
     */
    public static List<String> getLocationsFileNames() {
        List<String> fileNames = new ArrayList<String>();
        File dir = Environment.getExternalStorageDirectory();
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        String fileName = file.getName();
                        if (fileName.startsWith(LOCATIONS_FILE_PREFIX) && fileName.endsWith(LOCATIONS_FILE_EXTENSION)) {
                            fileNames.add(fileName);
                        }
                    }
                }
            }
        }
        return fileNames;
    }

    /**
     * Copies the fields of a Location into a record that can be serialized. Each optional value is
     * stored with its has flag, so replay can tell a missing value from zero. Extras are turned
     * into strings with String.valueOf, so replay restores them as strings only.
     */
    public static void writeOnLocationChangedEvent(Context context, Location location, GsmInfo gsmInfo) {
        try {
            LocationDebug locationDebug = FLinkSettings.getLocationDebug(context);
            if (locationDebug.isWriteLocations) {
                LocationListenerEvent locationListenerEvent = new LocationListenerEvent();
                locationListenerEvent.timeMillis = location.getTime();
                locationListenerEvent.timeMillis = location.getTime();

                locationListenerEvent.onLocationChanged = new OnLocationChangedEvent();
                if (location.hasAccuracy()) {
                    locationListenerEvent.onLocationChanged.hasAccuracy = true;
                    locationListenerEvent.onLocationChanged.accuracy = location.getAccuracy();
                }
                if (location.hasAltitude()) {
                    locationListenerEvent.onLocationChanged.hasAltitude = true;
                    locationListenerEvent.onLocationChanged.altitude = location.getAltitude();
                }
                if (location.hasBearing()) {
                    locationListenerEvent.onLocationChanged.hasBearing = true;
                    locationListenerEvent.onLocationChanged.bearing = location.getBearing();
                }
                Bundle extras = location.getExtras();
                if (extras != null && !extras.isEmpty()) {
                    locationListenerEvent.onLocationChanged.extras = new HashMap<String, String>();
                    for (String key : extras.keySet()) {
                        locationListenerEvent.onLocationChanged.extras.put(key, String.valueOf(extras.get(key)));
                    }
                }

                locationListenerEvent.onLocationChanged.latitude = location.getLatitude();
                locationListenerEvent.onLocationChanged.longitude = location.getLongitude();
                locationListenerEvent.onLocationChanged.provider = location.getProvider();
                if (location.hasSpeed()) {
                    locationListenerEvent.onLocationChanged.hasSpeed = true;
                    locationListenerEvent.onLocationChanged.speed = location.getSpeed();
                }
                locationListenerEvent.onLocationChanged.time = location.getTime();
                locationListenerEvent.gsmInfo = gsmInfo;

                writeLocationListenerEvent(context, locationListenerEvent);
            }
        } catch (Exception ex) {
            // Exceptions are logged rather than rethrown, so a recording failure never reaches the
            // location callback that called in.
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Writes a record holding only the time and cell data. On replay such a line goes to
     * newInvalid when gsmInfo is present, and is skipped when gsmInfo is null.
     */
    public static void writeOnInvalidFixEvent(Context context, long timeMillis, GsmInfo gsmInfo) {
        try {
            LocationDebug locationDebug = FLinkSettings.getLocationDebug(context);
            if (locationDebug.isWriteLocations) {
                LocationListenerEvent locationListenerEvent = new LocationListenerEvent();
                locationListenerEvent.timeMillis = timeMillis;
                locationListenerEvent.gsmInfo = gsmInfo;

                writeLocationListenerEvent(context, locationListenerEvent);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * No time is set here, so writeLocationListenerEvent stamps the record with the current time.
     */
    public static void writeOnProviderDisabledEvent(Context context, String onProviderDisabled) {
        try {
            LocationDebug locationDebug = FLinkSettings.getLocationDebug(context);
            if (locationDebug.isWriteLocations) {
                LocationListenerEvent locationListenerEvent = new LocationListenerEvent();
                locationListenerEvent.onProviderDisabled = onProviderDisabled;

                writeLocationListenerEvent(context, locationListenerEvent);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    public static void writeOnProviderEnabledEvent(Context context, String onProviderEnabled) {
        try {
            LocationDebug locationDebug = FLinkSettings.getLocationDebug(context);
            if (locationDebug.isWriteLocations) {
                LocationListenerEvent locationListenerEvent = new LocationListenerEvent();
                locationListenerEvent.onProviderEnabled = onProviderEnabled;

                writeLocationListenerEvent(context, locationListenerEvent);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Extras are turned into strings as in writeOnLocationChangedEvent, and replay only logs this
     * record.
     */
    public static void writeOnStatusChangedEvent(Context context, String provider, int status, Bundle extras) {
        try {
            LocationDebug locationDebug = FLinkSettings.getLocationDebug(context);
            if (locationDebug.isWriteLocations) {
                LocationListenerEvent locationListenerEvent = new LocationListenerEvent();
                locationListenerEvent.onStatusChangedEvent = new OnStatusChangedEvent();
                locationListenerEvent.onStatusChangedEvent.provider = provider;
                locationListenerEvent.onStatusChangedEvent.status = status;
                if (extras != null && !extras.isEmpty()) {
                    locationListenerEvent.onStatusChangedEvent.extras = new HashMap<String, String>();
                    for (String key : extras.keySet()) {
                        locationListenerEvent.onStatusChangedEvent.extras.put(key, String.valueOf(extras.get(key)));
                    }
                }

                writeLocationListenerEvent(context, locationListenerEvent);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Stores the DTO as a record of its own; replay reads it back but takes no action on it.
     */
    public static void writeGpsDTO(Context context, GpsDTO gpsDTO) {
        try {
            LocationDebug locationDebug = FLinkSettings.getLocationDebug(context);
            if (locationDebug.isWriteLocations) {
                LocationListenerEvent locationListenerEvent = new LocationListenerEvent();
                locationListenerEvent.gpsDTO = gpsDTO;

                writeLocationListenerEvent(context, locationListenerEvent);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Writes a marker record with listenerOff set to true and the current time.
     */
    public static void writeListenerOff(Context context, GpsDTO gpsDTO) {
        try {
            LocationDebug locationDebug = FLinkSettings.getLocationDebug(context);
            if (locationDebug.isWriteLocations) {
                LocationListenerEvent locationListenerEvent = new LocationListenerEvent();
                locationListenerEvent.listenerOff = true;

                writeLocationListenerEvent(context, locationListenerEvent);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Shared last step of every write method. It fills timeMillis with the current time when it is
     * 0, adds a GMT text form, then appends one JSON object and a newline to the file named in the
     * settings. playDebugLocations splits records at that newline, so each record's JSON must stay
     * on one line.
     */
    private static void writeLocationListenerEvent(Context context, LocationListenerEvent locationListenerEvent) throws IOException {
        if (locationListenerEvent.timeMillis == 0L) {
            locationListenerEvent.timeMillis = System.currentTimeMillis();
        }
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        locationListenerEvent.timeText = DATE_FORMAT.format(new Date(locationListenerEvent.timeMillis));

        LocationDebug locationDebug = FLinkSettings.getLocationDebug(context);
        // currentFileName is read fresh for each event, so changing it in the settings sends the
        // next record to the new file.
        File file = new File(Environment.getExternalStorageDirectory(), locationDebug.currentFileName);
        String dirState = Environment.getExternalStorageState();
        // When storage is not mounted, the record is dropped without an error and no broadcast is
        // sent.
        if (dirState.equals(Environment.MEDIA_MOUNTED)) {
            // The file is opened in append mode and closed after each record, so every line is on
            // disk before the broadcast goes out.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write(ApiConstants.GSON.toJson(locationListenerEvent).getBytes());
            fileOutputStream.write("\n".getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();

            DebugSettingsActivity.sendWriteBroadcast(context);
        }

    }

    /**
     * Replays a recorded file in order and writes a GPX track named after it. A record with
     * onLocationChanged goes to newLocation, and one with only gsmInfo goes to newInvalid. After
     * either, a read broadcast is sent, and a non-null result is written as a GPX point followed
     * by a filter broadcast. Provider and status records are only logged, and other records are
     * ignored. Any exception ends the replay and is logged.
     */
    public static void playDebugLocations(String fileName, Context context, LocationController locationController) {
        FileInputStream locationsStream = null;
        try {
            FLinkSettings.getDeviceId(context);
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            locationsStream = new FileInputStream(file);

            GpxWriter gpxWriter = new GpxWriter();
            // strip the "locations_" prefix and the ".txt" extension
            gpxWriter.initGpxFile(fileName.substring(0, fileName.length() - 4).substring(10));

            BufferedInputStream bufferedInputStream = new BufferedInputStream(locationsStream);
            try {
                byte[] bytes = new byte[8 * 1024];
                int len;
                // Gathers the bytes of the current line across buffer reads, so a record split
                // between two 8 KB reads is still parsed whole.
                StringBuilder builder = new StringBuilder();
                while ((len = bufferedInputStream.read(bytes)) != -1) {
                    for (int i = 0; i < len; i++) {
                        // Each byte becomes one char, so the parsing assumes single-byte text.
                        char ch = (char) bytes[i];
                        builder.append(ch);

                        // Byte 10 is the newline written after each record. It stays at the end of
                        // str, where Gson treats it as trailing whitespace. Bytes after the last
                        // newline are not parsed.
                        if (10 == bytes[i]) {
                            String str = builder.toString();
                            builder.setLength(0);

                            LocationListenerEvent locationListenerEvent = ApiConstants.GSON.fromJson(str, LocationListenerEvent.class);
                            if (locationListenerEvent.onLocationChanged != null || locationListenerEvent.gsmInfo != null) {
                                TrackGpsDTO trackGpsDTO;
                                if (locationListenerEvent.onLocationChanged != null) {
                                    Location location = toLocation(locationListenerEvent.onLocationChanged);
                                    trackGpsDTO = locationController.newLocation(context, location, locationListenerEvent.gsmInfo);
                                } else {
                                    trackGpsDTO = locationController.newInvalid(context, locationListenerEvent.timeMillis, locationListenerEvent.gsmInfo);
                                }
                                DebugSettingsActivity.sendPlayReadBroadcast(context);
                                if (trackGpsDTO != null) {
                                    gpxWriter.write(trackGpsDTO);
                                    DebugSettingsActivity.sendPlayFilterBroadcast(context);
                                }
                            }
                            if (locationListenerEvent.onProviderDisabled != null) {
                                Log.i(TAG, "onProviderDisabled: " + locationListenerEvent.onProviderDisabled);
                            }
                            if (locationListenerEvent.onProviderEnabled != null) {
                                Log.i(TAG, "onProviderEnabled: " + locationListenerEvent.onProviderEnabled);
                            }
                            if (locationListenerEvent.onStatusChangedEvent != null) {
                                Log.i(TAG, "onStatusChangedEvent: " + ApiConstants.GSON.toJson(locationListenerEvent.onStatusChangedEvent));
                            }
                        }
                    }
                }
                // This line is reached only when the whole file was read without an exception; it
                // closes the GPX elements and the streams.
                gpxWriter.finalizeGpxFile();
            } finally {
                bufferedInputStream.close();
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        } finally {
            if (locationsStream != null) {
                try {
                    locationsStream.close();
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Rebuilds a Location from a record. Each optional value is either set or removed according to
     * its has flag, so hasAccuracy and the like give the same answer as for the recorded fix.
     * Extras come back as string values only.
     */
    private static Location toLocation(OnLocationChangedEvent onLocationChanged) {
        Location location = new Location(onLocationChanged.provider);
        location.setProvider(onLocationChanged.provider);
        location.setLatitude(onLocationChanged.latitude);
        location.setLongitude(onLocationChanged.longitude);
        location.setProvider(onLocationChanged.provider);
        location.setTime(onLocationChanged.time);
        if (onLocationChanged.hasAccuracy) {
            location.setAccuracy(onLocationChanged.accuracy);
        } else {
            location.removeAccuracy();
        }
        if (onLocationChanged.hasAltitude) {
            location.setAltitude(onLocationChanged.altitude);
        } else {
            location.removeAltitude();
        }
        if (onLocationChanged.hasBearing) {
            location.setBearing(onLocationChanged.bearing);
        } else {
            location.removeBearing();
        }
        if (onLocationChanged.hasSpeed) {
            location.setSpeed(onLocationChanged.speed);
        } else {
            location.removeSpeed();
        }
        if (onLocationChanged.extras != null) {
            Bundle bundle = new Bundle();
            for (String key : onLocationChanged.extras.keySet()) {
                bundle.putString(key, onLocationChanged.extras.get(key));
            }
            location.setExtras(bundle);
        }
        return location;
    }

    /**
     * Deletes the file only when it exists as a regular file in the external storage root, and
     * does not check the result of delete.
     */
    public static void deleteDebugLocations(String fileName, Context context) {
        File directory = Environment.getExternalStorageDirectory();
        File file = new File(directory, fileName);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }
}
