/*
 * Supplies the default answers for a show-map action item. It keeps the context and master data
 * from the constructor and exposes them through protected getters. Each interface method returns a
 * fixed value: no execution, no tab or prompt text, a map marker icon, and action and popup menu
 * enabled. StandardShowmapHandler extends it and replaces the text, icon, enablement and popup
 * answers.
 */
package com.evvidor.flink.fragment.registrations.showmap.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class BaseShowmapHandler implements OctivitiesItemHandlerInterface {
    private static final String TAG = "BaseShowmapHandler";

    /**
     * Private, so subclasses read it through getContext; the default icon getter uses it to load
     * the drawable.
     */
    private Context _context;

    OctivityMasterDataDTO _octivityMasterData;

    protected Context getContext() {
        return _context;
    }

    protected OctivityMasterDataDTO getOctivityMasterData(){
        return _octivityMasterData;
    }

    /**
     * Constructor.
     * @param context The activity instance that wants to get a handler.
     * @param octivityMasterData The octivitiy master data to evaluate
     */
    public BaseShowmapHandler(Context context, OctivityMasterDataDTO octivityMasterData){
        _context = context;
        _octivityMasterData = octivityMasterData;
    }

    // Overrides standard implementation
    public boolean execute() { return false; };
    public CharSequence getActivityTabText() {
        return null;
    }
    public Drawable getIconForActionBarItem() { return ContextCompat.getDrawable(_context, R.drawable.ic_map_marker);}
    public boolean actionEnabled() { return true; };
    public boolean popupmenuEnabled() {
        return true;
    }
    public CharSequence getActivityPromptText (){
        return null;
    }
}
