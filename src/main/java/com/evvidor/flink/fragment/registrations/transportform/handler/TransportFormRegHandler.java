/*
 * Supplies an action bar item with a pencil icon loaded through the context given at construction.
 * The item is enabled only when TrapXUtils.IsTrapXSystem returns true for that context, and its
 * popup menu is always enabled. execute always returns false, and both text getters return null.
 */
package com.evvidor.flink.fragment.registrations.transportform.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class TransportFormRegHandler implements OctivitiesItemHandlerInterface {

    private static String TAG = "TransportFormRegHandler";
    private Context _context;

    public TransportFormRegHandler(Context context)
    {
        this._context = context;

    }

    @Override
    public boolean execute() {
        return false;
    }

    @Override
    public CharSequence getActivityTabText() {
        return null;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context,R.drawable.ic_lead_pencil);
    }

    @Override
    public CharSequence getActivityPromptText() {
        return null;
    }

    @Override
    public boolean actionEnabled() {
        return TrapXUtils.IsTrapXSystem(_context);
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }
}
