/*
 * Asks the user to enter the password again for the stored user and starts a
 * ReenterPasswordProgressTask with the new credentials. The OK button and a hardware Enter key
 * both lead to doLogon. Both the label and the logon id use the same lookup order: user by id,
 * then user by name, then the raw stored setting. The hosting activity must implement
 * ProgressDialogInterface.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.LogonDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.ReenterPasswordProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.utils.Utils;

public class ReenterPasswordDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    public static final String TAG = "ReenterPasswordDialogFragment";

    private AQuery             aq;

    @Override
    public void onResume() {
        super.onResume();

        // The dialog exists by onResume because onCreateDialog has already run, so the keyboard
        // can be forced visible here.
        Window window = getDialog().getWindow();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.alert_dialog_reenter_password, null);

        aq = new AQuery(getActivity(), view);

        aq.id(R.id.usernameCaptionTextView).text(LogonTranslations.userName());
        aq.id(R.id.passwordCaptionTextView).text(LogonTranslations.password());

        // The stored setting may hold an id or a name, so both lookups are tried before the raw
        // value is shown.
        UserDTO user = UserDAO.getUserByUserId(FLinkSettings.getUserId(getActivity()));
        if (user != null) {
            aq.id(R.id.usernameTextView).text(user.userName);
        } else {
            user = UserDAO.getUserByName(FLinkSettings.getUserId(getActivity()));
            if (user != null) {
                aq.id(R.id.usernameTextView).text(user.userName);
            } else {
                aq.id(R.id.usernameTextView).text(FLinkSettings.getUserId(getActivity()));
            }
        }

        // Clears the field so that each time the dialog opens, the password starts empty.
        aq.id(R.id.passwordEditText).text(null);
        aq.id(R.id.passwordEditText).getEditText().setOnEditorActionListener(this);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(view);
        dialogBuilder.setTitle(LogonTranslations.reenterPassword());

        dialogBuilder.setCancelable(true);
        // AlertDialog closes itself after a button click, so dismiss is not called in this path.
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doLogon();
            }
        });

        return dialogBuilder.create();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // this will cause doing logon action upon [ENTER] button on keyboard as this is alternative of the 'enter' action button shown on the keyboard.
        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            doLogon();
            // Closes the dialog by hand because this path does not go through a dialog button.
            dismiss();
            return true;
        }
        return false;
    }

    private void doLogon() {
        LogonDTO logonDTO = new LogonDTO();
        // Builds the logon request from the device id, a resolved user id, the typed password and
        // the app version code.
        logonDTO.deviceId = FLinkSettings.getDeviceId(getActivity());

        UserDTO user = UserDAO.getUserByUserId(FLinkSettings.getUserId(getActivity()));
        if (user != null) {
            logonDTO.userId = user.userId;
        } else {
            user = UserDAO.getUserByName(FLinkSettings.getUserId(getActivity()));
            if (user != null) {
                logonDTO.userId = user.userId;
            } else {
                logonDTO.userId = FLinkSettings.getUserId(getActivity());
            }
        }

        // Leading and trailing spaces are trimmed from the password before it is sent.
        logonDTO.password = aq.id(R.id.passwordEditText).getText().toString().trim();
        logonDTO.versionCode = Utils.getVersionCode(getContext());

        // The task runs asynchronously and reports through the activity, which must implement
        // ProgressDialogInterface or the cast fails.
        new ReenterPasswordProgressTask(getActivity(), (ProgressDialogInterface)getActivity(), logonDTO).execute();
    }

}
