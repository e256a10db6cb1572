/*
 * Screen for signing a temperature device on and off and choosing up to two trailer units for it.
 * refresh reads the logon state from TemperatureUtil and the stored values from FLinkSettings,
 * then lays out every field; it runs on each resume and after some progress tasks finish. Each
 * trailer row switches between a free-text box and a spinner. The list buttons start
 * GetTemperatureUnitsProgressTask with a row index, and onFinishTemperatureProgressTask later
 * fills that row's spinner from the shared TemperatureUnitListElements list. On logon,
 * createTemperatureTrailerTexts collects whichever widget of each row is visible into one or two
 * trailer texts.
 */
package com.evvidor.flink.activity.Temperature;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.DrawerActionBarActivity;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureDataRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListRequestDTO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.fragment.dialogs.TemperatureDeviceSetupDialogFragment;
import com.evvidor.flink.fragment.dialogs.TemperatureSettingsDialogFragment;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.temperature.BaseTemperatureProgressTask;
import com.evvidor.flink.progress.task.temperature.GetTemperatureUnitsProgressTask;
import com.evvidor.flink.progress.task.temperature.LogoffProgressTaskTemperatureDevice;
import com.evvidor.flink.progress.task.temperature.LogonProgressTaskTemperatureDevice;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureEventLog;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnit;
import com.evvidor.flink.temperature.model.TemperatureUnitListElements;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;

public class TemperatureSetupActivity extends DrawerActionBarActivity implements ProgressDialogInterface, BaseTemperatureProgressTask.BaseTemperatureProgressTaskCallback {
    /**
     * Returns true when an access token is stored or when TemperatureUtil reports a logon; either
     * condition alone is enough.
     */
    public static boolean isEnabled(Context context) {
        boolean result = (FLinkSettings.getAccessToken(context) != null);
        TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(context);
        boolean logined = temperatureUtil.isLogined();
        return result || logined;
    }

    private AQuery aq;

    /**
     * Row indexes passed to GetTemperatureUnitsProgressTask and handed back to
     * onFinishTemperatureProgressTask. There TRAILER_1 selects the second row's view ids and any
     * other value selects the first row's.
     */
    private final int TRAILER_0 = 0;
    private final int TRAILER_1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // do not respond to temp. unit data update
        setTemperatureHandlerEnabled(false);

        setContentView(R.layout.activity_temperature_setup);
        setTitle(TemperatureTranslations.temperatureSetup(this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AttachActionBar(toolbar, drawerLayout);
        SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));

        // refresh and all the listeners below use this field, and onResume, which calls refresh,
        // runs after onCreate has set it.
        aq = new AQuery(this);

