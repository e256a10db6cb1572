/*
 * Supplies the default behaviour shared by the handlers that POIHandlerFactory returns. The action
 * bar icon is a map marker, execute does nothing and returns false, the prompt and tab text are
 * null, and both the action and the popup menu are enabled.
 */
package com.evvidor.flink.fragment.registrations.poi.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public abstract class BasePOIHandler implements OctivitiesItemHandlerInterface {

    private static final String TAG = "BasePOIHandler";
    /**
     * Used only to resolve the drawable in getIconForActionBarItem.
     */
    private Context _context;

    public BasePOIHandler(Context context) { this._context = context; }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_map_marker);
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
    public boolean actionEnabled() {
        return true;
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }
}
