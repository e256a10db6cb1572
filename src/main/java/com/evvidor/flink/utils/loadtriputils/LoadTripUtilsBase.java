package com.evvidor.flink.utils.loadtriputils;

import android.content.Context;

import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.MapUtil;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.List;

/**
 * Trip loading helper that keeps two flags per trip in its additional info map, "loading" and
 * "finished loaded", and uses the stored context for settings and lookups.
 */
@SuppressWarnings({"unused"})
public class LoadTripUtilsBase
{
    //region GETTERS SETTERS
    private Context _context;
    public Context getContext()
    {
        return _context;
    }
    public void setContext(Context value)
    {
        _context = value;
    }
    //endregion GETTERS SETTERS

    //region METHODS

    //region GET USE TRIP LOADING
    public boolean getUseTripLoading(Context context)
    {
        // Reads the use_trip_loading parameter on every call, so a settings change takes effect at
        // once.
        return FLinkSettings.getParameterDTO(context).use_trip_loading;
    }
    //endregion GET USE TRIP LOADING

    //region IS TRIP FINISHED LOADED
    public boolean isTripFinishLoaded(Trip _trip)
    {
        // A null trip counts as not loaded, and nothing is written.
        if (_trip == null)
        {
            return false;
        }
        else if (ActivateTripUtilsFactory.getActivateTripUtils(getContext()).isTripActive(_trip))
        {
            // An active trip is treated as fully loaded, and its loading flag is cleared so both
            // flags never read true together.
            setTripFinishLoaded(_trip, true);
            setTripLoading(_trip, false);
            return true;
        }
        else if (TripUtils.closedStopOnTrip(_trip))
        {
            // A trip with a closed stop counts as loaded, but its loading flag is left as it is.
            setTripFinishLoaded(_trip, true);
            return true;
        }
        else if (!_trip.isStarted())
        {
            // For a trip that has not started, the warehouse setting decides the result: any value
            // but "1" marks it loaded, and "1" resets it to not loaded.
            if (!FLinkSettings.getWarehouse(getContext()).equals("1"))
            {
                setTripFinishLoaded(_trip, true);
                return true;
            }
            else
            {
                setTripFinishLoaded(_trip, false);
                return false;
            }
        }
        else
        {
            // A started trip with no active or closed state falls back to the stored flag, which
            // defaults to false.
            return getTripFinishLoaded(_trip);
        }
    }
    //endregion IS TRIP FINISHED LOADED

    //region GET TRIP LOADED
    public boolean getTripFinishLoaded(Trip _trip)
    {
        // Reads only the in-memory map; this throws on a null trip.
        return MapUtil.getValueBoolean(_trip.getAdditionalInfo(), getTripFinishLoadedFieldname(), false);
    }
    //endregion GET TRIP LOADED

    //region SET TRIP FINISHED LOADED
    public void setTripFinishLoaded(Trip _trip, boolean _tripLoaded)
    {
        // Changes only the in-memory map; the update methods also persist the value.
        MapUtil.setValueBoolean(_trip.getAdditionalInfo(), getTripFinishLoadedFieldname(), _tripLoaded);
    }
    //endregion SET TRIP FINISHED LOADED

    //region IS TRIP LOADING
    public boolean isTripLoading(Trip _trip)
    {
        // Null trips and a switched-off setting both report false, whatever flag is stored.
        if (_trip == null)
        {
            return false;
        }
        else if (!getUseTripLoading(getContext()))
        {
            return false;
        }
        else
        {
            return getTripLoading(_trip);
        }
    }
    //endregion IS TRIP LOADING

    //region GET TRIP LOADING
    public boolean getTripLoading(Trip _trip)
    {
        return MapUtil.getValueBoolean(_trip.getAdditionalInfo(), getTripLoadingFieldname(), false);
    }
    //endregion GET TRIP LOADING

    //region SET TRIP LOADING
    public void setTripLoading(Trip _trip, boolean _isLoading)
    {
        // Not persisted; use updateTripLoading to write the value through TripDAO.
        MapUtil.setValueBoolean(_trip.getAdditionalInfo(), getTripLoadingFieldname(), _isLoading);
    }
    //endregion SET TRIP LOADING

    //region CAN LOAD TRIP
    public boolean canLoadTrip (Context context, List<Trip> _trips, Trip _activeTrip)
    {
        // trip loading is turned off in the parameters
        if (!getUseTripLoading(context))
        {
            // Loading switched off means no trip may be loaded.
            return false;
        }
        else if (_activeTrip == null || isTripFinishLoaded(_activeTrip))
        {
            return false;
        }
        else
        {
            // Clears both flags in memory before loading starts; loadTrip then sets loading to
            // true and persists it.
            setTripLoading(_activeTrip, false);
            setTripFinishLoaded(_activeTrip, false);
            return true;
        }
    }
    //endregion CAN LOAD TRIP

    //region LOAD TRIP
    public void loadTrip(Context context, List<Trip> _trips, Trip _activeTrip)
    {
        if (canLoadTrip(context, _trips, _activeTrip))
        {
            // Order matters: loading is written as true first, then finished loaded as false, both
            // to memory and to TripDAO.
            updateTripLoading(_activeTrip, true);
            updateTripFinishLoaded(_activeTrip, false);
        }
    }
    //endregion LOAD TRIP

    //region UPDATE TRIP LOADING
    private void updateTripLoading(Trip _trip, boolean _loading)
    {
        setTripLoading(_trip, _loading);
        // Keeps the stored additional info row in step with the in-memory value.
        TripDAO.insertOrUpdateAdditionalInfoItem(_trip.rowId, getTripLoadingFieldname(), MapUtil.booleanToString(_loading));
    }
    //endregion UPDATE TRIP LOADING

    //region UPDATE TRIP FINISHED LOADED BY ROW ID
    public void updateTripFinishLoaded(long _tripRowId, boolean _loaded)
    {
        // Reloads the trip by row id; a missing trip makes the following lines throw.
        Trip trip = TripDAO.getTrip(_tripRowId, getContext());
        setTripFinishLoaded(trip, _loaded);
        TripDAO.insertOrUpdateAdditionalInfoItem(trip.rowId, getTripFinishLoadedFieldname(), MapUtil.booleanToString(_loaded));
    }
    //endregion UPDATE TRIP FINISHED LOADED BY ROW ID

    //region UPDATE TRIP FINISHED LOADED
    public void updateTripFinishLoaded(Trip _trip, boolean _tripLoaded)
    {
        setTripFinishLoaded(_trip, _tripLoaded);
        TripDAO.insertOrUpdateAdditionalInfoItem(_trip.rowId, getTripFinishLoadedFieldname(), MapUtil.booleanToString(_tripLoaded));
    }
    //endregion UPDATE TRIP FINISHED LOADED

    //region GET TRIP FINISHED LOADED FIELDNAME
    public String getTripFinishLoadedFieldname()
    {
        // Key in additional info and in the stored rows; renaming it orphans saved flags.
        return "TripLoaded";
    }
    //endregion GET TRIP FINISHED LOADED FIELDNAME

    //region GET TRIP LOADING FIELDNAME
    public String getTripLoadingFieldname()
    {
        return "TripLoading";
    }
    //endregion GET TRIP LOADING FIELDNAME

    //endregion METHODS
}
