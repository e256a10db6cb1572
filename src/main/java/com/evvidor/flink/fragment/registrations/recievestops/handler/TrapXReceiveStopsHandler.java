/*
 * Supplies the item-handler behaviour for receiving stops. It has no icon, tab text or prompt
 * text, and its popup menu is always enabled. The action is enabled only when TrapXUtils says the
 * context is not internal transport, and execute does nothing and returns false.
 */
package com.evvidor.flink.fragment.registrations.recievestops.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class TrapXReceiveStopsHandler implements OctivitiesItemHandlerInterface {
    private static String TAG="ReceiveStopHandle";

    private Context _context;

    public TrapXReceiveStopsHandler(Context context) {
        _context = context;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return null;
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
    public boolean actionEnabled() {
        return !TrapXUtils.isInternalTransport(_context);
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public boolean execute() {
        return false;
    }
}
