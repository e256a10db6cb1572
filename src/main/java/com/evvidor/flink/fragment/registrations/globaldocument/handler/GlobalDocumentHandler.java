/*
 * Tab and action-bar item that opens a document registration screen for one activity's master
 * data. It is enabled whenever the user is logged in, and its tab title is the translated header
 * of the given document description. On execute it starts RegistrationActivity with level data
 * built fresh from the activity master data, copying only the from and to level ids and the
 * activity code. No prompt text is offered.
 */
package com.evvidor.flink.fragment.registrations.globaldocument.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowDocumentDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.settings.FLinkSettings;

public class GlobalDocumentHandler implements OctivitiesItemHandlerInterface
{
    private static String TAG = "GlobalDocumentHandler";

    private Context _context;
    /**
     * Source of the level ids and activity code copied in ShowDocument; it must be non-null before
     * execute is called.
     */
    OctivityMasterDataDTO _octivityMasterData;
    /**
     * Only its header is read, for the tab text, so it must be non-null when getActivityTabText
     * runs.
     */
    private ShowDocumentDTO _showdoc;

    public GlobalDocumentHandler(Context context, OctivityMasterDataDTO octivityMasterData, ShowDocumentDTO showdoc)
    {
        _context = context;
        _octivityMasterData = octivityMasterData;
        _showdoc = showdoc;
    }

    /**
     * Vraci zda je mozne pouzit tuto cast z activity baru
     * @return
     */
    public boolean actionEnabled() {
        return FLinkSettings.isLoggedIn(_context);
    }

    /**
     * Vraci ikonu pro zobrazeni v action baru
     * @return
     */
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_description_black_24dp);
    }

    /**
     * Vraci text pro zobrazeni v tabu
     * @return
     */
    public CharSequence getActivityTabText() {
       return TranslationsDAO.getTranslationSpanned(_showdoc.header);
    }

    /**
     * Always opens the screen and returns true; the enabled state is not checked again here.
     */
    public boolean execute() {
        ShowDocument();
        return true;
    }

    public void ShowDocument()
    {
        // A new level object is built on each call, so nothing carries over between executions.
        OctivityLevelMasterDataDTO levelMasterData = new OctivityLevelMasterDataDTO();
        levelMasterData.levelFromId = _octivityMasterData.levelFromId;
        levelMasterData.levelToId = _octivityMasterData.levelToId;
        levelMasterData.activityCode = _octivityMasterData.activityCode;

        // The last three arguments are passed as null; only the activity and the derived level
        // data reach the screen.
        RegistrationActivity.startRegistrationActivity(_context, _octivityMasterData, levelMasterData, null, null, null);
    }

    public boolean popupmenuEnabled() { return true;}

    /**
     * Vraci text pro zobrazeni v activity
     * @return
     */
    public CharSequence getActivityPromptText() { return null; }
}
