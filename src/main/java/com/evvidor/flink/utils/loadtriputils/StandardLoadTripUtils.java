package com.evvidor.flink.utils.loadtriputils;

import android.content.Context;

import com.evvidor.flink.api.obj.Trip;

import java.util.List;

/**
 * Standard variant that keeps the base loading rules and the same field names.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class StandardLoadTripUtils extends LoadTripUtilsBase
{
    //region METHODS

    //region constructor
    public StandardLoadTripUtils(Context _context)
    {
        super();
        // The context must be set here, since the base methods read it through getContext.
        setContext(_context);
    }
    //endregion constructor

    //region can load trip
    @Override
    public boolean canLoadTrip(Context context, List<Trip> _trips, Trip _activeTrip)
    {
        // Passes the base result through unchanged, including its side effect of clearing both
        // flags when it returns true.
        if (!super.canLoadTrip (context, _trips, _activeTrip))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    //endregion can load trip

    //region get trip finished loaded fieldname
    @Override
    public String getTripFinishLoadedFieldname()
    {
        // Must match the base key, or flags already saved under "TripLoaded" would no longer be
        // found.
        return "TripLoaded";
    }
    //endregion get trip finished loaded fieldname
    //endregion METHODS
}
