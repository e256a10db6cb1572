/*
 * Static helpers for auto arrival that share no state. They measure the distance between two
 * coordinates through Android's Location, resolve a StopInfo to a stored Stop by choosing among
 * the stops that share its stop id, read a per-stop radius from the stop's additional info, and
 * convert speeds between km/h and m/s.
 */
package com.evvidor.flink.autoarrivalregistration;

import android.content.Context;
import android.location.Location;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.List;
import java.util.Map;

public class AutoArrivalUtil
{
    /**
     * Get distance between two locations.
     *
     * @param fromLatitude
     * @param fromLongitude
     * @param toLatitude
     * @param toLongitude
     *
     * @return distance in meters
     */
    public static float getDistanceInMeters(double fromLatitude, double fromLongitude, double toLatitude,
                                            double toLongitude)
    {
        float[] results = new float[1];
        // distanceBetween writes the distance into results[0]; with a one-element array no
        // bearings are written, so only the distance is returned.
        Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
        return results[0];
    }

    /**
     * Get Stop described by <code>StopInfo</code>
     *
     * @param context
     * @param stopInfo
     *
     * @return matching stop or null if none
     */
    public static Stop getStop(Context context, StopInfo stopInfo)
    {
        try
        {
            // An empty stop id skips the lookup and yields null; a null id throws here and the
            // catch below also turns that into null.
            if (!stopInfo.getStopId().equals(""))
            {
                List<Stop> stopList = StopDAO.getStops(stopInfo.getStopId(), FLinkSettings.getCustomerNo(context), true, context);
                if (stopList.size() == 0)
                    return null;

                if (stopList.size() == 1)
                    return stopList.get(0);

                // When several stops share the id, the order of preference is the exact row id,
                // then the first started stop, then the first not-started stop, and otherwise the
                // last stop in the list. Example: three stops, none matching the row id, with the
                // second started, returns the second.
                for (Stop stop : stopList)
                {
                    if (stop.rowId == stopInfo.getStopRowId())
                        return stop;
                }

                // look for started stop
                for (Stop stop : stopList)
                {
                    if (stop.isStarted())
                        return stop;
                }

                // look for not started stop
                for (Stop stop : stopList)
                {
                    if (stop.isNotStarted())
                        return stop;
                }

                return stopList.get(stopList.size() - 1);
            }
            else
            {
                return null;
            }
        }
        catch (Exception ex)
        {
            // Any failure, including one from the DAO, is reported as no matching stop.
            return null;
        }
    }

    /**
     * Get stop radius for Stop.
     *
     * @param stop
     *
     * @return stop radius or 0.0 if none
     */
    public static double getStopRadius(Stop stop)
    {
        double stopRadius = 0.0;
        Map<String, String> additionalInfo = stop.getAdditionalInfo();

        // A missing key or an unparsable value such as "abc" leaves the radius at 0.0.
        if (additionalInfo != null && stop.getAdditionalInfo().containsKey("StopRadius"))
        {
            try
            {
                stopRadius = Double.parseDouble(stop.getAdditionalInfo().get("StopRadius"));
            }
            catch (Exception e)
            {
            }
        }

        return stopRadius;
    }

    public static double kmPerHourToMeterPerSecond(double kmPerHour)
    {
        final double CONVERT_CONST = 3.6f;
        // Example: 36 km/h divided by 3.6 gives roughly 10 m/s.
        return kmPerHour / CONVERT_CONST;
    }

    public static double meterPerSecondToKmPerHour(double meterPerSecond)
    {
        final double CONVERT_CONST = 3.6f;
        // Example: 10 m/s times 3.6 gives roughly 36 km/h.
        return meterPerSecond * CONVERT_CONST;
    }
}
