/*
 * Shows a logoff confirmation that summarises the user, vehicle, trailer and the period from logon
 * until now. Confirming runs a chain of checks. First, when unsent salary registrations exist and
 * the parameters ask for a warning, a nested warning dialog appears. Next, when logoff activities
 * are required and exist for the customer, the activities dialog opens. Otherwise the logoff task
 * starts directly. The host activity must be a ProgressDialogActivity that also implements
 * ProgressDialogInterface.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.TrailerDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.dto.VehicleDTO;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.utils.TrailerUtils;
import com.evvidor.flink.database.utils.VehicleUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesDialogFragment;
import com.evvidor.flink.progress.ProgressDialogActivity;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.LogoffProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.LogonTranslations;

import java.text.DateFormat;
import java.util.Date;

public class LogoffDialogFragment extends DialogFragment {
    public final static String TAG = "LogoffDialogFragment";
    private AQuery aq;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        final View logoffView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_logoff, null);
        aq = new AQuery(getActivity(), logoffView);
        aq.id(R.id.usernameCaptionTextView).text(LogonTranslations.userName());
        aq.id(R.id.vehicleCaptionTextView).text(LogonTranslations.vehicle());
        aq.id(R.id.trailerCaptionTextView).text(LogonTranslations.trailer1());

        aq.id(R.id.periodCaptionTextView).text(LogonTranslations.period());

        // The stored user ID is tried first as an ID, then as a user name. If neither matches, the
        // name field stays empty but remains visible.
        UserDTO userDTO = UserDAO.getUserByUserId(FLinkSettings.getUserId(getActivity()));
        if (userDTO != null) {
            aq.id(R.id.usernameTextView).text(userDTO.userName);
        } else {
            userDTO = UserDAO.getUserByName(FLinkSettings.getUserId(getActivity()));
            if (userDTO != null) {
                aq.id(R.id.usernameTextView).text(userDTO.userName);
            }
        }
        final VehicleDTO vehicleDTO = VehicleUtils.getVehicleById(FLinkSettings.getVehicleId(getActivity()));
        if (vehicleDTO != null) {
            aq.id(R.id.vehicleTextView).text(vehicleDTO.vehicleDescription);
        } else {
            // The caption and value are hidden together, so no empty label is left showing.
            aq.id(R.id.vehicleCaptionTextView).gone();
            aq.id(R.id.vehicleTextView).gone();
        }

        // Only the first trailer is shown.
        final TrailerDTO vehicleDTO1 = TrailerUtils.getVehicleById(FLinkSettings.getTrailer1(getActivity()));
        if (vehicleDTO1 != null) {
            aq.id(R.id.trailerTextView).text(vehicleDTO1.trailerDescription);
        } else {
            aq.id(R.id.trailerTextView).gone();
            aq.id(R.id.trailerCaptionTextView).gone();
        }

        // Dates use the locale's long format and times the short format, separated by two tabs.
        java.text.DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        java.text.DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        Date logonDate = FLinkSettings.getLogonDate(getActivity());

        aq.id(R.id.periodFromTextView).text(String.format("%s\t\t%s", dateFormat.format(logonDate), timeFormat.format(logonDate)));
        Date now = new Date();
        // The period end is the moment the dialog was built, not the moment logoff is confirmed.
        aq.id(R.id.periodToTextView).text(String.format("%s\t\t%s", dateFormat.format(now), timeFormat.format(now)));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(LogonTranslations.logoff(getContext()));
        alertDialogBuilder.setView(logoffView);
        alertDialogBuilder.setPositiveButton(LogonTranslations.logoff(getContext()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final ProgressDialogActivity activity = (ProgressDialogActivity) getActivity();
                // Each check requires both the parameter flag and a count above zero. For example,
                // a warning flag with 2 unsent registrations opens the warning dialog, and logoff
                // waits for its answer.
                if (FLinkSettings.getParameterDTO(getActivity()).warningSalaryRegistrationNotSent && SalaryRegistrationsDAO.countSalaryRegistration(FLinkSettings.getUserId(getActivity())) > 0) {
                    WarningSRDialogFragment sunFragment = new WarningSRDialogFragment();
                    sunFragment.show(activity.getSupportFragmentManager(), WarningSRDialogFragment.TAG);
                } else if (FLinkSettings.getParameterDTO(getActivity()).performLogoffActivityRequired && OctivitiesDAO.countLogoffOctivities(FLinkSettings.getCustomerNo(getActivity())) > 0) {
                    OctivitiesDialogFragment sunFragment = OctivitiesDialogFragment.newInstanceLogoff();
                    sunFragment.show(activity.getSupportFragmentManager(), "OctivitiesDlgFragment");
                } else {
                    // The activity is passed twice, once as context and once as the progress
                    // callback.
                    new LogoffProgressTask(getActivity(), (ProgressDialogInterface) getActivity()).execute();
                }
            }
        });

        // A null listener means "Cancel" only closes the dialog.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);

        alertDialogBuilder.setCancelable(true);

        // Create the alert dialog
        return alertDialogBuilder.create();
    }

    /**
     * Asks whether to log off despite unsent salary registrations. "Yes" continues the same chain
     * without the salary check; "No" closes the dialog without logging off.
     */
    public static class WarningSRDialogFragment extends DialogFragment {
        public final static String TAG = "WarningSRDialogFragment";

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            // The user must answer explicitly, since back presses cannot dismiss this dialog.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(LogonTranslations.salaryRregistrationNotSend());

            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    final ProgressDialogActivity activity = (ProgressDialogActivity) getActivity();
                    if (FLinkSettings.getParameterDTO(getActivity()).performLogoffActivityRequired && OctivitiesDAO.countLogoffOctivities(FLinkSettings.getCustomerNo(getActivity())) > 0) {
                        OctivitiesDialogFragment sunFragment = OctivitiesDialogFragment.newInstanceLogoff();
                        sunFragment.show(activity.getSupportFragmentManager(), "OctivitiesDlgFragment");
                    } else {
                        new LogoffProgressTask(getActivity(), (ProgressDialogInterface) getActivity()).execute();
                    }
                    // The dialog is dismissed after the next step has been launched.
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            // Create the alert dialog
            return alertDialogBuilder.create();
        }
    }
}
