/*
 * An activity item handler for the show points action that reports it is always enabled and always
 * has a popup menu. Its execute always returns false and it supplies no tab or prompt text. The
 * stored context is used only to load the map marker icon for the action bar.
 */
package com.evvidor.flink.fragment.registrations.showpoints.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class BaseShowPointsHandler implements OctivitiesItemHandlerInterface
{
    private static final String TAG = BaseShowPointsHandler.class.getSimpleName();

    private Context _context;

    public BaseShowPointsHandler(Context context)
    {
        _context = context;
    }

    @Override
    public boolean actionEnabled()
    {
        return true;
    }

    @Override
    public boolean popupmenuEnabled()
    {
        return true;
    }

    @Override
    public boolean execute()
    {
        return false;
    }

    @Override
    public CharSequence getActivityTabText()
    {
        return null;
    }

    @Override
    public CharSequence getActivityPromptText()
    {
        return null;
    }

    @Override
    public Drawable getIconForActionBarItem()
    {
        // Resolves the drawable from the context given to the constructor each time it is asked
        // for.
        return ContextCompat.getDrawable(_context, R.drawable.ic_map_marker);
    }
}
