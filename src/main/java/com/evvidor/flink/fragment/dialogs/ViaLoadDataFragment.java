/*
 * Shows a dialog built from an inflated layout whose caption text is overwritten. Pressing the
 * positive button starts a JsonLoadProgressTask on the hosting activity, and the cancel button or
 * a back press just closes the dialog.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.progress.ProgressDialogActivity;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.JsonLoadProgressTask;

public class ViaLoadDataFragment extends DialogFragment {
    
    public static final String TAG = "ViaLoadDataFragment";

    private AQuery aq;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_logoff, null);
        // AQuery is bound to customView, so id lookups resolve inside the inflated layout rather
        // than the activity's content view.
        aq = new AQuery(getActivity(), customView);
        aq.id(R.id.vehicleCaptionTextView).text("Load til dellæs");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Læsning via fragment");
        builder.setView(customView);
        builder.setPositiveButton("Load", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ProgressDialogActivity pda = (ProgressDialogActivity) getActivity();
                // The hosting activity must implement ProgressDialogInterface, or this cast throws
                // ClassCastException when the button is pressed; the task gets null for its last
                // two arguments.
                new JsonLoadProgressTask(getActivity(), (ProgressDialogInterface) getActivity(), null, null).execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(true);
        return builder.create();
    }
}
