/*
 * Shows the current user's salary registrations in a list whose rows are rendered through a design
 * loaded for the customer, and lets the user open, create, edit, delete and send them. The adapter
 * is refilled from the DAO in onResume, after a delete, after validation and when a progress task
 * reports it has finished, so the list is read again from storage after each of these steps. Taps
 * on list items and on both buttons go through one single-click gateway, which passes them on to
 * the filtered listeners set in onCreate. Sending runs the validation utilities first and offers
 * the upload confirmation only when the user has no validation errors left. The list's scroll
 * state is kept across activity recreation through the saved instance state.
 */
package com.evvidor.flink.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DesignAdapter;
import com.evvidor.flink.api.dto.store.SalaryRegistrationDTO;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.database.utils.SalaryRegistrationValidationUtils;
import com.evvidor.flink.progress.task.SendSalaryRegistrationsProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.SalaryRegistrationTranslations;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;

import java.util.List;

public class SalaryRegistrationsActivity extends BaseActivity {

    private static final String TAG = "SalaryRegistrationsAc";

    private Button buttonSendToServer;
    private Button buttonNewRegistration;

    private ListView listView;
    private DesignAdapter designAdapter;

    /**
     * Scroll state of the list view, captured in onSaveInstanceState and applied in onResume after
     * the adapter is refilled; it stays null until a saved state exists.
     */
    private Parcelable listState = null;
    private static final String LIST_STATE_KEY = "LIST_STATE";

