/*
 * A global test mode whose simulated coordinates replace the real device position. The set methods
 * store a pending coordinate pair and a time after which that pair applies. updateLocation copies
 * the pending pair into the current pair once that time is reached, and writes the current pair
 * into the location. Until then the previous pair keeps being reported, which delays the simulated
 * move. The synchronized methods share one class lock, so a pending pair and its time are set
 * together, but the public fields can still be written without that lock.
 */
package com.evvidor.flink.autoarrivalregistration;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedEnterLeaveStateHandler;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.Calendar;

public class TestLocations
{
    /**
     * Starts false; setActualLocation and setOutOfFenceLocation turn it on, and only
     * setUseTestLocations turns it off.
     */
    private static boolean _useTestLocations = false;

    public synchronized static boolean getUseTestLocations()
    {
        return _useTestLocations;
    }

    public synchronized static void setUseTestLocations(boolean useTestLocations)
    {
        _useTestLocations = useTestLocations;
    }

    public static double _currTestGeocodeX;
    public static double _currTestGeocodeY;
    public static double _newTestGeocodeX;
    public static double _newTestGeocodeY;
    /**
     * Starts at class initialisation time, so a read made after that time applies the pending pair
     * at once unless a set method has moved this time later.
     */
    public static Calendar _testValidAfter = Calendar.getInstance();

    /**
     * Update location
     *
     * @param location
     */
    public synchronized static void updateLocation(AutoArrivalLocation location)
    {
        // we are not using test locations
        if (!_useTestLocations)
            return;

        // if delay elapsed, switch to the new test location
        if (Calendar.getInstance().getTimeInMillis() >= _testValidAfter.getTimeInMillis())
        {
            // Example: a 5000 ms delay set at time T keeps reporting the old pair before T+5000
            // and reports the new pair from then on.
            _currTestGeocodeX = _newTestGeocodeX;
            _currTestGeocodeY = _newTestGeocodeY;
        }

        // X is longitude and Y is latitude, the same mapping that StopInfo(Stop) uses for
        // stopGeocodeX and stopGeocodeY.
        location.setLongitude(_currTestGeocodeX);
        location.setLatitude(_currTestGeocodeY);
    }

    public synchronized static void setActualLocation(Context context, int delayInMilliseconds, StopInfo stopInfo)
    {
        _useTestLocations = true;

        // In sequence mode the stopInfo argument is ignored and the target is the program stop of
        // the sequenced state handler, read after calculateState has run.
        if (performRegistrationInSequence(context))
        {
            SequencedEnterLeaveStateHandler stateHandler = SequencedEnterLeaveStateHandler.getEnterLeaveStateHandler(context);
            stateHandler.calculateState();
            StopInfo programStopInfo = stateHandler.getProgramStopInfo();

            // An empty program stop id, or no matching stop, leaves the pending pair and time
            // unchanged, although test mode is already on.
            if (!programStopInfo.getStopId().equals(""))
            {
                Stop stop = AutoArrivalUtil.getStop(context, programStopInfo);

                if (stop != null)
                {
                    Calendar now = Calendar.getInstance();
                    long nowMillis = now.getTimeInMillis();

                    // the actual position only becomes valid after the given delay
                    _testValidAfter.setTimeInMillis(nowMillis + delayInMilliseconds);
                    _newTestGeocodeX = stop.stopGeocodeX;
                    _newTestGeocodeY = stop.stopGeocodeY;
                }
            }
        }
        else
        {
            // A null stopInfo likewise changes nothing but the test mode flag.
            if (stopInfo != null)
            {
                Calendar now = Calendar.getInstance();
                long nowMillis = now.getTimeInMillis();

                // the actual position only becomes valid after the given delay
                _testValidAfter.setTimeInMillis(nowMillis + delayInMilliseconds);
                _newTestGeocodeX = stopInfo.getLongitude();
                _newTestGeocodeY = stopInfo.getLatitude();
            }
        }
    }

    public synchronized static void setOutOfFenceLocation(int delayInMilliseconds)
    {
        _useTestLocations = true;
        Calendar now = Calendar.getInstance();
        long nowMillis = now.getTimeInMillis();

        _testValidAfter.setTimeInMillis(nowMillis + delayInMilliseconds);
        // Every call sets the same fixed pair, independent of any stop.
        _newTestGeocodeX = 1.0;
        _newTestGeocodeY = 1.0;
    }

    public static boolean performRegistrationInSequence(Context context)
    {
        ParametersDTO parameters = FLinkSettings.getParameterDTO(context);

        // Without parameters, sequence mode is the default.
        if (parameters == null)
            return true;

        return parameters.performRegistrationInSequence;
    }
}
