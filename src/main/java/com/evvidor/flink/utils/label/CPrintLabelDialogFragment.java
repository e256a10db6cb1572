/*
 * Shows a cancelable dialog titled Print with the print_dialog layout and a Cancel button that
 * only dismisses it.
 */
package com.evvidor.flink.utils.label;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;

public class CPrintLabelDialogFragment extends DialogFragment {
    public static final String TAG = "PrintLabelDialogFragment";
    private AQuery aq;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed because the builder attaches the view to the dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.print_dialog, null);
        // Keeps an AQuery bound to the inflated view in a field, for lookups within that layout.
        aq = new AQuery(getActivity(), view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Print");
        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(true);

        return builder.create();
    }
}
