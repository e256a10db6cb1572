/*
 * Shows remote-control buttons for the active temperature unit: defrosting, continuous run,
 * start/stop and new measurement. The three mode buttons get listeners and are visible only when
 * the unit allows two-way control. A tap disables the temperature handler and asks for
 * confirmation. On OK it builds a request DTO and runs the matching progress task with this
 * activity as callback. Cancelling goes through refreshViews, which re-enables the handler and
 * repaints the buttons from the drive mode and defrosting flag. A finished task re-enables the
 * handler and, on success, requests a temperature update.
 */
package com.evvidor.flink.activity.Temperature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.temperature.TemperatureNewMeasurementRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureSetDriveModeRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureStartDefrostingRequestDTO;
import com.evvidor.flink.progress.task.temperature.BaseTemperatureProgressTask;
import com.evvidor.flink.progress.task.temperature.TemperatureNewMeasurementProgressTask;
import com.evvidor.flink.progress.task.temperature.TemperatureSetContinuousRunProgressTask;
import com.evvidor.flink.progress.task.temperature.TemperatureSetStartStopProgressTask;
import com.evvidor.flink.progress.task.temperature.TemperatureStartDefrostingProgressTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnit;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;

public class RemoteUnitActivity extends BaseTemperatureActivity implements BaseTemperatureProgressTask.BaseTemperatureProgressTaskCallback {
    /**
     * Holds this activity so the anonymous listeners can build dialogs and read translations
     * through it.
     */
    private Context _context;
    /**
     * Holds the drawable a layout button had before refreshViews sets a plain colour on it.
     */
    private Drawable _buttonDefaultBackground;

