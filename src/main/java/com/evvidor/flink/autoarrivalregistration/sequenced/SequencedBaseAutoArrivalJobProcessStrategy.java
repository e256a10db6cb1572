package com.evvidor.flink.autoarrivalregistration.sequenced;

import android.content.Context;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.StopInfo;

/**
 * Base AutoArrival Job Process Strategy
 */
public abstract class SequencedBaseAutoArrivalJobProcessStrategy extends BaseAutoArrivalJobProcessStrategy {
        /**
         * Get last handled stop info
         * @return Last handled stop info
         */
        public StopInfo getLastHandledStopInfo(){return _lastHandledStopInfo;}
        /**
         * Set last handled stop info
         * @param stopInfo Last handled stop info
         */
        public void setLastHandledStopInfo(StopInfo stopInfo){_lastHandledStopInfo = stopInfo;}

    /**
     * Last handled stop info
     */
    private StopInfo _lastHandledStopInfo = new StopInfo();

    /**
     * Base AutoArrival Job Process Strategy
     * @param context The context
     */
    public SequencedBaseAutoArrivalJobProcessStrategy(Context context) {
            super(context);
            // Starts with an empty stop id so the first job is never blocked as already handled.
            _lastHandledStopInfo = new StopInfo();
        }

        /**
         * Is AutoArrival Job enabled?
         * @param autoArrivalSettings AutoArrival settings
         * @param autoArrivalJob AutoArrival Job
         * @return Is AutoArrival Job enabled?
         */
        @Override
        protected boolean isEnabled(AutoArrivalSettings autoArrivalSettings, AutoArrivalJob autoArrivalJob)
        {
                if(!super.isEnabled(autoArrivalSettings, autoArrivalJob))
                {
                    return false;
                }
                // The cast assumes every job handled here is a SequencedAutoArrivalJob.
                SequencedAutoArrivalJob sequencedAutoArrivalJob = (SequencedAutoArrivalJob)autoArrivalJob;
                if(!sequencedAutoArrivalJob.isValidLocation())
                {
                    return false;
                }

                // A job is enabled when its stop differs from the last handled one, or when
                // nothing has been handled yet and the stored id is empty.
                boolean result = !sequencedAutoArrivalJob.getStopInfo().getStopId().equals(getLastHandledStopInfo().getStopId())
                        || getLastHandledStopInfo().getStopId().equals("");
                return  result;
        }

        /**
         * Is it the same job?
         * @param prevJob Previous AutoArrival job
         * @param newJob New AutoArrival job
         * @return Is it the same job
         */
        @Override
        protected boolean sameJob(AutoArrivalJob prevJob, AutoArrivalJob newJob) {
                boolean result = false;
                if(prevJob != null && newJob != null) {
                        SequencedAutoArrivalJob sequencedPrevJob = (SequencedAutoArrivalJob) prevJob;
                        SequencedAutoArrivalJob sequencedNewJob = (SequencedAutoArrivalJob) newJob;

                        // Every field must match for it to count as the same job, because the conditions
                        // are joined with and.
                        if (sequencedPrevJob.getStopInfo().getLatitude() == sequencedNewJob.getStopInfo().getLatitude()
                                && sequencedPrevJob.getStopInfo().getLongitude() == sequencedNewJob.getStopInfo().getLongitude()
                                && sequencedPrevJob.getStopInfo().getStopRadius() == sequencedNewJob.getStopInfo().getStopRadius()
                                && sequencedPrevJob.getStopInfo().getTripRowId() == sequencedNewJob.getStopInfo().getTripRowId()
                                && sequencedPrevJob.getStopInfo().getStopRowId() == sequencedNewJob.getStopInfo().getStopRowId()) {
                                result = true;
                        }
                }

                return result;
        }

        /**
         * Is location in geofence?
         * @param job AutoArrival job
         * @param location AutoArrival location
         * @param radius Radius
         * @return Is location in geofence?
         */
        protected boolean isLocationInGeofence(SequencedAutoArrivalJob job, AutoArrivalLocation location, double radius)
        {
                double locationDistance;

                // Null or invalid locations are never inside the geofence.
                if(location == null || !location.isValid())
                {
                        return false;
                }
                else
                {
                        locationDistance = AutoArrivalUtil.getDistanceInMeters(location.getLatitude(), location.getLongitude(), job.getStopInfo().getLatitude(), job.getStopInfo().getLongitude());

                        // The boundary is inclusive: a distance equal to the radius is inside.
                        return locationDistance <= radius;
                }


        }

    /**
     * Is location out of geofence?
     * @param job AutoArrival job
     * @param location AutoArrival location
     * @param inRadius Input radius
     * @param outRadius Outer radius
     * @return Is location out of geofence?
     */
    protected boolean isLocationOutOfGeofence(SequencedAutoArrivalJob job, AutoArrivalLocation location, double inRadius, double outRadius)
    {
                double locationDistance;

            if(location == null || !location.isValid())
            {
                return false;
            }
            else
            {
                locationDistance = AutoArrivalUtil.getDistanceInMeters(location.getLatitude(), location.getLongitude(), job.getStopInfo().getLatitude(), job.getStopInfo().getLongitude());
                // Inside or on the inner radius is not out.
                if(locationDistance <= inRadius)
                {
                    return false;
                }
                // When outRadius exceeds inRadius, points beyond it are ignored as too far; with
                // inRadius 100 and outRadius 500, only distances over 100 up to 500 count as out.
                // If outRadius is not larger, any distance over inRadius counts.
                if(outRadius > inRadius && locationDistance > outRadius)
                {
                    return false;
                }

                return true;

            }


        }

    /**
     * Is AutoArrival Currently Stopped?
     * @param autoArrivalSettings AutoArrival settings
     * @param location AutoArrival location
     * @return Is AutoArrival Currently Stopped?
     */
    protected boolean isStopped(AutoArrivalSettings autoArrivalSettings, AutoArrivalLocation location) {

        boolean result;
        // Speed arrives in meters per second and is compared in kilometers per hour; 5 m/s becomes
        // 18 km/h.
        double speedInKmPerHour = AutoArrivalUtil.meterPerSecondToKmPerHour(location.getSpeedInMeterPerSecond());
        result = speedInKmPerHour <= autoArrivalSettings.getMaxStoppedKmPerHour();

        return result;
    }

    /**
     * Get Radius
     * @param autoArrivalSettings AutoArrival settings
     * @param sequencedAutoArrivalJob Sequenced AutoArrival job
     * @return Radius
     */
    public double getRadius(AutoArrivalSettings autoArrivalSettings, SequencedAutoArrivalJob sequencedAutoArrivalJob)
    {
        double stopRadius = sequencedAutoArrivalJob.getStopInfo().getStopRadius();
        // A stop radius of zero or less falls back to the radius from the settings.
        return stopRadius <= 0.0 ? autoArrivalSettings.getRadiusInMeter() : stopRadius;
    }

}
