/*
 * Asks for a group name before adding an order line. newInstance stores only the target fragment's
 * tag in the arguments. When OK is pressed, the dialog finds that fragment by tag through the
 * fragment manager and passes the typed text to ChangeOrderLinesFragment.onClickAddOrderLine. The
 * tag lives in the arguments bundle, so the lookup still works after the dialog is recreated from
 * those arguments.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.translations.ChangeOrderLinesTranslations;

public class AddNewGroupOrderLineDialogFragment extends DialogFragment {

    public static final String TAG = "AddNewGroupOrderLineDialogFragment";
    public static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    private AQuery aq;

    public static AddNewGroupOrderLineDialogFragment newInstance(Fragment targetFragment) {
        AddNewGroupOrderLineDialogFragment dialog = new AddNewGroupOrderLineDialogFragment();
        Bundle args = new Bundle();

        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent because setView attaches it to the alert dialog.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_order_line_add_content, null);

        aq = new AQuery(getActivity(), contentView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ChangeOrderLinesTranslations.group());
        builder.setView(contentView);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The text is read when OK is clicked, so an empty field passes an empty group
                // name.
                final String content = aq.id(R.id.addContentEditText).getText().toString();
                // The fragment found under the stored tag must be a ChangeOrderLinesFragment; a
                // missing fragment fails on the call below.
                Fragment fragment = getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

                ((ChangeOrderLinesFragment) fragment).onClickAddOrderLine(content);
            }
        });
        // A null listener means cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
