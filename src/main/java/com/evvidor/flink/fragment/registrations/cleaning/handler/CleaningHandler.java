/*
 * Supplies the activity-menu entry for cleaning. It is enabled only on a TrapX system with a
 * logged-in user, shows a broom icon and the cleaning tab text, and has no prompt text. execute
 * opens RegistrationActivity with the master data given to the constructor and always returns
 * true.
 */
package com.evvidor.flink.fragment.registrations.cleaning.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.CleaningTranslations;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class CleaningHandler implements OctivitiesItemHandlerInterface {

    private static String TAG = CleaningHandler.class.getSimpleName();
    private Context _context;
    OctivityMasterDataDTO _octivityMasterData;


    public CleaningHandler(Context context, OctivityMasterDataDTO octivityMasterData) {
        _context = context;
        _octivityMasterData = octivityMasterData;
    }

    @Override
    public boolean actionEnabled() {
        // The TrapX check comes first, so a non-TrapX system returns false without consulting the
        // login state.
        if(!TrapXUtils.IsTrapXSystem(_context))
            return false;

        return FLinkSettings.isLoggedIn(_context);
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_broom);
    }

    @Override
    public CharSequence getActivityTabText() {
        return CleaningTranslations.cleaningTab(_context);
    }

    @Override
    public CharSequence getActivityPromptText() {
        return null;
    }

    @Override
    public boolean execute() {
        StartCleaning();
        return true;
    }

    private void StartCleaning() {
        // A new level object receives only levelFromId, levelToId and activityCode from the master
        // data; the last three arguments to startRegistrationActivity are null.
        OctivityLevelMasterDataDTO octivityLevelMasterDataDTO = new OctivityLevelMasterDataDTO();

        octivityLevelMasterDataDTO.levelFromId = _octivityMasterData.levelFromId;
        octivityLevelMasterDataDTO.levelToId = _octivityMasterData.levelToId;
        octivityLevelMasterDataDTO.activityCode = _octivityMasterData.activityCode;

        RegistrationActivity.startRegistrationActivity(_context, _octivityMasterData, octivityLevelMasterDataDTO, null, null, null);
    }
}
