/*
 * Decides whether a trip may be loaded, and loads it inside a database transaction. The
 * constructor picks the load-trip utilities for the context. Only when trip loading is enabled
 * does it read the global trip list and select the trip with the given row id; otherwise _trips
 * and _trip stay null. actionEnabled and execute both check the setting first, so while loading is
 * disabled neither of them passes the null trip on.
 */
package com.evvidor.flink.fragment.registrations.load.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsBase;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;

import java.util.List;

public class BaseLoadTripHandler implements OctivitiesItemHandlerInterface {

    private static String TAG = "BaseLoadTripHandler";

    private Context _context;
    protected Context getContext() { return _context; }

    private Trip _trip;
    List<Trip> _trips;
    LoadTripUtilsBase _loadTripUtils;

    public BaseLoadTripHandler(Context context, long tripRowId) {
        _context = context;
        _trip = null;
        _trips = null;

        _loadTripUtils = LoadTripUtilsFactory.getLoadTripUtils(context);

        // With trip loading disabled, the trip list is never read and the handler stays empty.
        if (!_loadTripUtils.getUseTripLoading(_context)) {
            return;
        }

        _trips = TripUtils.loadGlobalElementsTrips(getContext());
        // The selected trip comes from the same list that execute later passes to loadTrip.
        _trip = TripUtils.getTrip(_trips, tripRowId);
    }

    @Override
    public boolean actionEnabled() {
        // The action is enabled only when loading is on and the trip is not fully loaded, not
        // loading and not active. For example, an active trip that has never been loaded still
        // returns false.
        if (!_loadTripUtils.getUseTripLoading(_context)) {
            return false;
        }

        if (_loadTripUtils.isTripFinishLoaded(_trip)) {
            return false;
        }

        if (_loadTripUtils.isTripLoading(_trip)) {
            return false;
        }

        if (ActivateTripUtilsFactory.getActivateTripUtils(getContext()).isTripActive(_trip)) {
            return false;
        }

        return true;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_load_package);
    }

    @Override
    public boolean execute() {
        // Disabled loading counts as success, so LoadTripFragment.clickDone lets Done continue.
        if (!_loadTripUtils.getUseTripLoading(_context)) {
            return true;
        }

        boolean success = true;

        // The transaction is marked successful only after loadTrip returns, and endTransaction
        // runs in finally, so it is closed whether the load succeeds or throws.
        Utils.FLinkBeginTransaction();

        try {
            _loadTripUtils.loadTrip(_context, _trips, _trip);

            FlinkApplication.getDB().setTransactionSuccessful();
        }
        catch(Exception e) {
            // Any exception from loadTrip is caught here and reported as a false result instead of
            // propagating.
            success = false;
            StringBuilder sb = new StringBuilder();
            sb.append("Error inserting Trip (id=").append(_trip.tripId).append(", customer no.=").append(_trip.customerNo).append("). ");
            sb.append("Details: ").append(e.getMessage()).append("\n\n");
        }
        finally {
            FlinkApplication.getDB().endTransaction();
        }

        return success;
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public CharSequence getActivityTabText() {
        // An empty tab text.
        return "";
    }

    /**
     * A fixed field name, independent of context or trip.
     */
    public String getTripLoadedFieldname() {
        return "TripLoaded";
    }

    @Override
    public CharSequence getActivityPromptText() {
        // Returning null makes LoadTripFragment fall back to the master-data header text.
        return null;
    }
}
