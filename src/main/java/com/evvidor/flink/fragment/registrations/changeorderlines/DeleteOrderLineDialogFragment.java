/*
 * Confirms the deletion of one order line. newInstance stores the target
 * ChangeOrderLinesFragment's tag and the line id in the arguments. Pressing OK looks the fragment
 * up by tag and calls onClickDeleteOrderLine with that id. Both values live only in the arguments
 * bundle, so they survive the dialog being recreated; cancel just dismisses.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evvidor.flink.translations.ChangeOrderLinesTranslations;

public class DeleteOrderLineDialogFragment extends DialogFragment {

    public static final String TAG = "DeleteOrderLineDialogFragment";

    private static final String TARGET_FRAGMENT_ARG = "TARGET_FRAGMENT_ARG";
    private static final String ORDER_LINE_ID_ARG = "ORDER_LINE_ID_ARG";

    public static DeleteOrderLineDialogFragment newInstance(ChangeOrderLinesFragment targetFragment, String orderLineId) {
        DeleteOrderLineDialogFragment dialog = new DeleteOrderLineDialogFragment();

        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_ARG, targetFragment.getTag());
        args.putString(ORDER_LINE_ID_ARG, orderLineId);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog has only a title and buttons, with no message body.
        builder.setTitle(ChangeOrderLinesTranslations.delete_order_line());

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            // The fragment registered under the stored tag must be a ChangeOrderLinesFragment; if
            // no fragment is found, this call throws a NullPointerException.
            public void onClick(DialogInterface dialog, int id) {
                ((ChangeOrderLinesFragment) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_ARG)))
                        .onClickDeleteOrderLine(getArguments().getString(ORDER_LINE_ID_ARG));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
