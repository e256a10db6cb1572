/*
 * Offers a media item from activity master data to logged-in users, labelled with the translated
 * header from its ShowMediaDTO. Executing it builds a level record from the master data's level
 * range and activity code, starts RegistrationActivity with that record, and reports the action as
 * handled.
 */
package com.evvidor.flink.fragment.registrations.mediaplayer.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowMediaDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.settings.FLinkSettings;

public class GlobalMediaHandler implements OctivitiesItemHandlerInterface {

    private static String TAG = "GlobalMediaHandler";

    private Context _context;
    private ShowMediaDTO _showMedia;
    OctivityMasterDataDTO _octivityMasterData;

    public GlobalMediaHandler(Context context, OctivityMasterDataDTO octivityMasterDataDTO, ShowMediaDTO showMediaDTO) {
        this._context = context;
        this._octivityMasterData = octivityMasterDataDTO;
        this._showMedia = showMediaDTO;
    }

    @Override
    public boolean actionEnabled() {
        return FLinkSettings.isLoggedIn(_context);
    }


    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_description_black_24dp);
    }

    @Override
    public CharSequence getActivityTabText() {
        // Needs a non-null ShowMediaDTO, because its header is read directly.
        return TranslationsDAO.getTranslationSpanned(_showMedia.header);
    }


    @Override
    public CharSequence getActivityPromptText() {
        return null;
    }


    @Override
    public boolean execute() {
        ShowVideo();
        return true;
    }

    public void ShowVideo() {
        // A fresh level record is built on each call, and only the three copied fields are set
        // from the master data.
        OctivityLevelMasterDataDTO _levelMasterData = new OctivityLevelMasterDataDTO();
        _levelMasterData.levelFromId = _octivityMasterData.levelFromId;
        _levelMasterData.levelToId = _octivityMasterData.levelToId;
        _levelMasterData.activityCode = _octivityMasterData.activityCode;
        // Changes the master data object passed to the constructor in place, so the caller's copy
        // also ends up with the cancel button enabled.
        _octivityMasterData.disableCancelBtn = false;
        RegistrationActivity.startRegistrationActivity(_context, _octivityMasterData, _levelMasterData, null, null, null);
    }
}
