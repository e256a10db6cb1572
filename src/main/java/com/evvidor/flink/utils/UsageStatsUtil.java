package com.evvidor.flink.utils;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.evvidor.flink.FlinkApplication;

/**
 * Provides utility for fetching usage stats. Usage stats are only used
 * on Android M (API 23) or higher. That's why the use of {@link UsageStatsManager} is 
 * conditional based on Android platform release. Additionally, the user
 * has to grant usage access to the application; 
 * {@link #requestUsageStatsPermission(Context)} opens the settings screen where
 * the user can do so.
 */
public class UsageStatsUtil {
    /**
     * Sdk version 23 (Marshmallow) or higher is required.
     */
    public static final int MIN_SDK = Build.VERSION_CODES.M;

    /**
     * No app in the foreground
     */
    public static final String NO_APP_IN_FOREGROUD = "NO_APP_IN_FOREGROUD";
    
    /**
     * Information not available for current SDK.
     */
    public static final String INFO_NOT_AVAILABLE = "INFO_NOT_AVAILABLE";

    /**
     * Check if application is in foreground or not
     * @param context context
     * @return true of app is in foreground.
     */
    public static boolean isAppInForeground(Context context) {
        // With usage access the answer comes from the most recent foreground event; without it the
        // app's own activity flag is used instead.
        if (hasUsageStatsPermission(context)) {
            String packageName = getForegroundPackageName(context);
            // INFO_NOT_AVAILABLE and NO_APP_IN_FOREGROUD never match a package name, so both give
            // false.
            return packageName.equalsIgnoreCase(context.getPackageName());
        }
        else {
            return FlinkApplication.isAppActive();
        }

    }

    /**
     * Returns true if and only if the user has granted the PACKAGE_USAGE_STATS
     * permission for the calling app.
     *
     * @return true if the calling app has permission to view pkg usage stats.
     */
    public static boolean hasUsageStatsPermission(Context context) {

        if (Build.VERSION.SDK_INT < MIN_SDK)
        {
            return false;
        }
        else
        {
            // Now we know we are on M or higher
            // .. so check the AppOpsManager
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so a
            // default or ignored mode means no access.
            int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(),
                    context.getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }

    /**
     * A convenient way to launch an activity to configure the "PACKAGE_USAGE_STATS" for 
     * the current application.
     * @param context context
     */
    public static void requestUsageStatsPermission(Context context)  {
        // The user must grant access on this settings screen; this call does not wait for or
        // report the result.
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /**
     * Returns the package that last moved to the foreground within the past hour.
     *
     * @param ctx
     */
    public static String getForegroundPackageName(final Context ctx) {
        if (Build.VERSION.SDK_INT < MIN_SDK) {
            return INFO_NOT_AVAILABLE;
        } else {
            if (!hasUsageStatsPermission(ctx)) {
                return INFO_NOT_AVAILABLE;
            }
            final UsageStatsManager usageStatsManager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            final long currentTime = System.currentTimeMillis();

            // Only events from the last hour are read; if nothing came to the foreground in that
            // time, NO_APP_IN_FOREGROUD is returned.
            long timeDifference = 1000 * 60 * 60 * 1; // 1 hour
            final UsageEvents usageEvents = usageStatsManager.queryEvents(currentTime - timeDifference, currentTime);
            // One Event object is reused for every getNextEvent call; the last MOVE_TO_FOREGROUND
            // in time order wins.
            UsageEvents.Event event = new UsageEvents.Event();
            String packageName = NO_APP_IN_FOREGROUD;
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.getPackageName();
                }
            }
            return packageName;
        }
    }                                                       
                                

}