    /**
     * Gateway installed as the click listener for the list and both buttons; clicks reach the
     * filtered listeners set in onCreate only through it.
     */
    private ISingleClickGateway singleClickGateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_salary_registrations);

        singleClickGateway = new SingleClickGateway();

        listView = (ListView) this.findViewById(R.id.salaryRegistrationsListView);
        buttonSendToServer = (Button) this.findViewById(R.id.btn_send_to_server);
        buttonNewRegistration = (Button) this.findViewById(R.id.btn_new_registration);

        // The design named "salary_registration_list", loaded for the current customer number,
        // decides how the adapter renders each row.
        final DesignUtils.DesignLoader designLoader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(SalaryRegistrationsActivity.this), "salary_registration_list");
        designAdapter = new DesignAdapter(SalaryRegistrationsActivity.this, designLoader);
        listView.setAdapter(designAdapter);
        // A long press opens the edit/delete menu for the pressed registration; returning true
        // consumes the event so that no normal item click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
                SalaryRegistrationDTO salaryRegistration = (SalaryRegistrationDTO) designAdapter.getItem(position);
                showSalaryRegistrationContextDialog(salaryRegistration);
                return true;
            }
        });

        singleClickGateway.setFilteredOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collects the row ids of every registration in the adapter, in list order, so the
                // allowances screen gets the whole list plus the tapped position; e.g. three items
                // with row ids 7, 9 and 12 and a tap on the second item pass [7, 9, 12] and
                // position 1.
                long[] salaryRegistrationsRowIds = new long[designAdapter.getCount()];
                for (int i = 0; i < designAdapter.getCount(); i++) {
                    SalaryRegistrationDTO salaryRegistration = (SalaryRegistrationDTO) designAdapter.getItem(i);
                    salaryRegistrationsRowIds[i] = salaryRegistration.rowId;
                }
                AllowancesActivity.startAllowancesActivity(SalaryRegistrationsActivity.this, salaryRegistrationsRowIds, position);
            }
        });
        singleClickGateway.setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this one listener, so the view id picks the action; any other
                // id is only logged.
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.btn_new_registration:
                        onClickNewSalaryRegistration(v);
                        break;
                    case R.id.btn_send_to_server:
                        onClickSendToServer(v);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + viewId);
                        break;
                }
            }
        });

        // The gateway itself is registered on the list and on both buttons, so it decides which
        // clicks are passed on to the listeners above.
        listView.setOnItemClickListener(singleClickGateway);
        buttonSendToServer.setOnClickListener(singleClickGateway);
        buttonNewRegistration.setOnClickListener(singleClickGateway);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is read from the list view at save time rather than taken from the field, so
        // the current scroll position is stored.
        super.onSaveInstanceState(outState);

        // Save list state
        listState = listView.onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY, listState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Retrieve list state
        listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is refilled before the saved list state is applied, so the restored position
        // refers to the reloaded items.
        updateAdapter();

        // Restore list state
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    /**
     * Replaces the adapter contents with the registrations stored for the current user id, in the
     * order the DAO returns them; an empty result leaves the list empty.
     */
    private void updateAdapter() {
        List<SalaryRegistrationDTO> salaryRegistrations = SalaryRegistrationsDAO.getSalaryRegistrations(FLinkSettings.getUserId(SalaryRegistrationsActivity.this));

        designAdapter.clear();
        for (SalaryRegistrationDTO salaryRegistration : salaryRegistrations) {
            designAdapter.add(salaryRegistration);
        }
    }

    /**
     * The list is reloaded whatever the result status, so changes made by the finished task show
     * up.
     */
    @Override
    public void onProgressDialogTaskFinished(int resultStatus) {
        updateAdapter();
    }

    /**
     * Opens the edit screen without a row id; the new entry appears when onResume reloads the list
     * on return.
     */
    public void onClickNewSalaryRegistration(View view) {
        Intent intent = new Intent(SalaryRegistrationsActivity.this, SalaryRegistrationEditActivity.class);
        startActivity(intent);
    }

    public void onClickSendToServer(View view) {
        // With no registrations listed there is nothing to send, so the click does nothing.
        if (designAdapter.getCount() == 0) return;


        // Both validations run first and the list is then reloaded from storage, so the rows shown
        // and the error check below are read after validation.
        SalaryRegistrationValidationUtils.allValidations();
        SalaryRegistrationValidationUtils.validateAdditionalNumber2gt1();

        updateAdapter();

        // When the current user still has validation errors, a non-cancelable alert with a single
        // button explains why nothing is sent, and the method returns.
        if (SalaryRegistrationValidationUtils.hasValidationErrors(FLinkSettings.getUserId(SalaryRegistrationsActivity.this))) {

            AlertDialog.Builder builder = new AlertDialog.Builder(SalaryRegistrationsActivity.this);
            builder.setCancelable(false);
            builder.setMessage(SalaryRegistrationTranslations.notSendHasValidationErrors());
            builder.setPositiveButton(android.R.string.yes, null);

            AlertDialog alert = builder.create();
            alert.show();

            return;
        }

        // Otherwise the user must confirm; only the positive button starts the send task, and the
        // negative one just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(SalaryRegistrationsActivity.this);
        builder.setCancelable(false);
        builder.setMessage(SalaryRegistrationTranslations.sendToServerConfirmation());
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new SendSalaryRegistrationsProgressTask(SalaryRegistrationsActivity.this, SalaryRegistrationsActivity.this).execute();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a two-item menu for the long-pressed registration: index 0 opens it for editing by
     * row id, and index 1 asks for confirmation before deleting.
     */
    private void showSalaryRegistrationContextDialog(final SalaryRegistrationDTO salaryRegistration) {
        final CharSequence[] items = {SalaryRegistrationTranslations.dialogEdit(),
                SalaryRegistrationTranslations.dialogDelete()};

        AlertDialog.Builder builder = new AlertDialog.Builder(SalaryRegistrationsActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        SalaryRegistrationEditActivity.editSalaryRegistration(
                                SalaryRegistrationsActivity.this,
                                salaryRegistration.rowId);
                        break;
                    }
                    case 1: {
                        showDeleteConfirmDialog(salaryRegistration);
                        break;
                    }
                    default:
                        Toast.makeText(getApplicationContext(), items[which], Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * On confirmation the registration is deleted by row id and the list reloaded at once, so the
     * removed row disappears without leaving the screen.
     */
    private void showDeleteConfirmDialog(final SalaryRegistrationDTO salaryRegistration) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SalaryRegistrationsActivity.this);
        // Back presses and taps outside cannot dismiss the dialog, so one of the two buttons must
        // be chosen.
        builder.setCancelable(false);
        builder.setMessage(SalaryRegistrationTranslations.salaryRegistrationDeleteConfirmation());
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SalaryRegistrationsDAO.deleteSalaryRegistrations(salaryRegistration.rowId);
                updateAdapter();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
