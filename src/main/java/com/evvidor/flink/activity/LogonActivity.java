package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.DrawerListItems;
import com.evvidor.flink.fragment.dialogs.LogonDialogFragment;
import com.evvidor.flink.fragment.octivities.OctivitiesMenuHandler;
import com.evvidor.flink.progress.task.DeviceSetupProgressTask;
import com.evvidor.flink.progress.task.LogonProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.MenuAndActionbarTranslation;
import com.evvidor.flink.translations.QuickMenuAndTitlebarTranslations;
import com.evvidor.flink.translations.ServiceMenuTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.Utils;

/**
 * First screen and home of the app. Without device setup it points to the service features;
 * logged off it shows LogonDialogFragment, whose LogonProgressTask reports back here; logged on it
 * leads to the trip list and carries the trip list's octivities menu.
 */
public class LogonActivity extends DrawerActionBarActivity {

    /**
     * Extra "open" with value "triplist" goes straight on to the trip list (WorklistActivity).
     */
    private static final String EXTRA_OPEN = "open";
    private static final String OPEN_TRIPLIST = "triplist";
    private static final String EXTRA_DEVICE_SETUP_TASK = "com.evvidor.flink.EXTRA_DEVICE_SETUP_TASK";

    /**
     * Static like ServiceActivity's task id, so the instance that gets the result after a
     * recreation knows which task ended.
     */
    private static boolean _deviceSetupTaskRunning = false;

    private OctivitiesMenuHandler _octivitiesMenuHandler;
    private AQuery aq;

    /**
     * Opens the logon screen in a new task and runs the device setup again with the stored device
     * id, as needed after the database was upgraded.
     */
    public static void startLogonActivityWithDeviceSetupTask(FlinkApplication application) {
        Intent intent = new Intent(application, LogonActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_DEVICE_SETUP_TASK, true);
        application.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon);
        aq = new AQuery(this);

        String title = QuickMenuAndTitlebarTranslations.get_Menu_title(this);
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }

        _octivitiesMenuHandler = new OctivitiesMenuHandler(this, false, -1, false, -1,
                false, -1, false, false,
                false, isTemperatureHandlerEnabled(), null);

        AttachActionBar((Toolbar) findViewById(R.id.my_toolbar), (DrawerLayout) findViewById(R.id.drawer_layout));
        SetDrawerListItems(getDrawerListItems(this));

        aq.id(R.id.logonMainButton).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMainButton();
            }
        });

        // A recreated screen has handled its intent already and gets its dialogs back from the
        // fragment manager.
        if (savedInstanceState == null) {
            if (!handleIntent(getIntent()) && FLinkSettings.getParameterDTO(this) != null && !FLinkSettings.isLoggedIn(this)) {
                showLogonDialog();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Returns true when the intent asked for something that is now under way.
     */
    private boolean handleIntent(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_DEVICE_SETUP_TASK, false)) {
            _deviceSetupTaskRunning = true;
            new DeviceSetupProgressTask(this, this, FLinkSettings.getDeviceId(this), Utils.getImei(this)).execute();
            return true;
        }
        if (OPEN_TRIPLIST.equals(intent.getStringExtra(EXTRA_OPEN))) {
            startActivity(TripsActivity.getStartIntent(this));
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        SetDrawerListItems(getDrawerListItems(this));
        updateView();
    }

    /**
     * The main button follows the state: device setup first, then logon, then the trip list.
     */
    private void updateView() {
        CharSequence text;
        if (FLinkSettings.getParameterDTO(this) == null) {
            text = ServiceMenuTranslations.serviceFeatures(this);
        } else if (!FLinkSettings.isLoggedIn(this)) {
            text = LogonTranslations.logon(this);
        } else {
            text = QuickMenuAndTitlebarTranslations.get_Triplist_title(this);
            if (text == null || text.length() == 0) {
                text = MenuAndActionbarTranslation.trip(this);
            }
        }
        aq.id(R.id.logonMainButton).text(text);
    }

    private void onClickMainButton() {
        if (FLinkSettings.getParameterDTO(this) == null) {
            startActivity(new Intent(this, ServiceActivity.class));
        } else if (!FLinkSettings.isLoggedIn(this)) {
            showLogonDialog();
        } else {
            startActivity(TripsActivity.getStartIntent(this));
        }
    }

    private void showLogonDialog() {
        // Shown under its TAG: the vehicle and trailer pickers find it again by this tag.
        if (getSupportFragmentManager().findFragmentByTag(LogonDialogFragment.TAG) == null) {
            new LogonDialogFragment().show(getSupportFragmentManager(), LogonDialogFragment.TAG);
        }
    }

    @Override
    public void onProgressDialogTaskFinished(int id) {
        boolean deviceSetup = _deviceSetupTaskRunning;
        _deviceSetupTaskRunning = false;

        invalidateOptionsMenu();
        SetDrawerListItems(getDrawerListItems(this));
        updateView();

        if (!deviceSetup && FLinkSettings.isLoggedIn(this) && FLinkSettings.getParameterDTO(this).open_triplist_after_logon) {
            openTripListAfterLogon();
        }
    }

    /**
     * With the server parameter open_triplist_after_logon: LogonProgressTask shows its logon
     * octivities and welcome message on this screen right after reporting; the trip list is opened
     * only when neither of them is waiting for the user.
     */
    private void openTripListAfterLogon() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.executePendingTransactions();
                if (fragmentManager.findFragmentByTag("OctivitiesDlgFragment") == null
                        && fragmentManager.findFragmentByTag(LogonProgressTask.WelcomeMessageDialogFragment.TAG) == null) {
                    startActivity(TripsActivity.getStartIntent(LogonActivity.this));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (FLinkSettings.isLoggedIn(this)) {
            return _octivitiesMenuHandler.onCreateOptionsMenu(menu, OctivitiesMenuHandler.MENU_TYPE_TRIP_LIST);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item))
            return true;

        return _octivitiesMenuHandler.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerLayoutListItemClick(int position, DrawerListItem item) {
        DrawerLayoutUtil.OnListItemClick(this, _octivitiesMenuHandler, position, item);
    }

    @Override
    public DrawerListItems getDrawerListItems(Context context) {
        return DrawerLayoutUtil.get_drawerListItems(context, _octivitiesMenuHandler);
    }
}
