package com.evvidor.flink.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.ErrorsActivity;
import com.evvidor.flink.activity.RegisterSuffixActivity;
import com.evvidor.flink.activity.SettingsActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.translations.PreferencesTranslations;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen from xml/preferences, its error log and scanner suffix screens. */
public class SettingsTest extends FlinkTestCase {

    @Test
    public void settingsShowCategoriesAndDefaultHostAndPickedHostSetsThePaths() throws Exception {
        // The host as a fresh install has it: the default of xml/preferences
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("SERVER_HOST_NAME").commit();
        PreferenceManager.setDefaultValues(app, R.xml.preferences, true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        PreferenceScreen screen = settings.getPreferenceScreen();
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) categories.add(screen.getPreference(i).getTitle().toString());
        assertEquals(Arrays.asList(PreferencesTranslations.GeneralTranslations.general(app).toString(),
                PreferencesTranslations.NavigationTranslations.navigation(app).toString(),
                PreferencesTranslations.ScannerTranslations.scanner(app).toString(),
                PreferencesTranslations.AdministratorTranslations.CategoryTitle(app).toString()), categories);
        ListPreference host = (ListPreference) screen.findPreference("SERVER_HOST_NAME");
        assertEquals("app.server.example", host.getValue());
        assertEquals(Arrays.asList("server.vendor.example"), Arrays.asList(host.getEntryValues()));
        assertEquals("GOOGLE_NAVIGATION", ((ListPreference) screen.findPreference("DEFAULT_NAVIGATION")).getValue());

        // Picking the production host switches the app to its https paths
        assertTrue(host.getOnPreferenceChangeListener().onPreferenceChange(host, "server.vendor.example"));
        assertEquals("server.vendor.example", ApiConstants.path.SERVER_HOST_NAME);
        assertEquals("https://%s/flink/%s", FLinkSettings.getBasicPath(app));
        assertEquals("https://%s/flink/%s?access_token=%s", FLinkSettings.getBasicAuthPath(app));
    }

    @Test
    public void errorLogShowsBothLogsAndScannerSuffixIsWhatTheScanAdds() throws Exception {
        FLinkSettings.setMasterdataErrorsLog(app, "master data: bad design D1");
        FLinkSettings.setTripdataErrorsLog(app, "trip data: stop S9 unknown");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(app).checkActivities(true); // what the app starts must be in its manifest

        ErrorsActivity errors = open(settings, PreferencesTranslations.GeneralTranslations.errorLogTitle(app), ErrorsActivity.class);
        assertEquals("master data: bad design D1\ntrip data: stop S9 unknown",
                ((TextView) errors.findViewById(R.id.errorsLogTextView)).getText().toString());

        RegisterSuffixActivity suffix = open(settings, PreferencesTranslations.ScannerTranslations.registerSuffixTitle(app), RegisterSuffixActivity.class);
        ((TextView) suffix.findViewById(R.id.suffixKeyboard)).setText("12345");
        suffix.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(suffix).getNextStartedActivityForResult().intent;
        shadowOf(suffix).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "12345\t"));
        assertEquals("\t", ((TextView) suffix.findViewById(R.id.suffixDetected)).getText().toString());
        ((ViewGroup) suffix.findViewById(R.id.btn_scan).getParent()).getChildAt(1).performClick(); // OK
        assertEquals("\t", FLinkSettings.getScannerSuffix(app));
        assertTrue(suffix.isFinishing());
    }

    /** Taps the settings row with the title and opens the screen it starts. */
    private static <T extends Activity> T open(SettingsActivity settings, CharSequence title, Class<T> screen) {
        assertTrue(clickRow(settings.getListView(), title));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
