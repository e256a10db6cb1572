package com.evvidor.flink.fragment.registrations.grid.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

/**
 * Handler for the grid form registration item; execute leaves the click to the usual registration
 * flow, which opens the grid tab, and the texts come from the activity's translations.
 */
public class GridFormRegHandler implements OctivitiesItemHandlerInterface {

    private static String TAG = "GridFormRegHandler";
    private Context _context;

    public GridFormRegHandler(Context context)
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
        return ContextCompat.getDrawable(_context, R.drawable.ic_tab_hint);
    }

    @Override
    public CharSequence getActivityPromptText() {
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
