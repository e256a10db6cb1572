/*
 * Tab and action-bar item that starts navigation through NavigationUtils. Whether it is enabled
 * depends on a process-wide disabled flag and on the logged-in state. One setDisabled call
 * therefore turns the item off for every instance, existing or future, until it is reset. Tab text
 * comes from the navigation translations, and no prompt text is given.
 */
package com.evvidor.flink.fragment.registrations.globalnavigation.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.navigation.NavigationUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.PreferencesTranslations;

public class GlobalNavigationHandler implements OctivitiesItemHandlerInterface
{
    private static String TAG = "GlobalNavigationHandler";

    private Context _context;
    /**
     * Static, so a single flag is shared by all instances instead of one per handler; it starts as
     * false.
     */
    private static boolean _disabled = false;

    public static boolean isDisabled() {
        return _disabled;
    }
    public static void setDisabled(boolean disabled) {
        _disabled = disabled;
    }


    public GlobalNavigationHandler(Context context)
    {
        _context = context;
    }

    /**
     * Vraci zda je mozne pouzit tuto cast z activity baru
     * @return
     */
    public boolean actionEnabled() {
        // Example: with _disabled false and the user logged out this returns false; once logged in
        // it returns true, and setting _disabled true makes it false either way.
        return (!_disabled) && FLinkSettings.isLoggedIn(_context);
    }

    /**
     * Vraci ikonu pro zobrazeni v action baru
     * @return
     */
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_navigation_black_24dp);
    }

    /**
     * Vraci text pro zobrazeni v tabu
     * @return
     */
    public CharSequence getActivityTabText() {
        return PreferencesTranslations.NavigationTranslations.navigation(_context);
    }

    /**
     * Starts navigation without checking the enabled state again, and always returns true.
     */
    public boolean execute() {
        NavigationUtils.startNavigation(_context);
        return true;
    }

    public boolean popupmenuEnabled() {return true;}

    /**
     * Vraci text pro zobrazeni v activity
     * @return
     */
    public CharSequence getActivityPromptText() {
        return null;
    }
}
