/*
 * Builds the settings screen from a preference resource, gives each entry a translated title and
 * summary, and wires click and change listeners that open other activities, switch the server host
 * or unlock admin options. The server host list is rebuilt from the static admin flag, which the
 * admin dialog sets and every onCreate and onResume clears, so the second host is offered only
 * after a correct admin entry. Choosing a host rewrites the global URL templates in ApiConstants
 * and stores them in FLinkSettings. While resumed, the activity listens for a master-data
 * broadcast and recreates itself when the broadcast's ID differs from the last one it saw.
 */
package com.evvidor.flink.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.text.InputType;
import android.widget.EditText;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.application.ApplicationBasePreferenceActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.PreferencesTranslations;
import com.evvidor.flink.utils.IntentUtil;
import com.evvidor.flink.utils.Utils;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends ApplicationBasePreferenceActivity {


    /**
     * Host strings the change listener compares against to pick the URL scheme; they match the
     * values that getServerHostNamePreferenceListEntries offers.
     */
    public final static String FLINK_TEST1_LINKITALL_COM = "server.test1.vendor.example";
    public final static String FLINK_LINKITALL_COM = "server.vendor.example";

    /**
     * One filter serves both the sticky lookup in onCreate and the receiver registration in
     * onResume, so both see the same broadcast.
     */
    private static IntentFilter _masterDataUpdatedIntentFilter = new IntentFilter("com.evvidor.flink.MASTERDATA_UPDATED_ACTION");
    /**
     * Static, so it is shared by every instance; it is cleared in onCreate and in each onResume,
     * and set only by a matching admin entry.
     */
    private static boolean _is_admin_login;
    /**
     * Last master-data intent handled; the receiver compares sticky replays against it to skip
     * ones already seen.
     */
    private Intent _cachedMasterDataUpdatedIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsActivity settingsActivity = this;
        _is_admin_login = false;
        // With a null receiver nothing is registered; the call only returns the current sticky
        // broadcast, or null if none was sent, which becomes the baseline for
        // masterDataUpdatedIntentChanged.
        _cachedMasterDataUpdatedIntent = registerReceiver(null, _masterDataUpdatedIntentFilter);

        // Must run before the findPreference lookups below, which would otherwise find nothing.
        addPreferencesFromResource(R.xml.preferences);

        Preference errorLogPreference = (Preference) getPreferenceScreen().findPreference(getString(R.string.errorsLogPreferenceKey));
        errorLogPreference.setTitle(PreferencesTranslations.GeneralTranslations.errorLogTitle(this));
        errorLogPreference.setSummary(PreferencesTranslations.GeneralTranslations.errorLogSummary(this));
        errorLogPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(SettingsActivity.this, ErrorsActivity.class));
                return true;
            }
        });

        final ListPreference serverHostNameListPreference = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.serverHostNamePreferenceKey));
        serverHostNameListPreference.setTitle(PreferencesTranslations.GeneralTranslations.liaAddressTitle(this));
        serverHostNameListPreference.setSummary(PreferencesTranslations.GeneralTranslations.liaAddressSummary(this));
        serverHostNameListPreference.setDialogTitle(PreferencesTranslations.GeneralTranslations.liaAddressTitle(this));
        // Fills entries before the listener is attached; with the flag just cleared, only the
        // first host is listed.
        initServerHostNameListValues(this, serverHostNameListPreference);
        serverHostNameListPreference.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // newValue is the chosen entry value, so the global host becomes that
                        // string.
                        ApiConstants.path.SERVER_HOST_NAME = String.valueOf(newValue);
                        // Picking the test host gives plain http templates and picking the other
                        // host gives https; any other value leaves the current templates as they
                        // are, and they are still saved below.
                        if (ApiConstants.path.SERVER_HOST_NAME.equals(FLINK_TEST1_LINKITALL_COM)) {
                            ApiConstants.path.BASIC_PATH = "http://%s/flink/%s";
                            ApiConstants.path.BASIC_AUTH_PATH = "http://%s/flink/%s?access_token=%s";
                        } else if (ApiConstants.path.SERVER_HOST_NAME.equals(FLINK_LINKITALL_COM)) {
                            ApiConstants.path.BASIC_PATH = "https://%s/flink/%s";
                            ApiConstants.path.BASIC_AUTH_PATH = "https://%s/flink/%s?access_token=%s";
                        }
                        // Saves the templates so they outlast this screen; ApiConstants holds them
                        // only in memory.
                        FLinkSettings.setBasicPath(getApplicationContext(), ApiConstants.path.BASIC_PATH);
                        FLinkSettings.setBasicAuthPath(getApplicationContext(), ApiConstants.path.BASIC_AUTH_PATH);
                        Utils.clearNotifyCounters(settingsActivity);
                        // Returning true lets the ListPreference store the chosen host as its
                        // value.
                        return true;
                    }
                });

        final Preference adminPreference = (Preference) getPreferenceScreen().findPreference(getString(R.string.adminPreferenceKey));
        adminPreference.setTitle(PreferencesTranslations.AdministratorTranslations.MenuTitle(this));
        adminPreference.setSummary("");

        adminPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settingsActivity);
                alertDialogBuilder.setTitle(PreferencesTranslations.AdministratorTranslations.DialogTitle(settingsActivity));
                alertDialogBuilder.setMessage(PreferencesTranslations.AdministratorTranslations.DialogText(settingsActivity));

                // The dialog has no negative button and cannot be cancelled, so every dismissal
                // goes through the Ok handler and the input is always checked.
                alertDialogBuilder.setCancelable(false);

                final EditText input = new EditText(settingsActivity);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                alertDialogBuilder.setView(input);

                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String message = input.getText().toString();
                        // Hashes the UTF-8 input with SHA-256 and compares its lowercase hex
                        // string with the stored digest; on a match the list is rebuilt so the
                        // second host is offered.
                        if (Hashing.sha256().hashString(message, StandardCharsets.UTF_8).toString().equals(ApiConstants.ADMINISTRATOR_PASSWORD_SHA256)) {
                            _is_admin_login = true;
                            initServerHostNameListValues(settingsActivity, serverHostNameListPreference);
                        } else if (message.equals("unsecure")) {
                            FLinkSettings.setCanChangeSecurity(settingsActivity, true);
                            FLinkSettings.setUseSafePath(settingsActivity, true);
                        } else if (message.equals("secure")) {
                            FLinkSettings.setCanChangeSecurity(settingsActivity, false);
                            FLinkSettings.setUseSafePath(settingsActivity, true);
                        } else {
                            _is_admin_login = false;
                            initServerHostNameListValues(settingsActivity, serverHostNameListPreference);
                        }
                    }
                });

                alertDialogBuilder.show();
                return true;
            }
        });

        // The cast expects each looked-up preference to sit directly in a PreferenceCategory;
        // getParent returns the group that holds it.
        PreferenceCategory preferenceCategory = (PreferenceCategory) getParent(adminPreference);
        preferenceCategory.setTitle(PreferencesTranslations.AdministratorTranslations.CategoryTitle(this));

        preferenceCategory = (PreferenceCategory) getParent(errorLogPreference);
        preferenceCategory.setTitle(PreferencesTranslations.GeneralTranslations.general(this));

        final ListPreference defaultNavigationListPreference = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.defaultNavigationPreferenceKey));
        defaultNavigationListPreference.setTitle(PreferencesTranslations.NavigationTranslations.defaultNavigationTitle(this));
        defaultNavigationListPreference.setSummary(PreferencesTranslations.NavigationTranslations.defaultNavigationSummary(this));
        defaultNavigationListPreference.setDialogTitle(PreferencesTranslations.NavigationTranslations.navigation(this));
        initNavigationDefaultNavigationListValues(this, defaultNavigationListPreference);

        preferenceCategory = (PreferenceCategory) getParent(defaultNavigationListPreference);
        preferenceCategory.setTitle(PreferencesTranslations.NavigationTranslations.navigation(this));

        Preference registerSuffixPreference = (Preference) getPreferenceScreen().findPreference(getString(R.string.registerSuffixPreferenceKey));
        registerSuffixPreference.setTitle(PreferencesTranslations.ScannerTranslations.registerSuffixTitle(this));
        registerSuffixPreference.setSummary(PreferencesTranslations.ScannerTranslations.registerSuffixSummary(this));
        registerSuffixPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(SettingsActivity.this, RegisterSuffixActivity.class));
                return true;
            }
        });
        preferenceCategory = (PreferenceCategory) getParent(registerSuffixPreference);
        preferenceCategory.setTitle(PreferencesTranslations.ScannerTranslations.scanner(this));
    }

    @Override
    protected void onResume() {
        // Counter is raised here and lowered in onPause, so it tracks whether this screen is in
        // the foreground.
        BaseActivity.incCount();
        super.onResume();

        ListPreference serverHostNameListPreference = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.serverHostNamePreferenceKey));

        // Clearing the flag on each resume means admin rights last only until the screen resumes
        // again.
        _is_admin_login = false;
        if (serverHostNameListPreference != null)
            initServerHostNameListValues(this, serverHostNameListPreference);

        // Registering for a sticky action delivers the last broadcast at once, with
        // isInitialStickyBroadcast true; the receiver filters those replays.
        registerReceiver(masterDataUpdatedReceiver, _masterDataUpdatedIntentFilter);


    }

    @Override
    protected void onPause() {

        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(masterDataUpdatedReceiver);
        BaseActivity.decCount();

        super.onPause();

    }

    /**
     * Starts the search at the root preference screen.
     */
    private PreferenceGroup getParent(Preference contentPreference) {
        return getParent(this.getPreferenceScreen(), contentPreference);
    }

    /**
     * Depth-first search by identity: a group is returned when the preference is one of its direct
     * children, otherwise nested groups are searched in order. For screen > category > preference,
     * the screen's loop reaches the category, and the recursive call returns that category.
     * Returns null when the preference is not in the tree.
     */
    private PreferenceGroup getParent(PreferenceGroup currentPreferenceGroup, Preference contentPreference) {
        for (int index = 0; index < currentPreferenceGroup.getPreferenceCount(); index++) {
            Preference currentChildPreference = currentPreferenceGroup.getPreference(index);

            if (currentChildPreference == contentPreference)
                return currentPreferenceGroup;

            if (PreferenceGroup.class.isInstance(currentChildPreference)) {
                PreferenceGroup childPreferenceGroup = (PreferenceGroup) currentChildPreference;

                PreferenceGroup parent = getParent(childPreferenceGroup, contentPreference);
                if (parent != null)
                    return parent;
            }
        }

        return null;
    }

    /**
     * Entries and values are built in the same order, so index i of the labels matches index i of
     * the stored values.
     */
    private void initServerHostNameListValues(Context context, ListPreference preference) {
        List<CharSequence> preferenceListEntries = new ArrayList<CharSequence>();
        List<CharSequence> preferenceListEntryValues = new ArrayList<CharSequence>();
        getServerHostNamePreferenceListEntries(context, preferenceListEntries, preferenceListEntryValues);

        CharSequence[] entries = new CharSequence[preferenceListEntries.size()];
        CharSequence[] entryValues = new CharSequence[preferenceListEntryValues.size()];
        preference.setEntries(preferenceListEntries.toArray(entries));
        preference.setEntryValues(preferenceListEntryValues.toArray(entryValues));
    }

    /**
     * The first host is always listed; the second is added only while the admin flag is set, so
     * the list holds one or two items.
     */
    private void getServerHostNamePreferenceListEntries(Context context, List<CharSequence> preferenceListEntries, List<CharSequence> preferenceListEntryValues) {

        String host = "server.vendor.example";

        preferenceListEntries.add(host);
        preferenceListEntryValues.add(host);

        if (_is_admin_login) {
            host = "server.test1.vendor.example";
            preferenceListEntries.add(host);
            preferenceListEntryValues.add(host);
        }
    }

    /**
     * Same list-to-array pattern as the host list, applied to the navigation choice.
     */
    private void initNavigationDefaultNavigationListValues(Context context, ListPreference preference) {
        List<CharSequence> preferenceListEntries = new ArrayList<CharSequence>();
        List<CharSequence> preferenceListEntryValues = new ArrayList<CharSequence>();
        getNavigationDefaultNavigationPreferenceListEntries(context, preferenceListEntries, preferenceListEntryValues);

        CharSequence[] entries = new CharSequence[preferenceListEntries.size()];
        CharSequence[] entryValues = new CharSequence[preferenceListEntryValues.size()];
        preference.setEntries(preferenceListEntries.toArray(entries));
        preference.setEntryValues(preferenceListEntryValues.toArray(entryValues));
    }

    /**
     * Three fixed options: labels come from the translations while stored values come from string
     * resources, so the saved value does not change with the display language.
     */
    private void getNavigationDefaultNavigationPreferenceListEntries(Context context, List<CharSequence> preferenceListEntries, List<CharSequence> preferenceListEntryValues) {
        preferenceListEntries.add(PreferencesTranslations.NavigationTranslations.GOOGLE_NAVIGATION(context));
        preferenceListEntryValues.add(context.getString(R.string.defaultNavigationValue_GOOGLE_NAVIGATION));

        preferenceListEntries.add(PreferencesTranslations.NavigationTranslations.BRILABEX_NAVIGATION(context));
        preferenceListEntryValues.add(context.getString(R.string.defaultNavigationValue_BRILABEX_NAVIGATION));

        preferenceListEntries.add(PreferencesTranslations.NavigationTranslations.BRILABEX_TRUCK_NAVIGATION(context));
        preferenceListEntryValues.add(context.getString(R.string.defaultNavigationValue_BRILABEX_TRUCK_NAVIGATION));
    }

    /**
     * True when the INTENT_EXTRA_ID string extra, as compared by IntentUtil, differs from the
     * cached intent's.
     */
    private boolean masterDataUpdatedIntentChanged(Intent intent) {
        return !IntentUtil.intentStringExtraEquals(intent, _cachedMasterDataUpdatedIntent, "com.evvidor.flink.INTENT_EXTRA_ID");
    }

    /**
     * Rebuilds the whole screen so every preference is set up again from the new data.
     */
    protected void handleMasterDataUpdated() {
        recreateAux();
    }

    protected void recreateAux() {
        // recreate() exists from API 11; on older versions the activity finishes itself and starts
        // again with the same intent.
        if (Build.VERSION.SDK_INT >= 11) {
            recreate();
        } else {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    private BroadcastReceiver masterDataUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Live broadcasts are always handled, while a sticky replay is handled only if its ID
            // changed. Example: onCreate caches ID A; the replay of A at registration is skipped;
            // a later broadcast with ID B is cached and triggers a recreate.
            boolean handleIntent = isInitialStickyBroadcast() ? masterDataUpdatedIntentChanged(intent) : true;

            if (handleIntent) {
                // Cached before recreating, so the replay that follows the next registration is
                // recognised and skipped.
                _cachedMasterDataUpdatedIntent = intent;
                handleMasterDataUpdated();
            }
        }
    };
}
