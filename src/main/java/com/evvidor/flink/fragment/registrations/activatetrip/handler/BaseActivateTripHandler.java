/*
 * Shared behaviour of the item handler that activates a trip from the activities list. The
 * constructor looks up the trip by row id in the global trip list, but only when trip activation
 * is on. actionEnabled decides whether the action is offered, and execute performs it through the
 * utils object chosen by ActivateTripUtilsFactory. Activation runs inside a database transaction
 * and stores the trip id under TRIP_ACTIVATED in the default shared preferences. It then calls the
 * afterActivation hook that each subclass supplies.
 */
package com.evvidor.flink.fragment.registrations.activatetrip.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ActivateTripTranslations;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.List;

public abstract class BaseActivateTripHandler implements OctivitiesItemHandlerInterface {
    private static String TAG = BaseActivateTripHandler.class.getSimpleName();
    private Context _context;
    ActivateTripUtilsBase _activateTripUtils;
    /**
     * Stays null when trip activation is off at construction; it is package-private so the
     * subclasses in this package can pass it to the utils.
     */
    List<Trip> _trips;
    private Trip _trip;


    public BaseActivateTripHandler(Context context, long tripRowId) {
        _context = context;
        _trip = null;
        _trips = null;
        _activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
        boolean useTripActivation = _activateTripUtils.getUseTripActivation(_context);
        // When activation is off, _trips and _trip stay null; actionEnabled and execute read the
        // setting again before touching them.
        if (!useTripActivation)
            return;

        _trips = TripUtils.loadGlobalElementsTrips(getContext());
        // The trip can still be null if no trip has this row id, and actionEnabled and execute
        // guard against that.
        _trip = TripUtils.getTrip(_trips, tripRowId);
    }

    protected Trip getTrip() {
        return _trip;
    }

    protected Context getContext() {
        return _context;
    }

    public boolean actionEnabled() {
        // A warehouse setting of "1" turns the action off before any other check; getWarehouse is
        // read twice so that a null result is caught before equals is called.
        if (FLinkSettings.getWarehouse(_context) != null && FLinkSettings.getWarehouse(_context).equals("1"))
            return false;
        if (!_activateTripUtils.getUseTripActivation(_context))
            return false;
        if (getTrip() == null || getTrip().getAdditionalInfo() == null)
            return false;

        if (getTrip().isDone())
            return false;

        // Reached only for an existing trip that is not yet done and has additional info; the
        // utils then judge it against the whole trip list.
        if (!_activateTripUtils.canActivateTrip(_context, _trips, getTrip()))
            return false;
        return true;
    }

    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_black_24dp);
    }

    public CharSequence getActivityTabText() {
        return ActivateTripTranslations.activateTripTab(getContext());
    }


    public boolean popupmenuEnabled() { return true; }

    public CharSequence getActivityPromptText() {
        return ActivateTripTranslations.activateTripPrompt(getContext());
    }

    /**
     * Does not consult actionEnabled. It returns true without doing anything when activation is
     * off, false when no trip was found, and otherwise whether the try block finished without an
     * exception.
     */
    public boolean execute() {
        boolean useTripActivation = _activateTripUtils.getUseTripActivation(_context);
        if (!useTripActivation)
            return true;
        if (getTrip() == null)
            return false;

        boolean success = true;
        Utils.FLinkBeginTransaction();
        try {
            _activateTripUtils.activateTrip(_context, _trips, getTrip());

            PreferenceManager.getDefaultSharedPreferences(_context).edit().putString("TRIP_ACTIVATED", getTrip().tripId).commit();
            // Marked successful only after activateTrip and the preference write both complete; a
            // throw in either one skips this line.
            FlinkApplication.getDB().setTransactionSuccessful();

            // Runs inside the still-open transaction after it is marked successful, so an
            // exception here makes execute return false although the transaction is already marked
            // successful.
            afterActivation();
        } catch (Exception e) {
            String emessage = "Error inserting Trip (id=" + getTrip().tripId
                    + ", customer no.=" + getTrip().customerNo + "). Details: " + e.getMessage() + "\n\n";
            success = false;
        } finally {
            FlinkApplication.getDB().endTransaction();
        }

        return success;
    }

    /**
     * Called by execute inside the open transaction, once for each successful activation.
     */
    public abstract void afterActivation();
}
