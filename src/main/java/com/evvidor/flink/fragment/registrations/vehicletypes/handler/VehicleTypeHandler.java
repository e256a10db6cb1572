/*
 * Provides the vehicle types item for the activities screen. The action is offered only when
 * TrapXUtils reports a TrapX system and a stop is given that is not done. The item always allows
 * its popup menu, shows the truck icon and uses translated tab text. It has no prompt, and execute
 * always returns false.
 */
package com.evvidor.flink.fragment.registrations.vehicletypes.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.translations.VehicleTypesTranslations;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class VehicleTypeHandler implements OctivitiesItemHandlerInterface {
    private static String TAG = "VehicleTypeHandler";

    private Context _context;
    private Trip _trip;
    private Stop _stop;

    public VehicleTypeHandler(Context context, Trip trip, Stop stop) {
        _context = context;
        _trip = trip;
        _stop = stop;
    }

    @Override
    public boolean actionEnabled() {
        // This system check comes first, so outside TrapX the stop's state is never looked at.
        if (!TrapXUtils.IsTrapXSystem(_context)) {
            return false;
        }
        return (_stop != null && !_stop.isDone());
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_truck);
    }

    @Override
    public CharSequence getActivityTabText() {
        return VehicleTypesTranslations.vehicleTypesTab(_context);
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
