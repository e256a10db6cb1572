/*
 * Combines two sources of enter/leave state into a system state and stop: the enter/leave state
 * and stop saved in FLinkSettings, and a program state derived from the trip and stop lists. All
 * state lives in static volatile fields, so every handler instance shares it, and instances differ
 * only in their Context. calculateState runs the steps in the needed order: load the saved state,
 * compute the program state, then compute the system state from those two. The save methods write
 * the enter/leave state and stop back to settings.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.List;

public class SequencedEnterLeaveStateHandler
{
    /**
     * State codes shared by the program, saved enter/leave and system states. Each compared state
     * starts at NONE.
     */
    public static final int NONE = 0;
    public static final int ENTERING = 1;
    public static final int LEAVING = 2;

    public static SequencedEnterLeaveStateHandler getEnterLeaveStateHandler(Context context)
    {
        // A new instance is made on each call, but it reads and writes the same static state as
        // every other instance.
        return new SequencedEnterLeaveStateHandler(context);
    }

    public Context getContext()
    {
        return _context;
    }
    private Context _context;

    public  int getProgramState()
    {
        return SequencedEnterLeaveStateHandler._programState;
    }
    public  void setProgramState(int programState)
    {
        SequencedEnterLeaveStateHandler._programState = programState;
    }
    public int getEnterLeaveState()
    {
        return SequencedEnterLeaveStateHandler._enterLeaveState;
    }
    public  void setEnterLeaveState(int enterLeaveState)
    {
        SequencedEnterLeaveStateHandler._enterLeaveState = enterLeaveState;
    }
    public int getSystemState()
    {
        return SequencedEnterLeaveStateHandler._systemState;
    }
    public  void setSystemState(int systemState)
    {
        SequencedEnterLeaveStateHandler._systemState = systemState;
    }
    public  StopInfo getProgramStopInfo()
    {
        return SequencedEnterLeaveStateHandler._programStopInfo;
    }
    public  void setProgramStopInfo(StopInfo programStopInfo)
    {
        SequencedEnterLeaveStateHandler._programStopInfo = programStopInfo;
    }
    public  StopInfo getEnterLeaveStopInfo()
    {
        return SequencedEnterLeaveStateHandler._enterLeaveStopInfo;
    }
    public  void setEnterLeaveStop(StopInfo enterLeaveStopInfo)
    {
        SequencedEnterLeaveStateHandler._enterLeaveStopInfo = enterLeaveStopInfo;
    }
    public  StopInfo getSystemStopInfo()
    {
        return SequencedEnterLeaveStateHandler._systemStopInfo;
    }
    public  void setSystemStopInfo(StopInfo systemStopInfo)
    {
        SequencedEnterLeaveStateHandler._systemStopInfo = systemStopInfo;
    }
    /**
     * These default to an empty StopInfo and, being static, keep their values across instances
     * until recalculated.
     */
    private static volatile StopInfo _programStopInfo = new StopInfo();
    private static volatile StopInfo _enterLeaveStopInfo = new StopInfo();
    private static volatile StopInfo _systemStopInfo = new StopInfo();

    private static volatile int _programState = NONE;
    private static volatile int _enterLeaveState = NONE;
    private static volatile int _systemState = NONE;

    public SequencedEnterLeaveStateHandler(Context context)
    {
        _context = context;
    }
    public void calculateProgramState()
    {
        setProgramState(SequencedEnterLeaveStateHandler.NONE);
        // Resetting first means every early return below leaves the program state at NONE with an
        // empty stop.
        setProgramStopInfo(new StopInfo());

        ParametersDTO parameters = FLinkSettings.getParameterDTO(getContext());
        List<Trip> theTrips = TripDAO.getTrips(getContext(), parameters.use_trip_activation, true);

        Trip startedTrip = null;
        Trip activeTrip = null;
        if(theTrips == null) {
            return;
        }
        for(Trip aTrip : theTrips)
        {
            // Only the first not-started trip that is active, or any first not-started trip when
            // activation is off, becomes activeTrip. The continue skips the started check, which
            // cannot match a not-started trip.
            if(activeTrip == null && aTrip.isNotStarted() && (!parameters.use_trip_activation ||
                    ActivateTripUtilsFactory.getActivateTripUtils(getContext()).isTripActive(aTrip)))
            {
                activeTrip = aTrip;
                continue;
            }
            if(aTrip.isStarted())
            {
                if (startedTrip != null)
                {
                    // A second started trip leaves the program state at NONE.
                    return;
                }

                startedTrip = aTrip;
            }
        }
        List<Stop> theStops;
        // A started trip takes priority over an active not-started trip.
        if(startedTrip != null)
        {
            theStops = StopDAO.getStops(startedTrip.rowId, getContext(), false, true);

            if(theStops == null)
            {
                return;
            }

            Stop activeStop = null;
            Stop startedStop = null;

            for(Stop aStop : theStops)
            {
                // Within the started trip, the first not-started stop becomes the entering
                // candidate. A second started stop ends the calculation with NONE.
                if(aStop.isNotStarted() && activeStop == null)
                {
                    activeStop = aStop;
                    continue;
                }
                if(aStop.isStarted())
                {
                    if(startedStop != null)
                    {
                        return;
                    }
                    startedStop = aStop;
                }
            }

            // A single started stop gives LEAVING for that stop. Otherwise the first not-started
            // stop gives ENTERING, and with neither the state stays NONE.
            if(startedStop != null)
            {
                setProgramState(SequencedEnterLeaveStateHandler.LEAVING);
                setProgramStopInfo(new StopInfo(startedStop));
            }
            else if(activeStop != null)
            {
                setProgramState(SequencedEnterLeaveStateHandler.ENTERING);
                setProgramStopInfo(new StopInfo(activeStop));
            }
        }
        else if(activeTrip != null)
        {
            theStops = StopDAO.getStops(activeTrip.rowId, getContext(), false, true);

            if(theStops == null)
            {
                return;
            }

            Stop firstActiveStop = null;

            for(Stop aStop : theStops)
            {
                // For a trip that is not yet started, the first not-started stop gives ENTERING,
                // and a trip without one keeps NONE.
                if(aStop.isNotStarted())
                {
                    firstActiveStop = aStop;
                    break;
                }
            }

            if(firstActiveStop != null)
            {
                setProgramState(SequencedEnterLeaveStateHandler.ENTERING);
                setProgramStopInfo(new StopInfo(firstActiveStop));
            }
            else
            {
                return;
            }
        }
    }
    /**
     * Combines the program state with the saved state, comparing stops by StopInfo.equals. When
     * program ENTERING or LEAVING meets a saved state of the opposite or same kind at the same
     * stop, the result is NONE, except that LEAVING with LEAVING stays LEAVING. When the stops
     * differ, a saved LEAVING wins with the saved stop, and otherwise ENTERING is used with the
     * program stop. For example, program ENTERING at A with saved LEAVING at B gives LEAVING at B.
     * Combinations not listed, such as program NONE with saved ENTERING, stay NONE.
     */
    public void calculateSystemState()
    {
        setSystemState(SequencedEnterLeaveStateHandler.NONE);
        setSystemStopInfo(new StopInfo());

        if(getProgramState() == NONE && getEnterLeaveState() == LEAVING)
        {
            setSystemState(LEAVING);
            // The system stop is set to the same StopInfo object as the enter/leave stop, not a
            // copy.
            setSystemStopInfo(getEnterLeaveStopInfo());
        }
        else  if(getProgramState() == ENTERING && getEnterLeaveState() == ENTERING && getProgramStopInfo().equals(getEnterLeaveStopInfo()))
        {
            setSystemState(NONE);
            setSystemStopInfo(new StopInfo());
        }
        else  if(getProgramState() == ENTERING && getEnterLeaveState() == ENTERING && !getProgramStopInfo().equals(getEnterLeaveStopInfo()))
        {
            setSystemState(ENTERING);
            setSystemStopInfo(getProgramStopInfo());
        }
        else if(getProgramState() == ENTERING && getEnterLeaveState() == LEAVING && getProgramStopInfo().equals(getEnterLeaveStopInfo()))
        {
            setSystemState(NONE);
            setSystemStopInfo(new StopInfo());
        }
        else if(getProgramState() == ENTERING && getEnterLeaveState() == LEAVING && !getProgramStopInfo().equals(getEnterLeaveStopInfo()))
        {
            setSystemState(LEAVING);
            setSystemStopInfo(getEnterLeaveStopInfo());
        }
        else if(getProgramState() == LEAVING && getEnterLeaveState() == ENTERING && getProgramStopInfo().equals(getEnterLeaveStopInfo()))
        {
            setSystemState(NONE);
            setSystemStopInfo(new StopInfo());
        }
        else if(getProgramState() == LEAVING && getEnterLeaveState() == ENTERING && !getProgramStopInfo().equals(getEnterLeaveStopInfo()))
        {
            setSystemState(ENTERING);
            setSystemStopInfo(getProgramStopInfo());
        }
        else if(getProgramState() == LEAVING && getEnterLeaveState() == LEAVING && getProgramStopInfo().equals(getEnterLeaveStopInfo()))
        {
            setSystemState(LEAVING);
            setSystemStopInfo(getProgramStopInfo());
        }
        else if(getProgramState() == LEAVING && getEnterLeaveState() == LEAVING && !getProgramStopInfo().equals(getEnterLeaveStopInfo()))
        {
            setSystemState(LEAVING);
            setSystemStopInfo(getEnterLeaveStopInfo());
        }
    }
    public void loadEnterLeaveStopInfo()
    {
        // Rebuilds the stop from the saved stop id and row id. A saved state of NONE, or LEAVING
        // with a blank stop id, resets to the default state.
        _enterLeaveStopInfo = new StopInfo(FLinkSettings.getEnterLeaveStopId(getContext()),FLinkSettings.getEnterLeaveStopRowId(getContext()));
        if(getEnterLeaveState() == NONE || (getEnterLeaveState() == LEAVING && _enterLeaveStopInfo.getStopId().equals("")))
        {
            setDefaultEnterLeaveState();
        }

        // A saved stop id that AutoArrivalUtil.getStop no longer resolves also resets to the
        // default state.
        if(!_enterLeaveStopInfo.getStopId().equals("") && AutoArrivalUtil.getStop(getContext(), _enterLeaveStopInfo) == null)
        {
            setDefaultEnterLeaveState();
        }

    }
    public void setDefaultEnterLeaveStopInfo()
    {
        _enterLeaveStopInfo = new StopInfo();
    }
    public void saveEnterLeaveStopInfo()
    {
        // Persists both the stop id and the row id, which loadEnterLeaveStopInfo reads back
        // together.
        FLinkSettings.setEnterLeaveStopId(getContext(), _enterLeaveStopInfo.getStopId());
        FLinkSettings.setEnterLeaveStopRowId(getContext(), _enterLeaveStopInfo.getStopRowId());
    }
    public void loadEnterLeaveState()
    {
        // The state is read before the stop info because loadEnterLeaveStopInfo inspects it to
        // decide whether to reset.
        _enterLeaveState = FLinkSettings.getEnterLeaveState(_context);
        loadEnterLeaveStopInfo();
    }
    public void setDefaultEnterLeaveState()
    {
        // The default is ENTERING with an empty stop, not NONE.
        _enterLeaveState = ENTERING;
        setDefaultEnterLeaveStopInfo();
    }
    public void saveEnterLeaveState()
    {
        // Writes the state, then the stop info, to the same settings that loadEnterLeaveState
        // reads.
        FLinkSettings.setEnterLeaveState(_context, _enterLeaveState);
        saveEnterLeaveStopInfo();
    }
    public void calculateState()
    {
        // Order matters: calculateSystemState reads both the loaded saved state and the program
        // state computed just before it.
        loadEnterLeaveState();
        calculateProgramState();
        calculateSystemState();
    }
}
