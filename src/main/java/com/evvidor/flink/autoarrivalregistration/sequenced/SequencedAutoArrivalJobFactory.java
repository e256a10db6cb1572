/*
 * Builds the four sequenced job generators and maps a job type number to its matching process
 * strategy. Before building, it has SequencedEnterLeaveStateHandler recompute the enter/leave
 * state, and then hands the resulting system state and system stop to the enter and leave
 * generators. The arrival and departure stops are chosen from trip and stop lists read through
 * TripDAO and StopDAO. Generators are added in the order arrival, departure, enter, leave, which
 * matches strategy types 0 to 3.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced;

import android.content.Context;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJobFactory;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalStopTypeDeterminer;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.sequenced.arrivedandstopped.SequencedArrivedAndStoppedJobGenerator;
import com.evvidor.flink.autoarrivalregistration.sequenced.arrivedandstopped.SequencedArrivedAndStoppedJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.sequenced.departure.SequencedDepartureJobGenerator;
import com.evvidor.flink.autoarrivalregistration.sequenced.departure.SequencedDepartureJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.sequenced.entergeofence.SequencedEnterGeofenceJobGenereator;
import com.evvidor.flink.autoarrivalregistration.sequenced.entergeofence.SequencedEnterGeofenceJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.sequenced.leavegeofence.SequencedLeaveGeofenceJobGenerator;
import com.evvidor.flink.autoarrivalregistration.sequenced.leavegeofence.SequencedLeaveGeofenceJobProcessStrategy;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Sequenced Auto Arrival Job Factory
 */
public class SequencedAutoArrivalJobFactory extends AutoArrivalJobFactory{

    public SequencedAutoArrivalJobFactory(Context context) {
        super(context);
    }

    /**
     * Get list of job generators
     * @return Job generators
     */
    @Override
    public List<BaseAutoArrivalJobGenerator> getJobGenerators()
    {
        SequencedEnterLeaveStateHandler enterLeaveStateHandler = SequencedEnterLeaveStateHandler.getEnterLeaveStateHandler(getContext());
        // This must run before getSystemState and getSystemStopInfo. It loads the saved
        // enter/leave state, derives the program state and then the system state. The handler
        // keeps these in static fields, so the getters would otherwise return whatever was last
        // computed.
        enterLeaveStateHandler.calculateState();

        // Turns the system stop info into a Stop, which the enter and leave generators receive
        // together with the system state.
        Stop systemStop = AutoArrivalUtil.getStop(getContext(), enterLeaveStateHandler.getSystemStopInfo());

        List<BaseAutoArrivalJobGenerator> jobGenerators =  new ArrayList<BaseAutoArrivalJobGenerator>();

        jobGenerators.add(new SequencedArrivedAndStoppedJobGenerator(getArrivalStop(getContext())) );
        jobGenerators.add(new SequencedDepartureJobGenerator(getDepartureStop(getContext())));
        jobGenerators.add(new SequencedEnterGeofenceJobGenereator(enterLeaveStateHandler.getSystemState(), systemStop));
        jobGenerators.add(new SequencedLeaveGeofenceJobGenerator(enterLeaveStateHandler.getSystemState(), systemStop));

        return jobGenerators;
    }

    /**
     * Get AutoArrival job process strategy
     * @param context The context
     * @param jobType job type
     * @return AutoArrival job process strategy
     */
    @Override
    public BaseAutoArrivalJobProcessStrategy getProcessStrategy(Context context, int jobType) {
        // Types 0 to 3 each get a new strategy. Any other value falls through to null, so callers
        // must handle an unknown type.
        switch(jobType)
        {
            case 0:
                return new SequencedArrivedAndStoppedJobProcessStrategy(context);
            case 1:
                return new SequencedDepartureJobProcessStrategy(context);
            case 2:
                return new SequencedEnterGeofenceJobProcessStrategy(context);
            case 3:
                return new SequencedLeaveGeofenceJobProcessStrategy(context);
        }
        return null;
    }