    /**
     * Builds an explicit intent for this screen; the caller starts it.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, RemoteUnitActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this._context = this;

        // The title comes from the app's label in the package manager.
        this.setTitle(this.getApplicationInfo().loadLabel(this.getPackageManager()).toString());

        this.setContentView(R.layout.activity_remote_unit);

        TextView t = (TextView) findViewById(R.id.unit_text_view);
        t.setText(TemperatureUtil.getTemperatureUtil(this).getTrailerText());

        t = (TextView) findViewById(R.id.model_text_view);
        t.setText(TemperatureUtil.getTemperatureUtil(this).getModelName());

        // Toolbar and drawer are looked up only after setContentView, because findViewById cannot
        // find views before the layout is inflated.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        super.AttachActionBar(toolbar, drawerLayout);

        super.SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));

        Button defrostingButton = (Button) findViewById(R.id.defrosting_button);
        this._buttonDefaultBackground = defrostingButton.getBackground();

        // The active unit is read once here. Listeners are attached or left off only in onCreate,
        // while refreshViews re-reads the unit each time to set visibility.
        TemperatureUnit temperatureUnit = TemperatureUnits.getTemperatureUnits(this).getActiveTemperatureUnit(this);

        // Without a unit or two-way permission the defrosting button gets no listener, so taps on
        // it do nothing.
        if ((temperatureUnit != null) && (temperatureUnit.isTwoWayAllowed())) {
            defrostingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the handler first keeps a temperature update from calling
                    // refreshViews while the dialog is open, because refreshViews would switch the
                    // handler back on.
                    setTemperatureHandlerEnabled(false);
                    AlertDialog.Builder adb = new AlertDialog.Builder(_context);
                    adb.setTitle(TemperatureTranslations.remoteControl(_context));
                    adb.setMessage(TemperatureTranslations.startDefrosting(_context) + "?");
                    adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The DTO is built only after OK, so its standard fields are
                                // filled at confirmation time. The task reports back through
                                // onFinishTemperatureProgressTask, which re-enables the handler.
                                TemperatureStartDefrostingRequestDTO temperatureRequestDTO = createTemperatureStartDefrostingRequestDTO();
                                new TemperatureStartDefrostingProgressTask(RemoteUnitActivity.this, RemoteUnitActivity.this, temperatureRequestDTO, RemoteUnitActivity.this).execute();
                            } catch (Exception e) {
                                //nothing
                            }
                        }
                    });
                    // Both Cancel and a back-press dismissal go through refreshViews, which
                    // re-enables the handler that the click disabled.
                    adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            refreshViews();
                        }
                    });
                    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            refreshViews();
                        }
                    });
                    adb.show();
                }
            });
        }

        Button continuousRunButton = (Button) findViewById(R.id.continuous_run_button);
        // Reads the continuous-run button's default background into the same field that the
        // defrosting button's background was stored in.
        this._buttonDefaultBackground = continuousRunButton.getBackground();

        if ((temperatureUnit != null) && (temperatureUnit.isTwoWayAllowed())) {
            continuousRunButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // drive mode 0: continuous run already active
                    if (getTemperatureUnitData().getDriveMode() == 0) {
                        // Tapping the mode that is already active returns before the handler is
                        // touched or a dialog is opened.
                        return;
                    }

                    setTemperatureHandlerEnabled(false);
                    AlertDialog.Builder adb = new AlertDialog.Builder(_context);
                    adb.setTitle(TemperatureTranslations.remoteControl(_context));
                    adb.setMessage(TemperatureTranslations.setContinuousRun(_context) + "?");
                    adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The request carries the drive mode continuousrun, and the task
                                // reports back to this activity.
                                TemperatureSetDriveModeRequestDTO temperatureRequestDTO = createTemperatureSetContinuousRunRequestDTO();
                                new TemperatureSetContinuousRunProgressTask(RemoteUnitActivity.this, RemoteUnitActivity.this, temperatureRequestDTO, RemoteUnitActivity.this).execute();
                            } catch (Exception e) {
                                //nothing
                            }
                        }
                    });
                    adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            refreshViews();
                        }
                    });
                    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            refreshViews();
                        }
                    });
                    adb.show();
                }
            });
        }

        // Unlike the two buttons above, start/stop stores no default background.
        Button startStopButton = (Button) findViewById(R.id.start_stop_button);

        if ((temperatureUnit != null) && (temperatureUnit.isTwoWayAllowed())) {
            startStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // drive mode 1: start/stop already active
                    if (getTemperatureUnitData().getDriveMode() == 1) {
                        // Drive mode 0, or any value other than 1, falls through, so start/stop
                        // can be requested from continuous run.
                        return;
                    }

                    setTemperatureHandlerEnabled(false);
                    AlertDialog.Builder adb = new AlertDialog.Builder(_context);
                    adb.setTitle(TemperatureTranslations.remoteControl(_context));
                    adb.setMessage(TemperatureTranslations.setStartStop(_context) + "?");
                    adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // This request carries the drive mode autoss; the flow is
                                // otherwise the same as for continuous run.
                                TemperatureSetDriveModeRequestDTO temperatureRequestDTO = createTemperatureSetStartStopRequestDTO();
                                new TemperatureSetStartStopProgressTask(RemoteUnitActivity.this, RemoteUnitActivity.this, temperatureRequestDTO, RemoteUnitActivity.this).execute();
                            } catch (Exception e) {
                                //nothing
                            }
                        }
                    });
                    adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            refreshViews();
                        }
                    });
                    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            refreshViews();
                        }
                    });
                    adb.show();
                }
            });
        }

        // Unlike the mode buttons, new measurement is wired whatever the unit's two-way
        // permission, and it runs without a confirmation dialog.
        Button newMeasuremantButton = (Button) findViewById(R.id.new_measurement_button);
        newMeasuremantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTemperatureHandlerEnabled(false);
                try {
                    TemperatureNewMeasurementRequestDTO temperatureRequestDTO = createTemperatureNewMeasurementRequestDTO();
                    // This local callback takes the place of the activity's own
                    // onFinishTemperatureProgressTask. On success it also closes the screen after
                    // requesting an update; on failure it only re-enables the handler and the
                    // screen stays open.
                    @SuppressWarnings("UnnecessaryLocalVariable") final BaseTemperatureProgressTask.BaseTemperatureProgressTaskCallback callback = new BaseTemperatureProgressTask.BaseTemperatureProgressTaskCallback() {
                        @Override
                        public void onFinishTemperatureProgressTask(final int status, final Exception exception) {
                            setTemperatureHandlerEnabled(true);
                            if (exception == null) {
                                TemperatureUpdaterManager.requestTemperatureUpdate(RemoteUnitActivity.this);

                                finish();
                            }
                        }
                    };
                    new TemperatureNewMeasurementProgressTask(RemoteUnitActivity.this, RemoteUnitActivity.this, temperatureRequestDTO, callback).execute();
                } catch (Exception e) {
                    //nothing
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds only the alarm icon to the menu; returning true makes the menu show.
        TemperatureUtil.getTemperatureUtil(this).addAlarmIconOnlyWithNoAction(menu);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume repaints the buttons from the latest unit data and re-enables the handler.
        this.refreshViews();
    }

    @Override
    protected void refreshActivity() {
        this.refreshViews();
    }

    private void refreshViews() {
        // Re-enables the handler first. This is how the cancel paths of every dialog, resume and
        // update refreshes restore it.
        this.setTemperatureHandlerEnabled(true);

        // Invalidating makes onCreateOptionsMenu run again, so the alarm icon is rebuilt.
        this.invalidateOptionsMenu();

        View defrostingImageView = findViewById(R.id.defrosting_image);
        View continuousRunImageView = findViewById(R.id.continuous_run_image);
        View startStopImageView = findViewById(R.id.start_stop_image);

        TemperatureUnit temperatureUnit = TemperatureUnits.getTemperatureUnits(this).getActiveTemperatureUnit(this);

        // Indicator images are made INVISIBLE rather than GONE, so they keep their layout space
        // when the unit is not two-way.
        if ((temperatureUnit != null) && (temperatureUnit.isTwoWayAllowed())) {
            defrostingImageView.setVisibility(View.VISIBLE);
            continuousRunImageView.setVisibility(View.VISIBLE);
            startStopImageView.setVisibility(View.VISIBLE);
        } else {
            defrostingImageView.setVisibility(View.INVISIBLE);
            continuousRunImageView.setVisibility(View.INVISIBLE);
            startStopImageView.setVisibility(View.INVISIBLE);
        }

        Button defrostingButton = (Button) findViewById(R.id.defrosting_button);

        if ((temperatureUnit != null) && (temperatureUnit.isTwoWayAllowed())) {
            defrostingButton.setVisibility(View.VISIBLE);
            defrostingButton.setText(TemperatureTranslations.startDefrosting(this).toString().toUpperCase());
            // Green marks defrosting in progress and light gray marks none; the label is the same
            // in both cases.
            if (getTemperatureUnitData().isDefrosting()) {
                defrostingButton.setBackgroundColor(Color.GREEN);
            } else {
                defrostingButton.setBackgroundColor(Color.LTGRAY);
            }
        } else {
            defrostingButton.setVisibility(View.INVISIBLE);
        }

        Button continuousRunButton = (Button) findViewById(R.id.continuous_run_button);
        Button startStopButton = (Button) findViewById(R.id.start_stop_button);

        if ((temperatureUnit != null) && (temperatureUnit.isTwoWayAllowed())) {
            continuousRunButton.setVisibility(View.VISIBLE);
            startStopButton.setVisibility(View.VISIBLE);
            // drive mode 0: continuous run
            if (getTemperatureUnitData().getDriveMode() == 0) {
                continuousRunButton.setBackgroundColor(Color.GREEN);
                continuousRunButton.setText(TemperatureTranslations.continuousRun(this._context).toString().toUpperCase());

                startStopButton.setBackgroundColor(Color.LTGRAY);
                startStopButton.setText(TemperatureTranslations.setStartStop(this._context).toString().toUpperCase());
            } else {
                continuousRunButton.setBackgroundColor(Color.LTGRAY);
                continuousRunButton.setText(TemperatureTranslations.setContinuousRun(this._context));

                startStopButton.setBackgroundColor(Color.GREEN);
                startStopButton.setText(TemperatureTranslations.startStop(this._context).toString().toUpperCase());
            }
        } else {
            continuousRunButton.setVisibility(View.INVISIBLE);
            startStopButton.setVisibility(View.INVISIBLE);
        }

        Button newMeasuremantButton = (Button) findViewById(R.id.new_measurement_button);
        // The new-measurement label is set on every refresh, whether or not the unit is two-way.
        newMeasuremantButton.setText(TemperatureTranslations.newMeasurement(this._context).toString().toUpperCase());
    }

    /**
     * Each create method sets only its own fields; updateStandardFieldsOnDTO then fills the fields
     * common to all temperature requests.
     */
    private TemperatureStartDefrostingRequestDTO createTemperatureStartDefrostingRequestDTO() {
        TemperatureStartDefrostingRequestDTO temperatureRequestDTO = new TemperatureStartDefrostingRequestDTO();

        TemperatureUtil.getTemperatureUtil(this._context).updateStandardFieldsOnDTO(temperatureRequestDTO);

        return temperatureRequestDTO;
    }

