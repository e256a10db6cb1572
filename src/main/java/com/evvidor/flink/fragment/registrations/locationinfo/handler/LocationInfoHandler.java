/*
 * Decides whether the location-info item is offered for a stop and supplies its alert icon. It has
 * no tab or prompt text, and the popup menu is always enabled.
 */
package com.evvidor.flink.fragment.registrations.locationinfo.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class LocationInfoHandler implements OctivitiesItemHandlerInterface {

    private static String TAG = "LocationInfoHandler";

    private Context _context;
    private Trip _trip;
    private Stop _stop;

    public LocationInfoHandler(Context context, Trip trip, Stop stop) {
        this._context = context;
        this._trip = trip;
        this._stop = stop;
    }

    @Override
    public boolean actionEnabled() {
        // The system check must pass first. After that the action is offered only for a stop that
        // exists and is not done, so a null stop disables it.
        if(TrapXUtils.IsTrapXSystem(_context) == false) return false;
        return (_stop != null && _stop.isDone() == false);
    }


    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_alert_circle_outline);
    }

    @Override
    public CharSequence getActivityTabText() {
        return null;
    }


    @Override
    public CharSequence getActivityPromptText() {
        return null;
    }


    @Override
    public boolean execute() {

        return false;
    }
}
