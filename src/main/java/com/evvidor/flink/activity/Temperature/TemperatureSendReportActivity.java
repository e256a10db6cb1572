/*
 * Shows the report window chosen earlier and lets the user manage a list of email addresses and
 * send the report to the active one. The dates come from the TemperatureReportData object; the
 * addresses come from TemperatureUtil as an EmailAddresses model that backs a RecyclerView
 * adapter, which is notified after each select, add or delete. Sending asks for confirmation
 * first. It then builds a request from the stored dates, the active unit's trailer text and the
 * active address, and runs a progress task whose callback only clears a communication-error flag.
 * refreshViews scrolls the list so the selected address stays in view.
 */
package com.evvidor.flink.activity.Temperature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.temperature.EmailAddressAdapter;
import com.evvidor.flink.api.dto.temperature.TemperatureSendReportRequestDTO;
import com.evvidor.flink.progress.task.temperature.BaseTemperatureProgressTask;
import com.evvidor.flink.progress.task.temperature.TemperatureSendReportProgressTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.EmailAddresses;
import com.evvidor.flink.temperature.model.TemperatureReportData;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.translations.TemperatureTranslations;

import java.util.Date;

public class TemperatureSendReportActivity extends BaseTemperatureActivity implements BaseTemperatureProgressTask.BaseTemperatureProgressTaskCallback {
    private Context _context;
    private EmailAddressAdapter _emailAddressAdapater;
    /**
     * Model shared with the adapter; every handler changes it and then notifies the adapter.
     */
    EmailAddresses _emailAddresses;
    private EmailAddresses emailAddresses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;

        TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();

        setTitle(getApplicationInfo().loadLabel(getPackageManager()).toString());
        setContentView(R.layout.activity_temperature_report);

        TextView unitTextView = (TextView) findViewById(R.id.unit_text_view);
        unitTextView.setText(TemperatureUtil.getTemperatureUtil(this).getTrailerText());
        TextView modelTextView = (TextView) findViewById(R.id.model_text_view);
        modelTextView.setText(TemperatureUtil.getTemperatureUtil(this).getModelName());

        TextView dateIntervalText = (TextView) findViewById(R.id.date_interval);
        // Both ends must be set; if either is null the label is left empty rather than showing
        // half a range.
        if (temperatureReportData.getDateTimeFrom() != null && temperatureReportData.getDateTimeTo() != null) {
            dateIntervalText.setText(formatDateTime(temperatureReportData.getDateTimeFrom()) + " - " + formatDateTime(temperatureReportData.getDateTimeTo()));
        } else {
            dateIntervalText.setText("");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        super.AttachActionBar(toolbar, drawerLayout);

        _emailAddresses = TemperatureUtil.getTemperatureUtil(this).getEmailAddresses();

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.email_adress_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same EmailAddresses object, so edits made through _emailAddresses
        // show up after notifyDataSetChanged.
        _emailAddressAdapater = new EmailAddressAdapter(this, _emailAddresses);
        recyclerView.setAdapter(_emailAddressAdapater);

        // A final reference lets the anonymous listeners pass the activity to EmailAddresses.
        final TemperatureSendReportActivity context = this;

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnItemTouchListener(new TemperatureSendReportActivityOnClickListener(this, recyclerView, new TemperatureSendReportActivityOnClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A full data-set notify redraws every row, so both the old and the new selection
                // update.
                _emailAddresses.setSelectedPosition(context, position);
                _emailAddressAdapater.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        ImageButton buttonDelete = (ImageButton) findViewById(R.id.delete_item);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the entry at the current selected position. refreshViews then scrolls to
                // whatever selection EmailAddresses reports afterward.
                _emailAddresses.deleteEmailAddress(context, _emailAddresses.getSelectedPosition(context));
                _emailAddressAdapater.notifyDataSetChanged();
                refreshViews();
            }
        });

