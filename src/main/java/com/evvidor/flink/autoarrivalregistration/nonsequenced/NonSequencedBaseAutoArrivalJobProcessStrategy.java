/*
 * Holds the logic that all non-sequenced process strategies share. It answers geometric tests
 * against a stop's geofence, checks whether the vehicle is stopped, and decides whether two jobs
 * watch the same stops. It also keeps an in-memory list of stop ids that have already been
 * handled. That list is pruned to stops that are still open each time an id is added.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced;

import android.content.Context;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.StopInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class NonSequencedBaseAutoArrivalJobProcessStrategy extends BaseAutoArrivalJobProcessStrategy {

    /**
     * Lives only as long as this strategy instance, because it is never persisted.
     */
    private List<StopId> _handledStopIds = new ArrayList<>();

    public class StopId {
        public String stopId;

        public StopId(String id) {
            stopId = id;
        }
    }

    protected void addHandledStopId(String stopId) {
        _handledStopIds.add(new StopId(stopId));
        // Pruning here drops ids of stops that have closed or disappeared, which keeps the list
        // from growing over the course of a run.
        removeNotUsedHandledStopIds();
    }

    protected boolean isStopIdHandled(String stopId) {
        for (StopId s : _handledStopIds) {
            if (s.stopId.equals(stopId)) {
                return true;
            }
        }
        return false;
    }

    private void removeNotUsedHandledStopIds() {
        // Only not-started and started stops count as open, so the id of a stop that has been
        // closed is forgotten at this step.
        List<StopInfo> stopInfos = NonSequencedAutoArrivalUtil.getOpenStops(getContext());
        List<StopId> newList = new ArrayList<>();
        for (StopId s : _handledStopIds) {
            if (NonSequencedAutoArrivalUtil.findStopInfo(stopInfos, s.stopId) != null) {
                newList.add(s);
            }
        }
        _handledStopIds = newList;
    }

    public NonSequencedBaseAutoArrivalJobProcessStrategy(Context context) {
        super(context);
    }

    @Override
    protected boolean sameJob(AutoArrivalJob job1, AutoArrivalJob job2) {
        if (job1 == null || job2 == null) {
            return false;
        }
        // Both jobs must be NonSequencedAutoArrivalJob instances, otherwise the casts throw.
        NonSequencedAutoArrivalJob nonSequencedJob1 = (NonSequencedAutoArrivalJob) job1;
        NonSequencedAutoArrivalJob nonSequencedJob2 = (NonSequencedAutoArrivalJob) job2;
        List<StopInfo> stopInfos1 = nonSequencedJob1.getStopInfos();
        List<StopInfo> stopInfos2 = nonSequencedJob2.getStopInfos();
        if (stopInfos1.size() != stopInfos2.size()) {
            return false;
        }
        // Lists are compared position by position. The same stops in a different order therefore
        // count as a different job.
        for (int i = 0; i < stopInfos1.size(); i++) {
            StopInfo s1 = stopInfos1.get(i);
            StopInfo s2 = stopInfos2.get(i);
            if (s1.getLatitude() != s2.getLatitude()
                    || s1.getLongitude() != s2.getLongitude()
                    || s1.getStopRadius() != s2.getStopRadius()
                    || s1.getTripRowId() != s2.getTripRowId()
                    || s1.getStopRowId() != s2.getStopRowId()) {
                return false;
            }
        }
        return true;
    }

    protected boolean isLocationInGeofence(StopInfo stopInfo, AutoArrivalLocation location, double radius) {
        return location != null
                && location.isValid()
                && AutoArrivalUtil.getDistanceInMeters(location.getLatitude(), location.getLongitude(), stopInfo.getLatitude(), stopInfo.getLongitude()) <= radius;
    }

    /**
     * Example with radius 100 and outRadius 300: a distance of 150 gives true and a distance of
     * 400 gives false. When outRadius is 0, any distance above 100 gives true.
     */
    protected boolean isLocationOutOfGeofence(StopInfo stopInfo, AutoArrivalLocation location, double radius, double outRadius) {
        if (location == null || !location.isValid()) {
            return false;
        }
        double distance = AutoArrivalUtil.getDistanceInMeters(location.getLatitude(), location.getLongitude(), stopInfo.getLatitude(), stopInfo.getLongitude());
        // A distance exactly equal to the radius still counts as inside, which matches the <= test
        // in isLocationInGeofence.
        if (distance <= radius) {
            return false;
        }
        // an outer radius greater than the geofence radius limits the area counted as out of the geofence
        if (outRadius > radius && distance > outRadius) {
            return false;
        }
        return true;
    }

    protected boolean isStopped(AutoArrivalSettings autoArrivalSettings, AutoArrivalLocation autoArrivalLocation) {
        // Speed arrives in metres per second and is converted so it can be compared with the km/h
        // limit from settings. A speed equal to the limit counts as stopped.
        double kmPerHour = AutoArrivalUtil.meterPerSecondToKmPerHour(autoArrivalLocation.getSpeedInMeterPerSecond());
        return kmPerHour <= autoArrivalSettings.getMaxStoppedKmPerHour();
    }

    public double getRadius(AutoArrivalSettings settings, StopInfo stopInfo) {
        double radius = stopInfo.getStopRadius();
        // A stop radius of zero or less means the stop has no radius of its own, so the radius
        // from settings is used instead.
        if (radius <= 0) {
            radius = settings.getRadiusInMeter();
        }
        return radius;
    }
}
