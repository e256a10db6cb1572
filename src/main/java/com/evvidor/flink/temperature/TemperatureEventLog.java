/*
 * Appends timestamped event lines to one text log held in FLinkSettings, keeping only its newest
 * 5000 characters; any failure while building or saving is swallowed, so logging never throws.
 */
package com.evvidor.flink.temperature;

import android.content.Context;
import android.text.format.DateUtils;

import com.evvidor.flink.settings.FLinkSettings;

import java.util.Date;

public class TemperatureEventLog {
    public static void log(Context context, String eventLog) {
        log(context, "", eventLog);
    }

    /**
     * Each entry reads "date time: tag - event", or "date time: event" when the tag is empty, and
     * goes on a new line after any existing text.
     */
    public static void log(Context context, String tag, String eventLog) {
        try {
            StringBuilder dateLog = new StringBuilder();
            String oldLog = FLinkSettings.getTemperatureEventLog(context);
            dateLog.append(oldLog);

            // Add new line separator.
            if (oldLog.isEmpty() == false) {
                dateLog.append("\n");
            }

            // Add event.
            String dateNow = DateUtils.formatDateTime(context, new Date().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
            dateLog.append(dateNow);
            dateLog.append(": ");
            if (tag.isEmpty() == false) {
                dateLog.append(tag + " - ");
            }
            dateLog.append(eventLog);

            // Check for maximum.
            String log = dateLog.toString();
            if (log.length() > 5000) {
                // Drops the oldest characters, possibly mid-line: a 5120-character log becomes
                // substring(120, 5120), its last 5000 characters.
                log = log.substring(log.length() - 5000, log.length());
            }

            // Save log.
            FLinkSettings.setTemperatureEventLog(context, log);
        } catch (Exception e) {
            // Do nothing
        }
    }
}
