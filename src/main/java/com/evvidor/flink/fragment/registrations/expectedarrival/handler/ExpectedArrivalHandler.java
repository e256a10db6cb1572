/*
 * Supplies the action-bar and tab item for expected arrival registration on a trip, and enables it
 * only under narrow conditions. The constructor resolves the trip once, and only when trip
 * activation is in use; otherwise the trip stays null. actionEnabled then requires a TrapX system,
 * a resolved trip that carries additional info, and a trip that is not yet done. Icon and tab text
 * come from resources and translations, while execute starts nothing and returns false, and no
 * prompt text is given.
 */
package com.evvidor.flink.fragment.registrations.expectedarrival.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.translations.ExpectedArrivalTranslations;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.List;

public class ExpectedArrivalHandler implements OctivitiesItemHandlerInterface
{
    private static String TAG = "ExpectedArrivalHandler";

    private Trip _trip;
    private Context _context;
    /**
     * Full list of globally stored trips; stays null when trip activation is off.
     */
    List<Trip> _trips;
    /**
     * Chosen by the factory for this context; it decides whether trips get loaded at all.
     */
    ActivateTripUtilsBase _activateTripUtils;

    protected Trip getTrip() {
        return _trip;
    }
    protected Context getContext() {
        return _context;
    }

    public ExpectedArrivalHandler(Context context, Long tripid)
    {
        _context = context;
        _trip = null;
        _trips = null;

        _activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
        // When activation is off the constructor stops here with _trip and _trips null, so
        // actionEnabled reports false for this handler.
        if(!_activateTripUtils.getUseTripActivation(_context))
            return;

        _trips = TripUtils.loadGlobalElementsTrips(getContext());
        // Any null result here is caught by actionEnabled, which then reports the item as
        // disabled.
        _trip = TripUtils.getTrip(_trips, tripid);
    }
    /**
     * Vraci zda je mozne pouzit tuto cast z activity baru
     * @return
     */
    public boolean actionEnabled()
    {
        if(!TrapXUtils.IsTrapXSystem(_context)) return false;
        // The null checks run before isDone, so a missing trip or missing additional info never
        // reaches getTrip().isDone().
        if(getTrip() == null || getTrip().getAdditionalInfo() == null) return false;
        return !(getTrip().isDone());
    }

    /**
     * Vraci ikonu pro zobrazeni v action baru
     * @return
     */
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_clock_end);
    }

    /**
     * Vraci text pro zobrazeni v tabu
     * @return
     */
    public CharSequence getActivityTabText() {
        return ExpectedArrivalTranslations.expectedArrivalTab(_context);
    }

    public boolean execute() {
        return false;
    }

    public boolean popupmenuEnabled() { return true;}

    /**
     * Vraci text pro zobrazeni v activity
     * @return
     */
    public CharSequence getActivityPromptText() {
        return null;
    }
}
