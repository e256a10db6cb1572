/*
 * Shared logic for deactivating a trip from an activity item. The constructor resolves the trip by
 * row id from the global trip list, actionEnabled decides whether the action is offered, and
 * execute deactivates the trip inside a database transaction. Subclasses supply afterDeactivation,
 * which execute calls once the transaction is marked successful, and they may override the enable
 * checks and the texts.
 */
package com.evvidor.flink.fragment.registrations.deactivatetrip.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.translations.DeactivateTripTranslations;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.List;

public abstract class BaseDeactivateTripHandler implements OctivitiesItemHandlerInterface {

    private static String TAG = "BaseDeactivateTripHndlr";


    private Context _context;
    private Trip _trip;
    List<Trip> _trips;
    ActivateTripUtilsBase _activateTripUtils;

    protected Trip getTrip() {
        return _trip;
    }

    protected Context getContext() {
        return _context;
    }

    public abstract void afterDeactivation();

    /**
     * When trip activation is off, the constructor stops early and leaves the trip and the list
     * null, so getTrip() stays null for the rest of the handler's life.
     */
    public BaseDeactivateTripHandler(Context context, Long tripRowId) {
        _context = context;
        _trip = null;
        _trips = null;
        _activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
        if (!_activateTripUtils.getUseTripActivation(_context)) {
            return;
        }
        _trips = TripUtils.loadGlobalElementsTrips(getContext());
        _trip = TripUtils.getTrip(_trips, tripRowId);
    }


    /**
     * The action is offered only when trip activation is on, the trip and its additional info
     * exist, the trip is not done, and ActivateTripUtils allows deactivation. The checks run in
     * this order, so the later ones never see a null trip.
     */
    public boolean actionEnabled() {

        if (!_activateTripUtils.getUseTripActivation(_context))
            return false;

        if ((getTrip() == null) || (getTrip().getAdditionalInfo() == null)) {
            return false;
        }
        if (getTrip().isDone()) {
            return false; // already done
        }

        if (!_activateTripUtils.canDeactivateTrip(_context, getTrip())) {
            return false;
        }

        return true;

    }

    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public Drawable getIconForActionBarItem() {

        return ContextCompat.getDrawable(_context, R.drawable.ic_stop_black_24dp);
    }

    @Override
    public CharSequence getActivityTabText() {
        return DeactivateTripTranslations.deactivateTripTab(_context);
    }

    @Override
    public boolean execute() {

        boolean result = false;

        // endTransaction sits in finally, so the transaction is closed even when deactivation
        // throws; exceptions are caught and turn into a false result.
        Utils.FLinkBeginTransaction();

        try {

            _activateTripUtils.deactivateTrip(_context, getTrip());
            FlinkApplication.getDB().setTransactionSuccessful();

            // This runs after setTransactionSuccessful but before endTransaction, so an exception
            // here still returns false even though the deactivation was already marked successful.
            afterDeactivation();
            result = true;
        } catch (Exception ex) {
            String mLogDetails = "Error inserting Trip (id=" + getTrip().tripId + ", customer no.=" + getTrip().customerNo + "). Details: " + ex.getMessage() + "\n\n";
            result = false;
        } finally {
            FlinkApplication.getDB().endTransaction();
        }

        return result;
    }

    public CharSequence getActivityPromptText() {
        return DeactivateTripTranslations.deactivateTripPrompt(_context);
    }
}
