/*
 * Default arrival action for the activities bar. The constructor loads the global trip list and
 * keeps the trip with the given id, along with the activate-trip helper, so subclasses can check
 * trip state in their rules. Its own answers are fixed: an arrival icon, the action and popup menu
 * enabled, execute returning false, and null prompt and tab texts.
 */
package com.evvidor.flink.fragment.registrations.arrival.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.List;

public class BaseArrivalHandler implements OctivitiesItemHandlerInterface {
    protected Context _context;
    protected Trip _trip;
    List<Trip> _trips;

    ActivateTripUtilsBase _activateTripUtils;

    /**
     * Fields are filled in this order because the trip lookup needs the loaded list, and
     * subclasses read _trip and _activateTripUtils afterwards.
     */
    public BaseArrivalHandler(Context context, long tripId) {
        _context = context;
        _activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
        _trips = TripUtils.loadGlobalElementsTrips(_context);
        this._trip = TripUtils.getTrip(_trips, tripId);
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_arrival);
    }

    @Override
    public boolean actionEnabled() {
        return true;
    }

    @Override
    public boolean execute() {
        return false;
    }

    @Override
    public CharSequence getActivityPromptText() {
        return null;
    }

    @Override
    public CharSequence getActivityTabText() {
        return null;
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }
}
