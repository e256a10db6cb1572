/*
 * Supplies the compartment tab's label, icon and enablement to the activities screen for one trip.
 * The constructor loads the global trip list once and picks the trip by id, so later checks use
 * that snapshot rather than reloading. actionEnabled requires both the TrapX system check and an
 * active trip. execute does nothing and reports false, and there is no prompt text.
 */
package com.evvidor.flink.fragment.registrations.compartment.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.translations.CompartmentTranslations;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.List;

public class CompartmentHandler implements OctivitiesItemHandlerInterface {

    private static String TAG = CompartmentHandler.class.getSimpleName();

    private Context _context;
    private Trip _trip;

    List<Trip> _trips;
    ActivateTripUtilsBase _activateTripUtils;

    public CompartmentHandler(Context context, long tripId) {
        _context = context;
        // The trip utilities come from a factory keyed on the context, so which implementation
        // decides "active" depends on that context.
        _activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(_context);

        _trips = TripUtils.loadGlobalElementsTrips(_context);
        // The trip is resolved here only; a later change to the stored trips is not seen by this
        // handler.
        _trip = TripUtils.getTrip(_trips, tripId);
    }

    @Override
    public CharSequence getActivityPromptText() {
        return null;
    }

    @Override
    public CharSequence getActivityTabText() {
        return CompartmentTranslations.compartmentTab(_context);
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_table_row_plus_before);
    }

    @Override
    public boolean actionEnabled() {
        // The TrapX check runs first, so isTripActive is consulted only on TrapX systems.
        if(!TrapXUtils.IsTrapXSystem(_context)){
            return false;
        }

        if(!_activateTripUtils.isTripActive(_trip)){
            return false;
        }

        return true;
    }

    @Override
    public boolean execute() {
        return false;
    }
}