        aq.id(R.id.temperature_setup_device_button).getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from building or showing the dialog are swallowed, so a failed tap
                // leaves the screen unchanged.
                try {
                    TemperatureDeviceSetupDialogFragment dialog = new TemperatureDeviceSetupDialogFragment();
                    dialog.show(getSupportFragmentManager(), "TemperatureDeviceSetupDialogFragment");
                } catch (Exception e) {
                }
            }
        });

        aq.id(R.id.usernameCaptionTextView).text(getResources().getString(R.string.app_translations_logon_user_name));
        aq.id(R.id.passwordCaptionTextView).text(getResources().getString(R.string.app_translations_logon_password));

        aq.id(R.id.temperature_unit_get_list_button).getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The request carries the credentials currently typed in the fields, not the
                    // stored ones. TRAILER_0 makes the result land in the first row.
                    TemperatureTrailerListRequestDTO requestTDO = createTemperatureTrailerListRequestTDO();
                    new GetTemperatureUnitsProgressTask(TemperatureSetupActivity.this, TemperatureSetupActivity.this, requestTDO, TemperatureSetupActivity.this, TRAILER_0).execute();
                } catch (Exception e) {
                }
            }
        });

        aq.id(R.id.temperature_unit_type_in_button).getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to typing empties the shared unit list. The selected spinner entry, if
                // there is one, is copied into the text box so the choice is kept.
                TemperatureUnitListElements.clearTemperatureUnits();
                SpinnerItem item = (SpinnerItem) aq.id(R.id.temperature_unit_spinner).getSelectedItem();
                if (item != null) {
                    aq.id(R.id.temperature_unit_edit_text).text(item.id);
                }
                // This visibility swap matters beyond looks: createTemperatureTrailerTexts reads
                // the text box whenever its container is visible, and the spinner otherwise.
                aq.id(R.id.temperature_unit_edit_container).visible();
                aq.id(R.id.temperature_unit_spinner_container).gone();
            }
        });

        aq.id(R.id.temperature_unit_get_list_button2).getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TemperatureTrailerListRequestDTO requestTDO = createTemperatureTrailerListRequestTDO();
                    // Same request as the first row's list button, but TRAILER_1 routes the result
                    // to the second row's views.
                    new GetTemperatureUnitsProgressTask(TemperatureSetupActivity.this, TemperatureSetupActivity.this, requestTDO, TemperatureSetupActivity.this, TRAILER_1).execute();
                } catch (Exception e) {
                }
            }
        });

        aq.id(R.id.temperature_unit_type_in_button2).getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first row's type-in button, applied to the second row's views.
                TemperatureUnitListElements.clearTemperatureUnits();
                SpinnerItem item = (SpinnerItem) aq.id(R.id.temperature_unit_spinner2).getSelectedItem();
                if (item != null) {
                    aq.id(R.id.temperature_unit_edit_text2).text(item.id);
                }
                aq.id(R.id.temperature_unit_edit_container2).visible();
                aq.id(R.id.temperature_unit_spinner_container2).gone();
            }
        });

        Button button = (Button) findViewById(R.id.log_on_off_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(TemperatureSetupActivity.this);
                    // When logged off, a logon starts with the trimmed user name and password, the
                    // remember flag and the texts from createTemperatureTrailerTexts. When logged
                    // on, a logoff starts and receives only the remember flag.
                    if (!temperatureUtil.isLogined()) {
                        String userName = aq.id(R.id.usernameEditText).getText().toString().trim();
                        String password = aq.id(R.id.passwordEditText).getText().toString().trim();
                        boolean remember = aq.id(R.id.remember_password_check_box).isChecked();
                        String[] trailerTexts = createTemperatureTrailerTexts();
                        TemperatureDataRequestDTO temperatureDataRequestTDO = temperatureUtil.createTemperatureDataRequestTDO();
                        new LogonProgressTaskTemperatureDevice(TemperatureSetupActivity.this, TemperatureSetupActivity.this, userName, password, remember, trailerTexts, temperatureDataRequestTDO).execute();
                    } else {
                        TemperatureEventLog.log(TemperatureSetupActivity.this, "Start logoff");
                        boolean remember = aq.id(R.id.remember_password_check_box).isChecked();
                        new LogoffProgressTaskTemperatureDevice(TemperatureSetupActivity.this, TemperatureSetupActivity.this, remember).execute();
                    }
                } catch (Exception e) {
                }
            }
        });

        ImageButton settingsButton = (ImageButton) findViewById(R.id.settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(TemperatureSetupActivity.this);
                    // The settings dialog opens only while logged off; when logged on the tap does
                    // nothing.
                    if (!temperatureUtil.isLogined()) {
                        TemperatureSettingsDialogFragment temperatureSettingsDialogFragment = new TemperatureSettingsDialogFragment();
                        temperatureSettingsDialogFragment.show(getSupportFragmentManager(), "TemperatureSettingsDialogFragment");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the whole layout on every return to the screen, so it matches the current logon
        // state and stored settings.
        refresh();
    }

    @Override
    public void onProgressDialogTaskFinished(int taskType) {
        // Type 1 always refreshes. Type 2 closes the screen only if isLogined is true afterwards.
        // Type 3 refreshes only if isLogined is false afterwards. Any other type does nothing.
        switch (taskType) {
            case 1:
                refresh();
                break;
            case 2:
                TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(this);
                if (temperatureUtil.isLogined()) {
                    this.finish();
                }
                break;
            case 3:
                TemperatureUtil temperatureUtil2 = TemperatureUtil.getTemperatureUtil(this);
                if (!temperatureUtil2.isLogined()) {
                    refresh();
                }
        }
    }

    @Override
    protected void handleTemperatureDataUpdated() {
        // onCreate disables the handler, so this rebuilds the menu only if the handler is enabled
        // again later.
        if (isTemperatureHandlerEnabled())
            invalidateOptionsMenu();
    }

    @Override
    public void onDrawerLayoutListItemClick
            (
                    int position,
                    DrawerListItem item
            ) {
        DrawerLayoutUtil.OnListItemClick(this, position, item);
    }


    @Override
    public boolean onCreateOptionsMenu
            (
                    Menu menu
            ) {
        // Rebuilds the drawer list each time the menu is created. Because refresh calls
        // invalidateOptionsMenu, every refresh also rebuilds the drawer. No items are inflated,
        // but returning true still lets the menu be displayed.
        SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void clearFields()
    // clears the stored user name, password and both trailer texts, then refreshes the view
    {
        FLinkSettings.setTemperatureUserName(this, "");

        FLinkSettings.setTemperaturePassword(this, "");

        FLinkSettings.setTemperaturePreviousTrailerText(this, 0, "");
        FLinkSettings.setTemperaturePreviousTrailerText(this, 1, "");

        // refresh then writes the blanked values back into the visible fields.
        refresh();
    }

    public void refresh() {
        invalidateOptionsMenu();
        TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(this);
        boolean logined = temperatureUtil.isLogined();
        long deviceId = FLinkSettings.getTemperatureDeviceId(this);
        Button button = (Button) findViewById(R.id.temperature_setup_device_button);
        // The device setup button is usable only while logged off.
        if (logined) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
        button = (Button) findViewById(R.id.log_on_off_button);
        // When the stored device id is -1 the logon/logoff button is hidden. Otherwise its label
        // follows the logon state.
        if (deviceId == -1) {
            button.setVisibility(View.GONE);
            button.setText("Test");
        } else {
            button.setVisibility(View.VISIBLE);
            if (logined) {
                button.setText(R.string.app_translations_logon_logoff);
            } else {
                button.setText(R.string.app_translations_logon_logon);
            }
        }
        TextView rememberPasswordText = (TextView) findViewById(R.id.remember_password_text);
        CheckBox rememberPasswordCheckBox = (CheckBox) findViewById(R.id.remember_password_check_box);
        // The same rule applies to the remember-password controls. The box is also unchecked while
        // hidden, so reading it then gives false.
        if (deviceId == -1) {
            rememberPasswordText.setVisibility(View.GONE);
            rememberPasswordText.setText("Test");
            rememberPasswordCheckBox.setVisibility(View.GONE);
            rememberPasswordCheckBox.setChecked(false);
        } else {
            rememberPasswordText.setVisibility(View.VISIBLE);
            rememberPasswordText.setText(getResources().getString(R.string.app_translations_temperature_remember_password_text) + ":");
            rememberPasswordCheckBox.setVisibility(View.VISIBLE);
            rememberPasswordCheckBox.setChecked(FLinkSettings.getTemperatureRememberPassword(this));
        }
        // Credential and unit inputs are editable only when a device id is set (not -1) and nobody
        // is logged on. For example, device 5 while logged off gives true; device 5 while logged
        // on gives false.
        boolean isEnabled = false;
        if (deviceId != -1 && !logined) {
            isEnabled = true;
        }
        String s = FLinkSettings.getTemperatureUserName(this);
        aq.id(R.id.usernameEditText).text(s);
        aq.id(R.id.usernameEditText).enabled(isEnabled);
        // While logged on, the stored password is shown. While logged off, it is shown only if
        // remembering is on; otherwise both the field and the stored password are blanked.
        if (TemperatureUtil.getTemperatureUtil(this).isLogined()) {
            aq.id(R.id.passwordEditText).text(FLinkSettings.getTemperaturePassword(this));
        } else {
            if (FLinkSettings.getTemperatureRememberPassword(this)) {
                aq.id(R.id.passwordEditText).text(FLinkSettings.getTemperaturePassword(this));
            } else {
                aq.id(R.id.passwordEditText).text("");
                FLinkSettings.setTemperaturePassword(this, "");
            }
        }
        aq.id(R.id.passwordEditText).enabled(isEnabled);

        // Every refresh empties the shared unit list and puts both rows back in text-box mode,
        // filled with the previous trailer texts at index 0 and 1. Any spinner list fetched
        // earlier is discarded.
        TemperatureUnitListElements.clearTemperatureUnits();
        aq.id(R.id.temperature_unit_container).visible();
        aq.id(R.id.temperature_unit_caption_text_view).text(TemperatureTranslations.TemperatureUnit(this));
        aq.id(R.id.temperature_unit_edit_text).text(FLinkSettings.getTemperaturePreviousTrailerText(this, 0));
        aq.id(R.id.temperature_unit_edit_text).enabled(isEnabled);
        aq.id(R.id.temperature_unit_edit_container).visible();
        aq.id(R.id.temperature_unit_spinner_container).gone();
        aq.id(R.id.temperature_unit_get_list_button).getButton().setEnabled(isEnabled);
        aq.id(R.id.temperature_unit_type_in_button).getButton().setEnabled(isEnabled);

        aq.id(R.id.temperature_unit_container2).visible();
        aq.id(R.id.temperature_unit_edit_text2).text(FLinkSettings.getTemperaturePreviousTrailerText(this, 1));
        aq.id(R.id.temperature_unit_edit_text2).enabled(isEnabled);
        aq.id(R.id.temperature_unit_edit_container2).visible();
        aq.id(R.id.temperature_unit_spinner_container2).gone();
        aq.id(R.id.temperature_unit_get_list_button2).getButton().setEnabled(isEnabled);
        aq.id(R.id.temperature_unit_type_in_button2).getButton().setEnabled(isEnabled);

        // The demo banner is visible only while data simulation is on; invisible, unlike gone,
        // keeps its space in the layout.
        aq.id(R.id.demo_mode).backgroundColor(Color.YELLOW);
        if (TemperatureSimulator.isEnableDataSimulation(this)) {
            aq.id(R.id.demo_mode).visible();
        } else {
            aq.id(R.id.demo_mode).invisible();
        }
    }

    /**
     * Builds one or two trimmed trailer texts from the two rows, dropping blanks and duplicates.
     * Row 1 empty and row 2 " A7 " gives ["", "A7"]; the shift makes that ["A7", ""], so the
     * result is ["A7"]. Both rows "A7" also gives ["A7"], while "A7" and "B2" keep both. Two empty
     * rows give [""], never an empty array.
     */
    private String[] createTemperatureTrailerTexts() {
        int n = 2;
        String[] trailerTexts = new String[n];
        for (int i = 0; i < trailerTexts.length; i++) {
            trailerTexts[i] = "";
        }
        trailerTexts[0] = "";
        // If the text box is visible its content is used, otherwise the spinner
        if (aq.id(R.id.temperature_unit_edit_container).getView().getVisibility() == View.VISIBLE) {
            trailerTexts[0] = aq.id(R.id.temperature_unit_edit_text).getText().toString();
        } else {
            SpinnerItem item = (SpinnerItem) aq.id(R.id.temperature_unit_spinner).getSelectedItem();
            if (item != null) {
                trailerTexts[0] = item.id;
            }
        }
        trailerTexts[1] = "";

        // The second row follows the same visible-widget rule as the first.
        if (aq.id(R.id.temperature_unit_edit_container2).getView().getVisibility() == View.VISIBLE) {
            trailerTexts[1] = aq.id(R.id.temperature_unit_edit_text2).getText().toString();
        } else {
            SpinnerItem item = (SpinnerItem) aq.id(R.id.temperature_unit_spinner2).getSelectedItem();
            if (item != null) {
                trailerTexts[1] = item.id;
            }
        }

        trailerTexts[0] = trailerTexts[0].trim();
        trailerTexts[1] = trailerTexts[1].trim();

        // A blank first text is replaced by the second, so an entry made only in row 2 moves to
        // index 0.
        if (trailerTexts[0].equals("")) {
            trailerTexts[0] = trailerTexts[1];
            trailerTexts[1] = "";
        }

        if (trailerTexts[0].equals(trailerTexts[1])) {
            trailerTexts[1] = "";
        }

        // n shrinks to 1 whenever the second slot is blank, so the first element is kept even if
        // it is blank too.
        if (trailerTexts[1].equals("")) {
            n = 1;
        }

        String[] result = new String[n];

        for (int i = 0; i < result.length; i++) {
            result[i] = trailerTexts[i];
        }
        return result;
    }

    /**
     * Builds the unit list request from the stored device id and the typed, trimmed credentials.
     */
    private TemperatureTrailerListRequestDTO createTemperatureTrailerListRequestTDO() {
        TemperatureTrailerListRequestDTO result = new TemperatureTrailerListRequestDTO();
        result.deviceId = TemperatureUtil.convertDeviceIdFromLongToString(FLinkSettings.getTemperatureDeviceId(this));
        String userName = aq.id(R.id.usernameEditText).getText().toString().trim();
        // A name not yet known is saved as a new user, with the name as user id and customer
        // number 0. Fetching the list therefore also leaves a stored user record behind.
        UserDTO userDTO = UserDAO.getUserByName(userName);
        if (userDTO == null) {
            userDTO = new UserDTO();
            userDTO.userId = userName;
            userDTO.userName = userName;
            userDTO.customerNo = 0L;
            UserDAO.insertOrUpdateUser(userDTO);
        }
        result.userId = userDTO.userId;
        result.password = aq.id(R.id.passwordEditText).getText().toString().trim();
        TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(this);
        // TemperatureUtil fills in the remaining common request fields.
        temperatureUtil.updateStandardFieldsOnDTO(result);
        return result;
    }

    @Override
    public void onFinishTemperatureProgressTask(int trailer, Exception ex) {
        int id_temperature_unit_edit_text = R.id.temperature_unit_edit_text;
        int id_temperature_unit_spinner = R.id.temperature_unit_spinner;
        int id_temperature_unit_edit_container = R.id.temperature_unit_edit_container;
        int id_temperature_unit_spinner_container = R.id.temperature_unit_spinner_container;
        // Any trailer value other than TRAILER_1 maps to the first row's views.
        if (trailer == TRAILER_1) {
            id_temperature_unit_edit_text = R.id.temperature_unit_edit_text2;
            id_temperature_unit_spinner = R.id.temperature_unit_spinner2;
            id_temperature_unit_edit_container = R.id.temperature_unit_edit_container2;
            id_temperature_unit_spinner_container = R.id.temperature_unit_spinner_container2;
        }

        String unitTrailerText = aq.id(id_temperature_unit_edit_text).getText().toString();
        // The spinner is rebuilt from the shared list, and the entry equal to the text typed in
        // that row is preselected. If nothing matches, no selection is set here.
        int i = populateTemperatureSpinner(unitTrailerText, id_temperature_unit_spinner);
        if (i > -1) {
            aq.id(id_temperature_unit_spinner).setSelection(i);
        }

        // A non-empty list switches the row to the spinner; an empty list leaves the text box in
        // place.
        if (TemperatureUnitListElements.getTemperatureUnits().getUnitList().size() > 0) {
            aq.id(id_temperature_unit_edit_container).gone();
            aq.id(id_temperature_unit_spinner_container).visible();
        } else {
            aq.id(id_temperature_unit_edit_container).visible();
            aq.id(id_temperature_unit_spinner_container).gone();
        }
    }

    /**
     * Replaces the spinner's adapter with one entry per shared unit, shown and keyed by its
     * trailer text, and returns the index of the entry equal to temperatureUnit. With duplicates
     * the last match wins because the loop keeps going. No match, a null argument or an exception
     * gives -1.
     */
    private int populateTemperatureSpinner(String temperatureUnit, int id_temperature_unit_spinner) {
        int result = -1;
        try {
            Spinner spinner = aq.id(id_temperature_unit_spinner).getSpinner();
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            int i = 0;
            for (TemperatureUnit temperatureUnitElement : TemperatureUnitListElements.getTemperatureUnits().getUnitList()) {
                adapter.add(new SpinnerItem(temperatureUnitElement.getTrailerText(), temperatureUnitElement.getTrailerText()));
                if (temperatureUnit != null) {
                    if (temperatureUnit.equals(temperatureUnitElement.getTrailerText())) {
                        result = i;
                    }
                }
                i++;
            }
        } catch (Exception e) {
            Log.e("DataBaseHelper", e.toString(), e);
        }
        return result;
    }

    /**
     * Spinner entry: id is the value copied into the text box or sent as a trailer text, and name
     * is what toString hands the ArrayAdapter for display.
     */
    private class SpinnerItem {
        public String id;
        public String name;

        public SpinnerItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