    private TemperatureSetDriveModeRequestDTO createTemperatureSetContinuousRunRequestDTO() {
        TemperatureSetDriveModeRequestDTO temperatureRequestDTO = new TemperatureSetDriveModeRequestDTO();

        // The drive-mode string sent to request continuous run; the start/stop builder sends
        // autoss instead.
        temperatureRequestDTO.driveMode = "continuousrun";

        TemperatureUtil.getTemperatureUtil(this._context).updateStandardFieldsOnDTO(temperatureRequestDTO);

        return temperatureRequestDTO;
    }

    private TemperatureSetDriveModeRequestDTO createTemperatureSetStartStopRequestDTO() {
        TemperatureSetDriveModeRequestDTO temperatureRequestDTO = new TemperatureSetDriveModeRequestDTO();

        temperatureRequestDTO.driveMode = "autoss";

        TemperatureUtil.getTemperatureUtil(this._context).updateStandardFieldsOnDTO(temperatureRequestDTO);

        return temperatureRequestDTO;
    }

    /**
     * Carries no fields of its own beyond the standard ones.
     */
    private TemperatureNewMeasurementRequestDTO createTemperatureNewMeasurementRequestDTO() {
        TemperatureNewMeasurementRequestDTO temperatureRequestDTO = new TemperatureNewMeasurementRequestDTO();

        TemperatureUtil.getTemperatureUtil(this._context).updateStandardFieldsOnDTO(temperatureRequestDTO);

        return temperatureRequestDTO;
    }

    /**
     * Callback for the three mode tasks. Whatever the outcome, the handler is switched back on,
     * and only an exception-free finish requests a temperature update.
     */
    @Override
    public void onFinishTemperatureProgressTask(int status, Exception exception) {
        this.setTemperatureHandlerEnabled(true);

        if (exception == null) {
            TemperatureUpdaterManager.requestTemperatureUpdate(this);
        }
    }
}
