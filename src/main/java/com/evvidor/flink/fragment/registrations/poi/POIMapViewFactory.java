/*
 * Returns the map activity class for showing POI locations; the context is not consulted, so
 * GooglePOIMapViewActivity is returned in every case.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.app.Activity;
import android.content.Context;

import com.evvidor.flink.activity.poi.GooglePOIMapViewActivity;

public class POIMapViewFactory {
    public static Class<? extends Activity> getActivityRegistrationClass(Context context) {
        return GooglePOIMapViewActivity.class;
    }
}