        ImageButton buttonAdd = (ImageButton) findViewById(R.id.add_item);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) findViewById(R.id.addAddressEditText);
                String newEmailAddress = editText.getText().toString();
                // Only rejects text without an '@' and keeps it in the field. For example, "abc"
                // is ignored and "a@b" is added.
                if (!newEmailAddress.contains("@")) {
                    return;
                }
                _emailAddresses.addEmailAddress(context, newEmailAddress);
                _emailAddressAdapater.notifyDataSetChanged();
                // The field is cleared only after a successful add.
                editText.setText("");
                refreshViews();
            }
        });

        Button sendReportButton = (Button) findViewById(R.id.sendReportButton);
        sendReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list or an empty active address makes the button do nothing, without
                // any message.
                if (_emailAddresses.size() == 0) {
                    return;
                }
                String activeAddress = _emailAddresses.getActiveAddress();
                if (activeAddress.equals("")) {
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
                dialog.setTitle(TemperatureTranslations.sendTemperatureReport(_context));
                // Declared final so the same question text can be passed into the progress task as
                // well as shown in the dialog.
                final String text = TemperatureTranslations.sendReportTo(_context) + " " + _emailAddresses.getActiveAddress() + "?";
                dialog.setMessage(text);

                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The request is built only when OK is pressed, so it uses the
                                    // active address at that moment. Exceptions are caught and
                                    // ignored.
                                    TemperatureSendReportProgressTask temperatureSendReportProgressTask = new TemperatureSendReportProgressTask(TemperatureSendReportActivity.this, TemperatureSendReportActivity.this, createTemperatureSendReportRequestDTO(), TemperatureSendReportActivity.this, text);
                                    temperatureSendReportProgressTask.execute();
                                } catch (Exception e) {
                                }
                            }
                        });
                // Cancel just closes the dialog.
                dialog.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialog.show();
            }
        });

        setTemperatureHandlerEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    @Override
    protected void refreshActivity() {
        refreshViews();
    }

    private void refreshViews() {
        final TemperatureSendReportActivity context = this;
        // The 100 ms delay gives the RecyclerView time to lay out after a notify before the
        // visible positions are read. For example, if rows 0 to 4 are fully visible and the
        // selection is 7, the list scrolls to 7.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.email_adress_list);

                LinearLayoutManager layoutManage = (LinearLayoutManager) recyclerView.getLayoutManager();
                int selectedPosition = _emailAddresses.getSelectedPosition(context);
                int first = layoutManage.findFirstCompletelyVisibleItemPosition();
                int last = layoutManage.findLastCompletelyVisibleItemPosition();

                if (selectedPosition < first || last < selectedPosition) {
                    recyclerView.scrollToPosition(_emailAddresses.getSelectedPosition(context));
                }
            }
        }, 100);
    }

    private String formatDateTime(Date date) {
        // Unlike the get-report screen, this adds FORMAT_NUMERIC_DATE, so the date is shown in
        // numeric form.
        return DateUtils.formatDateTime(this, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * The dates come from the report data object, not from this screen, and are passed on as they
     * are, including null.
     */
    private TemperatureSendReportRequestDTO createTemperatureSendReportRequestDTO() {
        TemperatureSendReportRequestDTO temperatureSendReportRequestDTO = new TemperatureSendReportRequestDTO();

        TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
        temperatureSendReportRequestDTO.datetimeFrom = temperatureReportData.getDateTimeFrom();
        temperatureSendReportRequestDTO.datetimeTo = temperatureReportData.getDateTimeTo();
        // The trailer text is taken from the currently active temperature unit.
        temperatureSendReportRequestDTO.trailerText = TemperatureUnits.getTemperatureUnits(this).getActiveTemperatureUnit(this).getTrailerText();
        temperatureSendReportRequestDTO.emailAddress = _emailAddresses.getActiveAddress();
        TemperatureUtil.getTemperatureUtil(_context).updateStandardFieldsOnDTO(temperatureSendReportRequestDTO);

        return temperatureSendReportRequestDTO;
    }

    @Override
    public void onFinishTemperatureProgressTask(int success, Exception ex) {
        TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
        if (temperatureReportData.isCommunicationError()) {
            temperatureReportData.setCommunicationError(false);
        }
    }

    @Override
    protected void handleTemperatureDataUpdated() {
        if (isTemperatureHandlerEnabled()) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