    /**
     * Get arrival stop
     * @param context The context
     * @return Arrival Stop
     */
    private Stop getArrivalStop(Context context)
    {
        // Works on the arrival trip's stops. Any started stop makes the result null. A closed stop
        // restarts the search, and only the first not-started stop after the last closed stop is
        // considered, kept only if it is of Arrival type. For example, [not started A, closed, not
        // started B (Arrival)] gives B, while [not started C (Departure), not started D (Arrival)]
        // gives null because only C is examined.
        Stop result = null;
        Trip theTrip = getArrivalTrip(context);

        if(theTrip == null)
        {
            return null;
        }

        List<Stop> theStops =  StopDAO.getStops(theTrip.rowId, context, true, false);

        Stop firstNotStartedStop = null;
        boolean isFirst = true;
        for(Stop aStop : theStops)
        {
            if(aStop.isStarted())
            {
                // At this point result is still null, so any started stop on the trip yields no
                // arrival stop.
                return result;
            }

            // A closed stop restarts the search for the first not started stop
            if(aStop.isClosed())
            {
                firstNotStartedStop = null;
                isFirst = true;
                continue;
            }

            if(isFirst && aStop.isNotStarted()) {
                if (AutoArrivalStopTypeDeterminer.isOfType(context, aStop, AutoArrivalStopTypeDeterminer.StopType.Arrival)) {
                    firstNotStartedStop = aStop;
                }
                // isFirst is cleared even when the stop fails the type check, so later not-started
                // stops are ignored until a closed stop resets it.
                isFirst = false;
            }
        }

        result = firstNotStartedStop;
        return result;
    }

    /**
     * Get arrival trip
     * @param context The context
     * @return Arrival Trip
     */
    private Trip getArrivalTrip(Context context)
    {
        // Two or more started trips give null, and exactly one started trip is returned. With
        // none, the first not-started trip is taken. When trip activation is in use, that trip
        // must also be active, or the result is null without any later trip being tried.
        List<Trip> theTrips = TripDAO.getTrips(context, true);

        Trip startedTrip = null;
        Trip result = null;

        if(theTrips != null) {
            for (Trip aTrip : theTrips) {
                if (aTrip.isStarted()) {
                    if (startedTrip != null) {
                        return null;
                    }

                    startedTrip = aTrip;
                }
            }
        }

        if(startedTrip != null)
        {
            result = startedTrip;
        }
        else if(theTrips != null) {
            for (Trip aTrip : theTrips) {
                if (aTrip.isNotStarted()) {
                    ActivateTripUtilsBase activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
                    if (activateTripUtils.getUseTripActivation(context)) {
                        if (activateTripUtils.isTripActive(aTrip)) {
                            result = aTrip;
                        } else {
                            // An inactive first not-started trip ends the search with null and
                            // does not fall back to the next one.
                            return null;
                        }
                    } else {
                        result = aTrip;
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Get departure stop
     * @param context The context
     * @return Departure stop
     */
    private Stop getDepartureStop(Context context)
    {
        // Among the departure trip's started stops, only those of Departure type count. Two such
        // stops give null, none gives null, and exactly one is returned.
        Stop startedStop = null;

        Trip theTrip = getDepartureTrip(context);

        if(theTrip == null)
        {
            return null;
        }

        List<Stop> theStops =  StopDAO.getStops(theTrip.rowId, context, true, false);
        for(Stop aStop : theStops)
        {
            if(aStop.isStarted())
            {
                if(AutoArrivalStopTypeDeterminer.isOfType(context, aStop, AutoArrivalStopTypeDeterminer.StopType.Departure) )
                {
                    if(startedStop != null) {
                        return null;
                    }
                    startedStop = aStop;
                }
            }
        }
        if(startedStop == null)
        {
            return  null;
        }

        return startedStop;
    }

    /**
     * Get departure trip
     * @param context The context
     * @return Departure trip
     */
    private Trip getDepartureTrip(Context context)
    {
        // Follows the same started-trip rule as getArrivalTrip but has no fallback: no started
        // trip, or more than one, gives null.
        List<Trip> theTrips = TripDAO.getTrips(context, true);

        Trip startedTrip = null;
        Trip result = null;

        if(theTrips != null) {
            for (Trip aTrip : theTrips) {
                if (aTrip.isStarted()) {
                    if (startedTrip != null) {
                        return null;
                    }

                    startedTrip = aTrip;
                }
            }
        }

        if(startedTrip != null)
        {
            result = startedTrip;
        }

        return result;
    }
}
