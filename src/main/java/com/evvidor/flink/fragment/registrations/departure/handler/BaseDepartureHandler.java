/*
 * Supplies the default behaviour of a departure item in the octivities list. The constructor loads
 * the global trip list and picks the trip that matches the given stop row id. The interface
 * methods then return fixed defaults: a departure icon, no tab or prompt text, an execute that
 * does nothing, and both the action and the popup menu enabled. Subclasses inherit _trip,
 * _context, _trips and _activateTripUtils as set up here.
 */
package com.evvidor.flink.fragment.registrations.departure.handler;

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

public class BaseDepartureHandler implements OctivitiesItemHandlerInterface {
    protected Trip _trip;
    protected Context _context;
    List<Trip> _trips;
    ActivateTripUtilsBase _activateTripUtils;

    public BaseDepartureHandler(Context context, long stoprowid) {
        _context = context;
        _activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
        _trips = TripUtils.loadGlobalElementsTrips(_context);
        _trip = TripUtils.getTrip(_trips, stoprowid);
    }

    public CharSequence getActivityTabText()
    {
        return null;
    }

    public Drawable getIconForActionBarItem()
    {
        return ContextCompat.getDrawable(_context, R.drawable.ic_departure);
    }

    public CharSequence getActivityPromptText()
    {
        return null;
    }

    /**
     * Returns false and does nothing, so a subclass that has to act on a departure must override
     * it.
     */
    public boolean execute()
    {
        return false;
    }

    @Override
    public boolean actionEnabled()
    {
        return true;
    }

    @Override
    public boolean popupmenuEnabled()
    {
        return true;
    }
}
